/*
 * A Swing notification card: a header row with an icon, a bold title, a toggle button, an action
 * button, a label showing the time of creation, a message label and a details toggle, above a
 * collapsible content area with a status line, left and right buttons and a wrapping editable text
 * area. The constructor builds the whole component tree, taking MigLayout constraints, icon names
 * and default texts from a static string table that is decoded when the class loads. Setters and
 * listener hooks let a PanelController fill the card and wire its buttons, while setTitle and
 * notifyClosed report back to that controller. The details toggle shows or hides the content area
 * and swaps the border, and updateMode restyles the toggle button for the current PanelMode.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class NotificationPanel extends JPanel implements PanelView {

    private static final long serialVersionUID = 7318150672720215839L;
    private static final String[] strings;

    static {
        // The table is filled in order, so each index used elsewhere in the class refers to a
        // fixed chunk. The first chunk's length comes from the initial chunkLength value; after
        // each chunk, the next character of the packed string gives the next chunk's length. When
        // the first packed string is used up, the loop switches once to a second packed string
        // with its own key and first length, and it stops when that one is also exhausted.
        String[] decoded = new String[42];
        int count = 0;
        String packed = "Mpr\025wC\030\036\006Ovj\0208\035\010Mpr\025w@\030\036\016Mpr\025wB\030\0369y\0138\004@\010Mpr\025wA\030\036\006url\026 .\014@zj\0201\032[Oaw\0269\006url\026 .\006Gvq\027$\\\005[{n\0209\002uH\010G{m\034#\000\030\034\016Mpr\025wC\030\0369y\0138\004@\007Jpx\030\"\037L\010}a\177\015\"\000\002\016\010Mpr\025wG\030\036";
        int packedLength = "Mpr\025wC\030\036\006Ovj\0208\035\010Mpr\025w@\030\036\016Mpr\025wB\030\0369y\0138\004@\010Mpr\025wA\030\036\006url\026 .\014@zj\0201\032[Oaw\0269\006url\026 .\006Gvq\027$\\\005[{n\0209\002uH\010G{m\034#\000\030\034\016Mpr\025wC\030\0369y\0138\004@\007Jpx\030\"\037L\010}a\177\015\"\000\002\016\010Mpr\025wG\030\036".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 108;
        boolean secondPart = false;
        // each chunk is preceded by its length; the second packed part uses its own key
        while (true) {
            // Position starts at -1, so this increment makes the first chunk start at 0. Each
            // later increment skips the length character that was just read.
            position++;
            decoded[count++] = decodeChunk(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "brc\025,ZP\007xr\003=\010XWh~\0370Z^A<c\0307\011\021Isc\0318\023RFh~\0370T\006s}\177\0373\033\010Dy{\034~K\021\027\010Nrd\025*\011\021\027\005sUC<\033\006thv\004+\011\010Dy{\034~J\021\027\006N\177x\036-U\007Cyc\0217\026B\015Dy{\034~J\021\0260p\0021\015\016Dy{\034~J\021\0270p\0021\015I\004|AL-\004Iyo\004\010Wnr\0067\025DT\006N\177x\036-U\012|{e\037)'jzGJ\003Wuy\010|AL\027,\025Fz\010Dy{\034~H\021\027\007jyd\003?\035T\015Dy{\034~J\021\0260p\0021\015\010Dy{\034~O\021\027\007Die\002;\024E\010|AL\027,\025Fz\020|AL\027,\025FzGJ+\003!l|A\014Dy{\034~K\021\026<\"Po";
            packedLength = "brc\025,ZP\007xr\003=\010XWh~\0370Z^A<c\0307\011\021Isc\0318\023RFh~\0370T\006s}\177\0373\033\010Dy{\034~K\021\027\010Nrd\025*\011\021\027\005sUC<\033\006thv\004+\011\010Dy{\034~J\021\027\006N\177x\036-U\007Cyc\0217\026B\015Dy{\034~J\021\0260p\0021\015\016Dy{\034~J\021\0270p\0021\015I\004|AL-\004Iyo\004\010Wnr\0067\025DT\006N\177x\036-U\012|{e\037)'jzGJ\003Wuy\010|AL\027,\025Fz\010Dy{\034~H\021\027\007jyd\003?\035T\015Dy{\034~J\021\0260p\0021\015\010Dy{\034~O\021\027\007Die\002;\024E\010|AL\027,\025Fz\020|AL\027,\025FzGJ+\003!l|A\014Dy{\034~K\021\026<\"Po".length();
            chunkLength = ')';
            position = -1;
            key = 101;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven constants by
     * index % 7. Because XOR reverses itself, the same routine turns plain text into packed text.
     * The do-while touches index 0 before it tests the length, so the chunk must not be empty.
     * Results are interned, so equal entries share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * These initializers depend on the static block above having already filled strings. They must
     * stay after it in the source, or strings would still be null when they run.
     */
    private static final String iconPrefix = strings[23];
    private static final String layoutConstraint = strings[19];
    /**
     * The constructor seeds this list with two table entries. Callers then add and remove entries
     * through the PanelView item methods.
     */
    private List<String> items = new ArrayList<String>();
    private NotificationPanel rootPanel;
    private JPanel contentPanel;
    @NotNull
    private PanelController listener;
    /**
     * Stays at -1 until a caller sets it. The panel itself never reads it.
     */
    private int state = -1;
    private static final MessageType notificationType = MessageType.SUBSCRIPTIONNOTIFICATION;
    private JLabel titleLabel;
    private JLabel statusLabel;
    private JButton leftButton;
    private JButton rightButton;
    private JButton toggleButton;
    private JTextArea bodyArea;
    private JLabel messageLabel;
    private JButton actionButton;
    /**
     * Starts as HOVER, so a details toggle asks the host to refresh the panel until updateMode
     * selects another mode.
     */
    private PanelMode mode = PanelMode.HOVER;

    /**
     * Creates the panel.
     */
    public NotificationPanel(@NotNull PanelController listener) {

        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.listener = listener;
        this.rootPanel = this;
        items.add(strings[13]);
        items.add(strings[38]);

        // Both borders are final locals because the details-toggle lambda below captures them and
        // switches rootPanel between them.
        final LineBorder highlightBorder = new LineBorder(new Color(0, 0, 0), 2, true);
        final EtchedBorder normalBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
        // Because rootPanel is this, this call replaces the bevel border set a few lines above.
        rootPanel.setBorder(normalBorder);

        setLayout(new MigLayout(strings[11], strings[7], strings[39]));

        JPanel titlePanel = new JPanel();
        titlePanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        add(titlePanel, strings[12]);

        titlePanel.setLayout(new MigLayout(strings[19], strings[40], strings[27]));

        JLabel iconLabel = new JLabel();
        Icon icon = IconLoader.loadIcon(strings[23], strings[6], 14);
        iconLabel.setIcon(icon);
        titlePanel.add(iconLabel, strings[22]);

        titleLabel = new JLabel(strings[20]);
        titleLabel.setFont(new Font(strings[17], Font.BOLD, 11));
        titlePanel.add(titleLabel, strings[3]);



        toggleButton = new JButton();
        toggleButton.addActionListener(e -> listener.createToggleListener(rootPanel));
        Icon toggleIcon = IconLoader.loadIcon(strings[23], strings[32], 16);
        toggleButton.setIcon(toggleIcon);
        toggleButton.setMaximumSize(new Dimension(40, 40));

        if (this.listener != null) {
            toggleButton.addActionListener(this.listener.createToggleListener(rootPanel));
        }

        titlePanel.add(toggleButton, strings[15]);

        JLabel dateLabel = new JLabel();
        String dateString = DateFormatter.formatNow();
        actionButton = new JButton("");
        actionButton.addActionListener(e -> {
        });
        Icon actionIcon = IconLoader.loadIcon(strings[8], strings[1], 16);
        actionButton.setIcon(actionIcon);
        actionButton.setMaximumSize(new Dimension(40, 40));
        actionButton.setMargin(new Insets(0, 0, 0, 0));
        titlePanel.add(actionButton, strings[2]);
        dateLabel.setText(dateString);
        titlePanel.setBackground(null);
        titlePanel.add(dateLabel, strings[4]);

        messageLabel = new JLabel(strings[35]);
        titlePanel.add(messageLabel, strings[41]);


        // Selecting this toggle shows the content area and applies the rounded 2-pixel black
        // border. Deselecting it hides the area and restores the etched border. Only in HOVER mode
        // is the panel host asked to refresh this panel afterwards.
        final JToggleButton showDetailsButton = new JToggleButton();
        Icon showIcon = IconLoader.loadIcon(strings[23], strings[24], 16);
        showDetailsButton.setIcon(showIcon);
        showDetailsButton.setMaximumSize(new Dimension(40, 30));
        showDetailsButton.addActionListener(e -> {
            contentPanel.setVisible(showDetailsButton.isSelected());
            if (showDetailsButton.isSelected()) {
                rootPanel.setBorder(highlightBorder);
            } else {
                rootPanel.setBorder(normalBorder);
            }

            if (mode == PanelMode.HOVER) {
                AppContext3.getInstance().getPanelHost().refreshPanel(rootPanel);
            }
        });

        titlePanel.add(showDetailsButton, strings[37]);

        // Sub-panels are attached to their parent before their own layout is set. MigLayout lays
        // them out only when the window is validated, so this order has no effect.
        contentPanel = new JPanel();
        add(contentPanel, strings[25]);
        contentPanel.setLayout(new MigLayout(strings[19], strings[5], strings[33]));

        JPanel upperButtonBar = new JPanel();
        contentPanel.add(upperButtonBar, strings[26]);
        upperButtonBar.setLayout(new MigLayout(layoutConstraint, strings[31], strings[10]));

        statusLabel = new JLabel(strings[21]);
        upperButtonBar.add(statusLabel, strings[0]);


        rightButton = new JButton();
        Icon rightIcon = IconLoader.loadIcon(iconPrefix, strings[28], 16);
        rightButton.setIcon(rightIcon);

        leftButton = new JButton();
        Icon leftIcon = IconLoader.loadIcon(iconPrefix, strings[29], 16);
        leftButton.setIcon(leftIcon);

        upperButtonBar.add(leftButton, strings[18]);
        upperButtonBar.add(rightButton, strings[34]);

        JScrollPane descriptionScrollPane = new JScrollPane();
        descriptionScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        contentPanel.add(descriptionScrollPane, strings[36]);

        // One row and one column make the preferred size minimal, so the MigLayout cell and the
        // scroll pane decide the real size. Word wrap, together with the disabled horizontal
        // scrollbar, keeps text inside the visible width.
        bodyArea = new JTextArea();
        bodyArea.setRows(1);
        bodyArea.setColumns(1);
        bodyArea.setWrapStyleWord(true);
        bodyArea.setLineWrap(true);
        bodyArea.setText(strings[16]);
        bodyArea.setEditable(true);
        descriptionScrollPane.setViewportView(bodyArea);
        // The listener is attached after the default text is set, so that initial text does not
        // count as an edit.
        bodyArea.getDocument().addDocumentListener(new TextChangeHandler(this));

        // A new JButton is not selected, so the content area starts hidden until the details
        // toggle is pressed.
        contentPanel.setVisible(toggleButton.isSelected());
    }

    @Override
    public void setTitle(String title) {
        // Titles longer than 50 characters are cut to their first 24. For example, a 60-character
        // title shows only 24 characters, while a 50-character title is kept whole. The result is
        // upper-cased, and the controller is told about the change.
        if (title.length() > 50) {
            title = title.substring(0, 24);
        }
        titleLabel.setText(title.toUpperCase());
        notifyListener();
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    public void setStatus(String text) {
        // The text always follows a fixed prefix from the table.
        statusLabel.setText(strings[14] + text);
    }

    public void setMessage(String text) {
        messageLabel.setText(text);
    }

    public void setBodyText(String text) {
        bodyArea.setText(text);
    }

    public void addLeftActionListener(ActionListener actionListener) {
        leftButton.addActionListener(actionListener);
    }

    public void setLeftToolTip(String tip) {
        leftButton.setToolTipText(tip);
    }

    public Component getLeftButton() {
        return leftButton;
    }

    public void addRightActionListener(ActionListener actionListener) {
        rightButton.addActionListener(actionListener);
    }

    public void setRightToolTip(String tip) {
        rightButton.setToolTipText(tip);
    }

    public Component getRightButton() {
        return rightButton;
    }

    public void addActionButtonListener(ActionListener actionListener) {
        actionButton.addActionListener(actionListener);
    }

    public void setActionToolTip(String tip) {
        actionButton.setToolTipText(tip);
    }

    public Component getActionButton() {
        return actionButton;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public NotificationInfo getNotificationType() {
        return notificationType;
    }

    @Override
    public Component updateMode(PanelMode mode) {
        this.mode = mode;
        switch (this.mode) {
            case HOVER:
                this.getToggleButton().setText("");
                this.getToggleButton().setIcon(null);
                break;
            case LIST:
                this.getToggleButton().setText("");
                Icon collapseIcon = IconLoader.loadIcon(strings[30], strings[9], 16);
                this.getToggleButton().setIcon(collapseIcon);
                break;
            default:
                break;

        }
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.getPreferredSize();
        this.rootPanel.setOpaque(false);
        return this.rootPanel;
    }

    /**
     * Forwards to the controller's onPanelUpdated. setTitle calls this, so every title change
     * reaches the controller.
     */
    @Override
    public void notifyListener() {
        listener.onPanelUpdated();
    }

    @Override
    public AbstractButton getToggleButton() {
        return toggleButton;
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public void addItem(String item) {
        items.add(item);
    }

    @Override
    public void addItems(String[] theItems) {
        for (String anItem : theItems) {
            items.add(anItem);
        }
    }

    @Override
    public void removeItems(String[] theItems) {
        for (String anItem : theItems) {
            // List.remove(Object) drops only the first equal entry. If items holds "a" twice,
            // removing "a" once leaves one "a".
            items.remove(anItem);
        }
    }

    @Override
    public void removeItem(String item) {
        items.remove(item);
    }

    @Override
    public void notifyClosed() {
        // Passes this panel so the controller knows which card was closed.
        listener.onPanelClosed(this);
    }

    @Override
    @Nullable2
    public Details getDetails() {
        return null;
    }

    @Override
    public void handleEvent(String eventName, String eventData) {

    }

    @Override
    public void setLabelText(String labelText) {
        applyLabelText(labelText);
    }

    /**
     * Writes to the same label as setMessage, so the two calls overwrite each other.
     */
    private void applyLabelText(String labelText) {
        messageLabel.setText(labelText);
    }
}
