/*
 * Lays out a fixed form: an etched, size-bounded column holding a top section with two labeled
 * text-field rows and a bottom section with one more labeled row. Row labels come from the string
 * table decoded in the static block, which also sets the shared margin and the column's size
 * bounds before any constructor runs. The second and third rows take their labels from the same
 * table slot, and only the first two text fields are kept as instance fields.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class FormPanel extends JPanel {
    /**
     * Empty-border inset in pixels on every side, set to 5 in the static block and used for the
     * panel and both sections.
     */
    public static int margin;
    /**
     * Preferred row width; each row's maximum width is twice this, 600 pixels.
     */
    int                 fieldWidth = 300;
    private JTextField  firstRowField;
    private JTextField  secondRowField;
    /**
     * These static bounds size the etched column from 200x500 up to 500x1000, preferring 300x445,
     * and are shared by every instance.
     */
    public static Dimension minSize;
    public static Dimension maxSize;
    public static Dimension prefSize;
    static {
        // Decodes the string table: length-prefixed segments XOR-ed with a rolling key
        String[] arr = new String[2];
        int ix = 0;

        String s = "V\012\012\031\034p=h_\006P\004\025\005\015#";
        int n = s.length();
        int segmentLength = 9;
        // p starts at -1 so the increment at the top of each pass skips the length character that
        // precedes every segment after the first.
        int p = -1;
        int[] mask = {77, 46, 50, 59, 35, 82, 25};

        while (true) {
            p++;
            char[] chs = s.substring(p, p + segmentLength).toCharArray();
            int i = 0;
            do {
                // Here the key is fixed at 75 and combined with mask[i % 7].
                chs[i] = (char) (chs[i] ^ (75 ^ mask[i % 7]));
                i++;
            } while (i < chs.length);
            arr[ix++] = new String(chs).intern();
            // The loop ends once p runs past the end; otherwise the character at p gives the next
            // segment's length.
            if ((p += segmentLength) >= n)
                break;
            segmentLength = s.charAt(p);
        }
        strings = arr;
        margin = 5;
        minSize = new Dimension(200, 500);
        maxSize = new Dimension(500, 1000);
        prefSize = new Dimension(300, 445);
    }
    
    public FormPanel() {
        // A horizontal box holds the single side column, padded by margin on all sides.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        JPanel side = new JPanel();
        add(side);
        side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
        side.setPreferredSize(prefSize);
        side.setMaximumSize(maxSize);
        side.setMinimumSize(minSize);
        side.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        JPanel topSection = new JPanel();
        side.add(topSection);
        topSection.setLayout(new BoxLayout(topSection, BoxLayout.Y_AXIS));
        JPanel firstRow = new JPanel();
        topSection.add(firstRow);
        topSection.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        // The first row is 36 pixels high while the others are 24, and every row may range from
        // 200x24 up to 600 wide.
        firstRow.setPreferredSize(new Dimension(fieldWidth, 36));
        firstRow.setMaximumSize(new Dimension(fieldWidth * 2, 36));
        firstRow.setMinimumSize(new Dimension(200, 24));
        firstRow.setLayout(new BoxLayout(firstRow, BoxLayout.X_AXIS));
        firstRow.add(new JLabel(strings[0]));
        firstRowField = new JTextField();
        firstRowField.setColumns(10);
        firstRow.add(firstRowField);
        JPanel secondRow = new JPanel();
        topSection.add(secondRow);
        secondRow.setPreferredSize(new Dimension(fieldWidth, 24));
        secondRow.setMaximumSize(new Dimension(fieldWidth * 2, 24));
        secondRow.setMinimumSize(new Dimension(200, 24));
        JLabel secondRowLabel = new JLabel(strings[1]);
        secondRowField = new JTextField();
        secondRowField.setColumns(10);
   secondRow.setLayout(new BoxLayout(secondRow, BoxLayout.X_AXIS));      secondRow.add(secondRowLabel);
        secondRow.add(secondRowField);
        
        JPanel bottomSection = new JPanel();
        side.add(bottomSection);
        bottomSection.setLayout(new BoxLayout(bottomSection,BoxLayout.Y_AXIS));
        bottomSection.setBorder(BorderFactory.createEmptyBorder(margin,margin,margin,margin));
        JPanel thirdRow = new JPanel();
        bottomSection.add(thirdRow);
        thirdRow.setPreferredSize(new Dimension(fieldWidth, 24));
        thirdRow.setMaximumSize(new Dimension(fieldWidth * 2, 24));
        thirdRow.setMinimumSize(new Dimension(200, 24));
        // Reuses strings[1], the same label text as the second row.
        JLabel thirdRowLabel = new JLabel(strings[1]);
        JTextField thirdRowField = new JTextField();
        thirdRowField.setColumns(10);
        thirdRow.setLayout(new BoxLayout(thirdRow, BoxLayout.X_AXIS));
        thirdRow.add(thirdRowLabel);
        thirdRow.add(thirdRowField);
        // Requests a new layout pass now that every row has been added.
        revalidate();
    }
    
    /**
     * Final, so the static block above assigns it exactly once.
     */
    private static final String[] strings;
}
