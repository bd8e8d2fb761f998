/*
 * Builds a Swing settings form from nested MigLayout panels: a row of toggle buttons and a
 * checkbox, an etched group of text fields and icon toggles, a three-coordinate input panel, a
 * five-column table and a row of labels. Every layout constraint and the label and column texts
 * come from the static strings array. A static initializer fills that array once, at class load,
 * by transforming two packed character strings, so it is complete before any constructor runs.
 * Fields keep the text inputs and the table reachable after construction, and main schedules
 * startup on the event dispatch thread.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import geom.Vector3Like;
import geom.Vector32;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel4 extends JPanel {

    private static final long serialVersionUID = 1L;
    private JTextField pathField;
    private JTextField hostField;
    private JTextField nameField;
    /**
     * Points back to this panel; the constructor assigns it before building any child component.
     */
    SettingsPanel4 self;
    /**
     * Static, and set to 400 only at the very end of the static initializer, after both packed
     * blocks have been read.
     */
    private static int maxRows;
    private JTextField valueField;
    private JTable table;

    /**
     * Holds the transformed entries, and the constructor indexes it from 0 up to 82, so adding or
     * removing a packed segment would shift every later lookup.
     */
    private static final String[] strings;
    static {
        // Sized for both blocks together; index keeps counting across the switch from the first
        // packed string to the second.
        String[] decoded = new String[83];
        int index = 0;
        // Packed as segments: the first is 11 characters long, and each later one is preceded by a
        // single character whose value gives its length.
        String s = "\037L\016RO [-G\020`\010'N\020Q\030?\035t\021\012D\010XK,R\"\013\010U],T0N\021\010'N\020Q\030=\035t\010'N\020Q\030=\035t\012\027D\016I\002,S%F\031\007\022B\017TZ`X\017'N\020Q\030<\035w\007\\ZJcJ<\004\012J\021X\005\022J\020H]\016'N\020Q\030<\035w\007\\ZJcJ\010\037L\016ROQf\031\006\037L\016ROQ\017'N\020Q\030<\035t\007\\ZJcJ<\005-H\023SK\016'N\020Q\030<\035u\007\\ZJcJ\002\037v\010'N\020Q\030<\035u\016\027N\020X[xX \021\\SWbX\010\024D\017TLeR*\010-E\017XL\177\035q\004\020R\014X\017'N\020Q\030<\035t\007\\ZJcJ<\004\037v'`\012%H\010TWbb7N\020\012\037v'ZJcJ\031p!\010'N\020Q\030>\035t\010'N\020Q\030<\035t\010'N\020Q\030<\035t\002\037v\010'N\020Q\030>\035t\010'N\020Q\0308\035t\012%H\010TWbb7N\020\010\037L\016ROQf\031\017'N\020Q\030<\035p\007\\ZJcJ<\010'N\020Q\030<\035t\014\037v'`cQf\031p!fe\004\037v'`\002\037v\004\024J\010U\017'N\020Q\030<\035v\007\\ZJcJ<\002\013E\010'N\020Q\030?\035t\012\011D\030X\002,X B\010\010'N\020Q\030<\035t\003/N\005\014\002B\020I]~\007dE\023S]\012\037v'`cQf\031p!\017'N\020Q\030<\035v\007\\ZJcJ<\010'N\020Q\030=\035t\010\037v'`cQf\031\006\037L\016ROQ\005-H\023SK\002\037v\010'N\020Q\030<\035t\004\037v'`\010'N\020Q\030=\035t\007\007D\022S]oI\010'N\020Q\030<\035t\017'N\020Q\030<\035u\007\\ZJcJ<\002\037v\006%H\010TWb\010-E\017XL\177\035t\002\037v\012\037v'`cQf\031p!\014\037\023LM@Qf#Y\023Je\016'N\020Q\030<\035t\007\\ZJcJ\017'N\020Q\030<\035u\007\\ZJcJ<\001g\005\012D\010XK\017'N\020Q\030<\035p\007\\ZJcJ<\017'N\020Q\030=\035t\007\\ZJcJ<\017'N\020Q\030<\035u\007\\ZJcJ<\030'N\020Q\030<\035u\007\\ZJcJ<\007\\NH`T0\013N\010'N\020Q\030<\035t\004\012J\021X\010'N\020Q\030=\035t\010'N\020Q\030<\035t\004\014D\017I\006\037L\016ROQ\010'N\020Q\030>\035t";
        // position of the next segment and its length
        int l = s.length();
        char b = 11;
        int m = -1;
    stringIterator:
        while (true) {
            // ++m runs before m + b is evaluated, so each segment starts just past its length
            // character: the first pass reads offsets 0 to 11, then with m at 11 and b =
            // s.charAt(11) the next read starts at 12.
            String u = s.substring(++m, m + b);
            // -1 while reading the first block, 0 while reading the second one
            int state = -1;
            while (true) {
                char[] chars = u.toCharArray();
                int y = 0;
                // decrypts each character of the actual string; at least one is always processed
                do {
                    int key;
                    // The key repeats every 7 positions and the mask actually applied is 52 ^ key,
                    // for example 68 at positions 0, 7 and 14, 43 at position 1, and 61 at
                    // positions 3 and 6.
                    switch (y % 7) {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 31;
                            break;
                        case 2:
                            key = 72;
                            break;
                        case 3:
                            key = 9;
                            break;
                        case 4:
                            key = 12;
                            break;
                        case 5:
                            key = 56;
                            break;
                        default:
                            key = 9;
                            break;
                    }
                    chars[y] ^= (char) (52 ^ key);
                    y++;
                } while (y < chars.length);
                // intern() makes each entry share identity with any equal string constant in the
                // program.
                String plain = new String(chars).intern();
                // State -1 uses continue to restart the outer loop for each segment, while state 0
                // breaks out of the switch and stays in the inner loop, so the outer loop body
                // re-runs only during the first block.
                switch (state) {
                    case 0:
                        decoded[index++] = plain;
                        // Advancing by b lands m on the next length character; once m reaches l
                        // the second block is finished.
                        if ((m += b) < l) {
                            b = s.charAt(m);
                            break;
                        }
                        // This is the only exit from the labeled loop, so the final field is
                        // assigned in exactly one place.
                        strings = decoded;
                        maxRows = 400;
                        break stringIterator;
                    default:
                        decoded[index++] = plain;
                        if ((m += b) < l) {
                            b = s.charAt(m);
                            continue stringIterator;
                        }
                        // first block done, continue with the second one
                        s = "\000N\017^JeM0B\023S\007\026D\013N\002,\011";
                        // Resets to the same rule as the first block: an 11-character first
                        // segment read from offset 0.
                        l = s.length();
                        b = 11;
                        m = -1;
                        break;
                }
                // Reached after the break in either switch branch; reads the next segment and
                // marks the loop as working on the second block.
                u = s.substring(++m, m + b);
                state = 0;
            }
        }
    }

    public SettingsPanel4() {
        self = this;

        // The three MigLayout arguments are layout, column and row constraints, all taken from the
        // strings table.
        setLayout(new MigLayout(strings[20], strings[79], strings[36]));

        JPanel panel = new JPanel();
        add(panel, strings[22]);
        panel.setLayout(new MigLayout(strings[62], strings[25], strings[53]));

        JPanel panel_1 = new JPanel();
        panel.add(panel_1, strings[74]);

        JToggleButton toggleButton = new JToggleButton("");
        panel_1.add(toggleButton);

        JPanel panel_2 = new JPanel();
        panel.add(panel_2, strings[3]);
        // An empty first argument leaves the layout constraints at MigLayout defaults while
        // columns and rows still come from the table.
        panel_2.setLayout(new MigLayout("", strings[50], strings[29]));

        JToggleButton tglbtnO = new JToggleButton("");
        panel_2.add(tglbtnO, strings[28]);

        JToggleButton toggleButton_12 = new JToggleButton("");
        panel_2.add(toggleButton_12, strings[56]);

        JToggleButton toggleButton_11 = new JToggleButton("");
        panel_2.add(toggleButton_11, strings[80]);

        JButton button = new JButton("");
        panel_2.add(button, strings[1]);

        JCheckBox checkBox = new JCheckBox(strings[6]);
        panel.add(checkBox, strings[26]);

        JPanel panel_3 = new JPanel();
        // The lowered etched border groups the name, value, path, text area and host rows that are
        // added below it.
        panel_3.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        add(panel_3, strings[15]);
        panel_3.setLayout(new MigLayout("", strings[51], strings[47]));

        JPanel panel_9 = new JPanel();
        panel_3.add(panel_9, strings[13]);
        panel_9.setLayout(new MigLayout(strings[62], strings[65], strings[16]));

        JLabel label = new JLabel(strings[8]);
        panel_9.add(label, strings[44]);

        nameField = new JTextField();
        nameField.setColumns(10);
        panel_9.add(nameField, strings[71]);

        JPanel panel_10 = new JPanel();
        panel_3.add(panel_10, strings[72]);
        panel_10.setLayout(new MigLayout(strings[62], strings[12], strings[60]));

        JLabel label_11 = new JLabel(strings[9]);
        panel_10.add(label_11, strings[54]);

        valueField = new JTextField();
        valueField.setColumns(10);
        panel_10.add(valueField, strings[59]);

        JPanel panel_11 = new JPanel();
        panel_3.add(panel_11, strings[48]);
        panel_11
                .setLayout(new MigLayout(strings[62], strings[12], strings[37]));

        JPanel panel_12 = new JPanel();
        panel_11.add(panel_12, strings[66]);
        panel_12.setLayout(new MigLayout(strings[62], strings[33], strings[38]));

        JLabel label_12 = new JLabel(strings[39]);
        panel_12.add(label_12, strings[27]);
        final JToggleButton tglbtnH = new JToggleButton("");
        panel_12.add(tglbtnH, strings[76]);

        // These settings strip the button down to its icon alone: no margin, border, focus ring or
        // filled background.
        tglbtnH.setHorizontalTextPosition(SwingConstants.LEFT);
        tglbtnH.setHorizontalAlignment(SwingConstants.RIGHT);
        tglbtnH.setMargin(new Insets(0, 0, 0, 0));
        tglbtnH.setBorderPainted(false);
        tglbtnH.setFocusPainted(false);
        tglbtnH.setContentAreaFilled(false);
        tglbtnH.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The button swaps between these two images as it toggles between unselected and selected.
        tglbtnH.setIcon(IconLoader.loadIcon(strings[52], strings[61], 16));
        tglbtnH.setSelectedIcon(IconLoader.loadIcon(strings[14], strings[24], 16));

        pathField = new JTextField();
        panel_11.add(pathField, strings[67]);
        pathField.setColumns(10);

        JPanel panel_13 = new JPanel();
        panel_3.add(panel_13, strings[7]);
        panel_13.setLayout(new MigLayout(strings[62], strings[12], strings[23]));

        JPanel panel_14 = new JPanel();
        panel_13.add(panel_14, strings[66]);
        panel_14.setLayout(new MigLayout(strings[62], strings[11], strings[0]));

        JLabel label_13 = new JLabel(strings[69]);
        label_13.setHorizontalAlignment(SwingConstants.LEFT);
        panel_14.add(label_13, strings[35]);
        final JToggleButton tglbtnIconOnly = new JToggleButton("");
        panel_14.add(tglbtnIconOnly, strings[4]);

        // Same icon-only styling as tglbtnH, but with a different pair of images.
        tglbtnIconOnly.setMargin(new Insets(0, 0, 0, 0));
        tglbtnIconOnly.setHorizontalTextPosition(SwingConstants.LEFT);
        tglbtnIconOnly.setHorizontalAlignment(SwingConstants.RIGHT);
        tglbtnIconOnly.setFocusPainted(false);
        tglbtnIconOnly.setContentAreaFilled(false);
        tglbtnIconOnly.setBorderPainted(false);
        tglbtnIconOnly.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tglbtnIconOnly.setIcon(IconLoader.loadIcon(strings[14], strings[45], 16));
        tglbtnIconOnly.setSelectedIcon(IconLoader.loadIcon(strings[14], strings[32], 16));

        JTextArea textArea = new JTextArea();
        textArea.setText(strings[2]);
        // The gray line border marks the edge of the text area, which is added directly with no
        // scroll pane around it.
        textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel_13.add(textArea, strings[67]);

        JPanel panel_15 = new JPanel();
        panel_3.add(panel_15, strings[70]);
        panel_15.setLayout(new MigLayout(strings[62], strings[12], strings[55]));

        JLabel label_14 = new JLabel(strings[78]);
        panel_15.add(label_14, strings[77]);

        hostField = new JTextField();
        hostField.setColumns(10);
        panel_15.add(hostField, strings[73]);

        JButton button_1 = new JButton(strings[57]);
        panel_15.add(button_1, strings[17]);

        JPanel panel_16 = new JPanel();
        add(panel_16, strings[40]);
        panel_16
                .setLayout(new MigLayout("", strings[12], strings[60]));

        JLabel label_17 = new JLabel(strings[19]);
        panel_16.add(label_17, strings[58]);
        VectorInputPanel positionPanel = new VectorInputPanel(Messages.instance, false, PositionMode.POSITION3, ActionState.ENABLED, null);
        panel_16.add(positionPanel, strings[67]);

        // Fills the position inputs with a fixed starting value, passed as the Vector3Like type.
        positionPanel.setPosition((Vector3Like) new Vector32(500480.123, 600879.345, 7000.678));
        JPanel panel_17 = new JPanel();
        add(panel_17, strings[10]);
        panel_17
                .setLayout(new MigLayout("", strings[51], strings[51]));
        JScrollPane scrollPane = new JScrollPane();
        panel_17.add(scrollPane, strings[66]);
        table = new JTable();

        // JTable applies this mode to both its row and column selection models, so with cell
        // selection on, only one cell at a time can be selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBackground(SystemColor.controlLtHighlight);
        table.setBorder(null);
        table.setCellSelectionEnabled(true);
        // Four placeholder rows of five columns each: only row 0, column 4 starts as an empty
        // string and every other cell is null; the model also receives this panel, and the headers
        // come from the strings table.
        table.setModel(new EntryTableModel2(this,
                new Object[][]{
                    {null, null, null, null, ""},
                    {null, null, null, null, null},
                    {null, null, null, null, null},
                    {null, null, null, null, null},},
                new String[]{
                    strings[68], strings[21], strings[75],
                    strings[81], strings[41]
                }));
        // Column 0 is pinned to exactly 25 pixels because its preferred, minimum and maximum
        // widths are equal.
        table.getColumnModel().getColumn(0).setPreferredWidth(25);
        table.getColumnModel().getColumn(0).setMinWidth(25);
        table.getColumnModel().getColumn(0).setMaxWidth(25);
        table.getColumnModel().getColumn(1).setPreferredWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setMinWidth(60);
        // Column 4 cannot be resized by dragging and stays between 25 and 40 pixels, starting at
        // 40.
        table.getColumnModel().getColumn(4).setResizable(false);
        // Only whether this result is null is used, and only at the end of the constructor.
        String[] flags = Flags5.getFlags();
        table.getColumnModel().getColumn(4).setPreferredWidth(40);
        table.getColumnModel().getColumn(4).setMinWidth(25);
        table.getColumnModel().getColumn(4).setMaxWidth(40);
        scrollPane.setViewportView(table);

        // A bottom row of five labels, each placed by its own constraint string.
        JPanel panel_18 = new JPanel();
        add(panel_18, strings[34]);
        panel_18
                .setLayout(new MigLayout("", strings[64], strings[63]));

        JLabel label_18 = new JLabel(strings[82]);
        panel_18.add(label_18, strings[58]);

        JLabel label_19 = new JLabel(strings[18]);
        panel_18.add(label_19, strings[49]);

        JLabel label_20 = new JLabel(strings[5]);
        panel_18.add(label_20, strings[30]);

        JLabel label_21 = new JLabel(strings[46]);
        panel_18.add(label_21, strings[42]);

        JLabel label_22 = new JLabel(strings[43]);
        panel_18.add(label_22, strings[31]);

        // Runs once per constructed panel whenever Flags5 returned an array, whatever that array
        // contains.
        if (flags != null) {
            FlagStore.put("");
        }
    }

    public static void main(String[] args) {
        // invokeLater queues AppStarter2 to run on the AWT event dispatch thread and returns at
        // once, so main ends before startup happens.
        EventQueue.invokeLater(new AppStarter2());
    }
}
