/*
 * Shows a property sheet for one document item inside a Swing panel, built from name and type
 * rows, optional property rows, status icon rows and a grid of check rows. The check rows take
 * their reference value, comments, measured value and status icon from the item and from
 * AppSettings. All visible text, layout constraints, icon names and lookup keys are entries of a
 * string table that the static block fills once. setItem, refresh, update and handleEvent (the
 * controller's listener callback) all lead to rebuild. rebuild clears contentPanel, recomputes the
 * shared icon fields and headerText, then runs the row builders, which read those fields and
 * append labels to contentPanel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class ObjectInfoPanel extends JPanel implements KeyHandler3 {

    private static final String PANEL_KEY;
    /**
     * Lookup table filled by the static block with 171 slots. Every use in this class is a fixed
     * index into it, so changing the order or count of encoded chunks shifts the meaning of every
     * index after the change.
     */
    private static final String[] strings;

    static {
        // The array size has to cover the entries of both blocks together. The second block writes
        // from wherever the first one stopped, so overflowing the size raises
        // ArrayIndexOutOfBoundsException while the class loads.
        String[] decoded = new String[171];
        // First block: its first chunk is 20 chars long and every char is masked with key 125. The
        // return value is the next free slot, and the second block starts writing there.
        int count = decodeBlock(decoded, 0, "cs_I\036~\013lkuA\036`\007qkS@\023j\005LpRK\003\010Ap[C\025}\032q\011gsSX\021g\007mq\006qpC\\\023v\006v~DI\025g\011rsW@\021a\007vf\010fvEZ\021}\015g\010RpEG\004z\001l\010fvEZ\021}\015g\004QvLK\006jz_I\030g\011AjDX\021g\033pz\006v~DI\025g\005emYY\010\005emY[\000!Lp\026M\030v\015il\026H\037aNvw_]Px\007l{\026A\0263\001`uSM\004\005p~XI\025\005uvRZ\030\010dsWZ\036v\035q\004vvZZ\006myP]\025g\006QpC\\\023v\007miS\\\034r\036\015QkW@\024r\034f?@G\025d\015emYY\010?NqoW@P!\011jfFK\002\177\007lt\005pzP\000P\012m}\\K\023g'lyY\011cs_I\036~\013lk\010ppBO\004z\001l\004VvZZ\013r~DO\034\177\013nvEC\003e~F\005YB\006u-0Ym_I\030g3YxDA\007?\010ksZs+t\034mh\032H\031\177\002_DQ\\\037dBdvZB-H\015gqBK\002N\004kqPA\010e~F`\037w\013q\013emYY\010?NumW^\005apC@\004\005apC@\004\006p~RG\005`\011.?QO\000g\001r?\010rpEG\004z\001l\010ap[C\025}\032q\004nvXE\004L~[K\007Pz[O\002x\035\011PzPK\002v\000az\011ajDX\021g\033pz\010qf[C\025g\034{\010dsWZ\036v\035q\004VfFK\005fzFZ\030\011.?QO\000g\001r?\004r~_\\\007mjBB\031}\013\012QvLKPp\006g|]\006myP]\025g\011Cs_I\036~\013lk\007qoWM\031}\011\007pz[O\002x\035\010ap[C\025}\032q\010ap@K\002r\011g\012R~DZ\0033\035keS\005emYY\010\004lpXK\005Q|WB\025\006P~RG\005`\004NvXE\005emYY\010\002mt\013Mm_K\036g\017vvY@\013r~DO\034\177\013nvEC\004r~_\\\004TvSY\003\"0\026\012p~XI\025]\001fzE\004\"#\013\016\015emYY\010?NqoW@P!\006jz_I\030g\013R~DZ\0033\015mjXZ\006V~DI\025g\013myP]\025g m{S]\020rzD^\025}\012k|CB\021a\007vf\007MiS\\\021\177\002\004VfFK\010Ap@K\002r\011g\007qjDH\021p\013\004PpZB\003E~F\011PzPK\002v\000az\006PzE[\034g\005EmY[\000\005uvRZ\030\010Ap[C\025}\032q\005q|WB\025\012uvRZ\030]\001fzE\017kqEK\004`N63\026I\021cN2\005ajDX\025\023emYY\010?NqoW@P'B\"hDO\000\004ppZB\005p~XI\025\010Ap[C\025}\032q\010ap@K\002r\011g\004nvXE\020rzD^\025}\012k|CB\021a\007vf\004L~[K\013emYY\010?NumW^\006PzE[\034g", 20, 125);
        decodeBlock(decoded, count, "(8\013\024_3C)\037\027\004[.\005/$\012\026[\005+#\027\025N\007\"4\015\024L<L\010\017>\025\015[3T?\005\0179\035\003U\004\0008\026\013\006?!\020\005L8\007;0\012\016W3G\011/$\012\026_)U>4\005>4\036N\036\007?$\012\006_>E\005\002>\034\005M\023+#\027\027Fq\000?!\031\016\036i\014l&\012\001N\015`q\037\001N?O8%\027\015\036k\005<0\026\005R\011-=\021\007P0E\"%\014?%\012\001W:H8?\035\023M\012(4\010\024V\023O(4\013\004\0008\026\013\013$4\021\007V)n#5\035\023\011$(\010\005L1I\":\007?%\031\024K.\017\005)#\012\017L\007\003'\035\022R<P\007?!\031\003W3G\011\015=\021\007P0E\"%\007\003'\035\022_1L\015`q\037\001N?O8%\027\015\036k\014?%\012\001W:H8?\035\023M\00488\024\024\036\0170\026\016Q)\000 >\031\004\036)H)q\013\024_)U?q\021\003Q3Svq\005<0\026\005R\004\0340\021\022\007>4\025\001L6S\006>0\034\011K.\012\0328\035\027\036>H)2\023\005?2\031\014[\004+#\027\027\011\011=\035\026_)I#?\007#'\035\022R<P\011<=\031\016_/I8(\005(4\010\024V\003+0\010\003l|X\016*8\024\014\022}I\"\"\035\024M}\020\004\0328\035\027\013>0\034\011K.n#5\035\023\004>>\024\014\005\0179\035\003U\010?(\025\015[)R5\013\0008\026\013[9\000;8\014\010\006?>\015\022]8\011)=\035\026_)I#?\010<>\013\011J4O\"\007<>\024\031Y2N\010\036>\014\001J4O\"\005+#\027\027F\014#'\035\022R<P\002>\034\005M\011\013#\021\004\036+I)&\010>>\014\001J4O\"", 13, 51);
        strings = decoded;
        // This read comes after the table is filled. Moving it above the decodeBlock calls would
        // read a null slot.
        PANEL_KEY = strings[28];
    }

    // Each block holds length-prefixed chunks, every char XOR-masked with the block key.
    private static int decodeBlock(String[] target, int count, String data, int firstLength, int key) {
        // The first chunk length comes from the caller. Each later length is stored as a single
        // char directly after the previous chunk, so a chunk can be at most 65535 chars long.
        int length = firstLength;
        int position = 0;
        while (true) {
            // Takes exactly `length` chars starting at `position`. An encoded length that runs
            // past the end of the data throws StringIndexOutOfBoundsException. The do-while below
            // also assumes that no chunk has length zero.
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                // The mask depends on the char's position inside its chunk, not inside the whole
                // data. Each chunk therefore starts again at mask slot 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance across the program.
            target[count++] = new String(chars).intern();
            position += length;
            // The data must end exactly after a chunk. If a length char were the last char, the
            // next substring call would run past the end.
            if (position >= data.length()) {
                return count;
            }
            // Reads the next chunk's length, then skips that char so that the next chunk starts
            // right after it. For example, the first chunk covers positions 0–19, its successor's
            // length is at position 20, and that chunk begins at 21.
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Cycles through seven values by position: slots 0–5 return the listed numbers and slot 6
     * takes the default. For index 9 the slot is 9 % 7 = 2, giving 75. With block key 125 that
     * char is XORed with 125 ^ 75 = 54.
     */
    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 127;
            case 1:
                return 98;
            case 2:
                return 75;
            case 3:
                return 83;
            case 4:
                return 13;
            case 5:
                return 110;
            default:
                return 19;
        }
    }

    /**
     * The six loaded icons are compared by reference in addIconRow and in rebuild's choices. Each
     * field must therefore keep the exact instance that IconLoader returned.
     */
    private ImageIcon iconNone;
    private ImageIcon iconOk;
    private ImageIcon iconWarning;
    private ImageIcon iconError;
    private ImageIcon iconInfo;
    private ImageIcon iconNeutral;

    /**
     * Stays null and stands for "no icon". The check-row builders compare against it to decide
     * whether to call setIcon at all.
     */
    private ImageIcon iconEmpty = null;

    /**
     * Receives every row and header label. rebuild empties it and gives it a new layout before
     * each pass.
     */
    private JPanel contentPanel = new JPanel();
    /**
     * A null value means there is nothing to show. rebuild then leaves contentPanel empty after
     * resetting its layout, and the row builders are not called.
     */
    private Document3 currentItem = null;
    /**
     * Used only by addStyleRules, whose rules go into this kit's style sheet.
     */
    private HTMLEditorKit htmlKit = new HTMLEditorKit();

    /**
     * Supplies the display mode that rebuild reads. When it is null, rebuild returns at once and
     * the panel is never filled.
     */
    private Panel3D controller = null;

    /**
     * Registers itself globally and as a controller listener before any rows exist. It then loads
     * the icons, sets up the outer layout and builds once.
     */
    public ObjectInfoPanel(String cc, MainFrame mf, Panel3D controler3D) {
        controller = controler3D;
        // Registration runs first, so the panel is reachable through the registry even if icon
        // loading or the first rebuild fails later.
        DialogRegistry.getInstance().register(this);
        if (controller != null) {
            controller.addListener(this);
        }
        // Each icon is loaded from the same base path at 16 px. Any failure skips every icon load
        // after the failing one and leaves those fields null.
        try {
            String iconPath = strings[132];
            iconInfo = IconLoader.loadIcon(iconPath, strings[36], 16);
            iconNone = IconLoader.loadIcon(iconPath, strings[66], 16);
            iconOk = IconLoader.loadIcon(iconPath, strings[71], 16);
            iconWarning = IconLoader.loadIcon(iconPath, strings[118], 16);
            iconError = IconLoader.loadIcon(iconPath, strings[133], 16);
            iconNeutral = IconLoader.loadIcon(iconPath, strings[113], 16);
        } catch (Exception e) {
            Log.logger.error(strings[141] + e.getMessage());
        }
        // The outer layout holds only contentPanel. All rows go into contentPanel, which has its
        // own layout.
        setLayout(new MigLayout(strings[155]));
        add(contentPanel, strings[148]);
        currentItem = null;
        // Passes this panel to the listener so that it can react to size and visibility changes.
        addComponentListener(new InfoPanelComponentListener(this));
        // The first build is wrapped here. Row builders without their own try block, such as
        // addBasicRows, can then throw without stopping construction.
        try {
            rebuild();
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Runs a full rebuild with the current item and the current controller display mode.
     */
    public void refresh() {
        rebuild();
    }

    /** Builds the rows again for the current item: {@link #refresh}. */
    public void update() {
        refresh();
    }

    /**
     * Stores the item before rebuilding, because every row builder reads currentItem. Passing null
     * clears the rows.
     */
    public void setItem(Document3 item) {
        currentItem = item;
        rebuild();
    }

    /**
     * Field initializers run before the constructor body loads the icons. This field and the ones
     * below therefore start as null and show no icon until rebuild assigns them.
     */
    private ImageIcon overallIcon = iconError;

    private ImageIcon sizeIcon = iconError;

    /**
     * rebuild sets subIcon only for size status 1 with a sub status of 1 or 0, and firstIcon only
     * for view status 1 or 0. In every other case they keep the icon from an earlier item.
     */
    private ImageIcon subIcon = iconNone;
    private ImageIcon firstIcon = iconNone;
    private ImageIcon secondIcon = iconNone;

    /**
     * The one row builder wrapped in a try block. An exception ends the remaining rows of this
     * group but keeps the ones already added, and rebuild goes on to the category grid.
     */
    private void addFullRows() {
        try {
            // The name and type keys are used as label text directly, while the other labels go
            // through Messages.get.
            addTextRow(strings[107], currentItem.getName());
            addTextRow(strings[52], currentItem.getTypeName());
            // Optional rows are added only when the property exists. The property value is shown
            // through toString, so any object type works here.
            if (currentItem.getProperty(strings[44]) != null) {
                addTextRow(Messages.get(strings[103]),
                        currentItem.getProperty(strings[44]).toString());
            }
            if (currentItem.getProperty(strings[131]) != null) {
                addRow(Messages.get(strings[129]),
                        currentItem.getProperty(strings[131]).toString(),
                        2, true);
            }
            // These rows show whatever rebuild last stored in the shared icon fields. rebuild must
            // therefore run its status checks before this builder.
            addIconRowSimple(Messages.get(strings[137]), overallIcon);
            addIconRowSimple(Messages.get(strings[10]), sizeIcon);
            addIconRowSimple(Messages.get(strings[64]), subIcon);
            // The value cell of the first status row gets depth 2 and the flag, so its layout
            // constraint differs from the three plain icon rows above it.
            addIconRow(Messages.get(strings[156]), firstIcon, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Has no try block. An exception here leaves rebuild and reaches the caller, which is caught
     * only when the constructor makes the call.
     */
    private void addBasicRows() {
        addTextRow(strings[107], currentItem.getName());
        addTextRow(strings[52], currentItem.getTypeName());
        if (currentItem.getProperty(strings[62]) != null) {
            addTextRow(Messages.get(strings[95]),
                    currentItem.getProperty(strings[44]).toString());
        }
        if (currentItem.getProperty(strings[26]) != null) {
            addRow(Messages.get(strings[116]),
                    currentItem.getProperty(strings[131]).toString(),
                    2, true);
        }
        addIconRowSimple(Messages.get(strings[137]), overallIcon);
        // Ends with one flagged icon row for firstIcon, whereas addFullRows shows four icon rows.
        addIconRowFlag(Messages.get(strings[156]), firstIcon, true);
    }

    /**
     * Same as addExtendedRows except for the label key of the last row. Both end with two flagged
     * icon rows, for firstIcon and secondIcon.
     */
    private void addDetailRows() {
        addTextRow(strings[107], currentItem.getName());
        addTextRow(strings[52], currentItem.getTypeName());
        if (currentItem.getProperty(strings[44]) != null) {
            addTextRow(Messages.get(strings[103]),
                    currentItem.getProperty(strings[44]).toString());
        }
        if (currentItem.getProperty(strings[131]) != null) {
            addRow(Messages.get(strings[129]),
                    currentItem.getProperty(strings[131]).toString(),
                    2, true);
        }
        addIconRowSimple(Messages.get(strings[137]), overallIcon);
        addIconRowFlag(Messages.get(strings[156]), firstIcon, true);
        addIconRowFlag(Messages.get(strings[59]), secondIcon, true);
    }

    /**
     * The last row shows secondIcon, which rebuild forces to iconError whenever the toolbar text
     * is set.
     */
    private void addExtendedRows() {
        addTextRow(strings[107], currentItem.getName());
        addTextRow(strings[52], currentItem.getTypeName());
        if (currentItem.getProperty(strings[44]) != null) {
            addTextRow(Messages.get(strings[103]),
                    currentItem.getProperty(strings[44]).toString());
        }
        if (currentItem.getProperty(strings[131]) != null) {
            addRow(Messages.get(strings[129]),
                    currentItem.getProperty(strings[131]).toString(),
                    2, true);
        }
        addIconRowSimple(Messages.get(strings[137]), overallIcon);
        addIconRowFlag(Messages.get(strings[156]), firstIcon, true);
        addIconRowFlag(Messages.get(strings[72]), secondIcon, true);
    }

    /**
     * Uses its own label keys for name and type. Property values are cast to String, so a
     * non-string property value throws ClassCastException and ends rebuild.
     */
    private void addCountRows() {
        addTextRow(strings[46], currentItem.getName());
        addTextRow(strings[86], currentItem.getTypeName());

        // Each check tests one property key and then reads the value through a second key.
        if (currentItem.getProperty(strings[162]) != null) {
            addTextRow(Messages.get(strings[22]),
                    (String) currentItem.getProperty(strings[4]));
        }

        if (currentItem.getProperty(strings[5]) != null) {
            addTextRow(Messages.get(strings[82]),
                    (String) currentItem.getProperty(strings[13]));
        }
        if (currentItem.getProperty(strings[61]) != null) {
            addTextRowFlag(Messages.get(strings[47]),
                    (String) currentItem.getProperty(strings[144]),
                    true);
        }
        // Shows the headerText that rebuild chose for the display mode. The header therefore
        // changes with mode 2 even for the same item.
        addTextRow(Messages.get(strings[75]), headerText);

        addIconRowSimple(Messages.get(strings[85]), overallIcon);

        // The size row gets depth 2 without the flag, and the next row gets both. That is the only
        // difference in their constraints.
        addIconRowLevel(Messages.get(strings[57]), sizeIcon, 2);
        addIconRow(Messages.get(strings[146]), firstIcon, 2, true);
    }

    /**
     * Adds a key label and a value label as two cells. The key cell has a border on its top, left
     * and bottom and the value cell on its top, bottom and right, so the pair is drawn as one
     * boxed row.
     */
    private void addRow(String key, String value, int depth, boolean red) {
        try {
            JLabel labelKey = new JLabel("");
            JLabel labelValue = new JLabel("");

            // A null value is shown as an empty cell instead of the text "null".
            if (value == null) {
                value = "";
            }

            labelKey.setText(key);
            labelKey.setOpaque(true);
            labelKey.setBackground(new Color(240, 240, 240));
            labelKey.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            labelKey.setHorizontalAlignment(SwingConstants.RIGHT);
            // The key cell is bolded with OR, so it stays bold even if the base font is already
            // bold.
            boldLabel(labelKey);
            contentPanel.add(labelKey, strings[70]);

            // A leading space keeps the value text off the border.
            labelValue.setText(" " + value);
            labelValue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            labelValue.setOpaque(true);
            labelValue.setBackground(new Color(240, 240, 240));

            // The value cell's constraint is the base constraint followed by optional parts, with
            // the flag first and then the depth. For depth 2 with the flag set, it is strings[100]
            // + strings[138] + strings[54] + "2". Depth 0 adds no depth part.
            String att = "";
            if (red) {
                att += strings[138];
            }
            if (depth > 0) {
                att += strings[54] + depth;
            }
            contentPanel.add(labelValue, strings[100] + att);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * addRow already catches its own exceptions, so this outer try only covers failures that
     * escape it.
     */
    private void addTextRow(String key, String value) {
        try {
            addRow(key, value, 0, false);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    private void addTextRowFlag(String key, String value, boolean red) {
        addRow(key, value, 0, red);
    }

    /**
     * Like addRow, but the value cell holds an icon. The background of both cells reflects which
     * status icon is shown.
     */
    private void addIconRow(String key, ImageIcon icon, int depth, boolean red) {
        JLabel labelKey = new JLabel();
        JLabel labelIcon = new JLabel();

        labelKey.setText(key);
        labelKey.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        labelKey.setHorizontalAlignment(SwingConstants.RIGHT);
        labelKey.setOpaque(true);
        // Default grey background. It is kept when the icon is none of the three status icons
        // below.
        Color color = new Color(240, 240, 240);
        boldLabel(labelKey);
        contentPanel.add(labelKey, strings[65]);

        labelIcon.setIcon(icon);
        labelIcon.setOpaque(true);

        // The comparisons are by reference. They run in order and each one can replace the colour
        // chosen before it: pink for error, green for ok, yellow for warning.
        if (icon == iconError) {
            color = new Color(255, 220, 220);
        }
        if (icon == iconOk) {
            color = new Color(230, 255, 230);
        }
        if (icon == iconWarning) {
            color = new Color(255, 255, 230);
        }
        labelKey.setBackground(color);
        labelIcon.setBackground(color);
        labelIcon.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

        // Here the depth part comes before the flag part, the reverse of addRow's order.
        String att = "";
        if (depth > 0) {
            att += strings[42] + depth;
        }
        if (red) {
            att += strings[124];
        }

        contentPanel.add(labelIcon, strings[123] + att);
    }

    /**
     * Shortcut for depth 0 and no flag.
     */
    private void addIconRowSimple(String key, ImageIcon icon) {
        addIconRow(key, icon, 0, false);
    }

    private void addIconRowFlag(String key, ImageIcon icon, boolean red) {
        addIconRow(key, icon, 0, red);
    }

    private void addIconRowLevel(String key, ImageIcon icon, int depth) {
        addIconRow(key, icon, depth, false);
    }

    /**
     * Adds every rule to the kit's style sheet exactly once. With toolbar text set, rule 0 is
     * added before the loop and the loop starts at 1. Without it, the loop starts at 0.
     */
    public void addStyleRules(String[] rules) {
        String mytype = ToolBarPanel.getText();
        StyleSheet styleSheet = htmlKit.getStyleSheet();
        int count = rules.length;
        int index = 0;
        // When the toolbar text is set, an empty array fails here with
        // ArrayIndexOutOfBoundsException.
        if (mytype != null) {
            styleSheet.addRule(rules[index]);
            index++;
        }
        while (index < count) {
            styleSheet.addRule(rules[index]);
            index++;
        }
    }

    /**
     * Adds a five-column header and then one row per applicable check, always to contentPanel.
     * addRowForKey returns the panel it was given, so the reassignments keep the same object.
     */
    private JPanel buildCategoryPanel(int displayMode, int index) {
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        JLabel label4 = new JLabel();
        JLabel label5 = new JLabel();
        // All five headers derive their font from the same default JLabel font.
        Font baseFont = label1.getFont();

        styleHeader(label1, baseFont, strings[115]);
        styleHeader(label2, baseFont, strings[48]);
        styleHeader(label3, baseFont, strings[2]);
        styleHeader(label4, baseFont, strings[122]);
        styleHeader(label5, baseFont, strings[92]);
        contentPanel.add(label1, strings[14]);
        contentPanel.add(label2, strings[14]);
        contentPanel.add(label3, strings[14]);
        contentPanel.add(label4, strings[14]);
        // The fifth header uses the same constraint as the last cell of every addRowForKey row, so
        // header and rows line up over five cells.
        contentPanel.add(label5, strings[108]);

        // Without an item the grid is only the header. This early return also protects
        // addRowForKey, which reads currentItem without a null check.
        if (currentItem == null) {
            return contentPanel;
        }

        String mytype = currentItem.getKind();

        // Checks run in this fixed order, and a row appears only when AppSettings says the check
        // applies to this item. A key that matches none of addRowForKey's branches still adds a
        // row, with null texts and no icon.
        if (AppSettings.isCheckApplicable(strings[158], currentItem)) {
            contentPanel = addRowForKey(strings[158], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[20], currentItem)) {
            contentPanel = addRowForKey(strings[20], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[102], currentItem)) {
            contentPanel = addRowForKey(strings[102], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[58], currentItem)) {
            contentPanel = addRowForKey(strings[58], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[7], currentItem)) {
            contentPanel = addRowForKey(strings[7], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[94], currentItem)) {
            contentPanel = addRowForKey(strings[94], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[11], currentItem)) {
            contentPanel = addRowForKey(strings[11], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[139], currentItem)) {
            contentPanel = addRowForKey(strings[139], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[32], currentItem)) {
            contentPanel = addRowForKey(strings[32], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[53], currentItem)) {
            contentPanel = addRowForKey(strings[53], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[51], currentItem)) {
            contentPanel = addRowForKey(strings[51], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[106], currentItem)) {
            contentPanel = addRowForKey(strings[106], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[160], currentItem)) {
            contentPanel = addRowForKey(strings[160], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[60], currentItem)) {
            contentPanel = addRowForKey(strings[60], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[151], currentItem)) {
            contentPanel = addRowForKey(strings[151], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[33], currentItem)) {
            contentPanel = addRowForKey(strings[33], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[23], currentItem)) {
            contentPanel = addRowForKey(strings[23], displayMode, index, contentPanel);
        }

        // For these two kinds, two rows are added with no applicability test. A null kind would
        // throw a NullPointerException here.
        if (mytype.equalsIgnoreCase(strings[111]) || mytype.equalsIgnoreCase(strings[88])) {
            contentPanel = addRowForKey(strings[119], displayMode, index, contentPanel);
            contentPanel = addRowForKey(strings[41], displayMode, index, contentPanel);
        }

        // The four remaining checks come after the kind-specific rows, so those two rows always
        // sit in the middle of the grid.
        if (AppSettings.isCheckApplicable(strings[40], currentItem)) {
            contentPanel = addRowForKey(strings[40], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[45], currentItem)) {
            contentPanel = addRowForKey(strings[45], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[74], currentItem)) {
            contentPanel = addRowForKey(strings[74], displayMode, index, contentPanel);
        }
        if (AppSettings.isCheckApplicable(strings[112], currentItem)) {
            contentPanel = addRowForKey(strings[112], displayMode, index, contentPanel);
        }

        return contentPanel;
    }

    /**
     * Sets the header text through Messages, centres it and draws it on white with a grey line
     * border.
     */
    private void styleHeader(JLabel label, Font baseFont, String key) {
        label.setText(Messages.get(key));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        // The style is toggled with XOR. A plain base font becomes bold, but an already bold one
        // becomes plain, unlike boldLabel's OR.
        label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ Font.BOLD));
    }

    /**
     * The headers go into contentPanel, while the rows go into the panel passed in. rebuild passes
     * contentPanel, so both end up in the same place.
     */
    private JPanel buildChecklistPanel(JPanel p) {
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        JLabel label4 = new JLabel();
        JLabel label5 = new JLabel();
        Font baseFont = label1.getFont();
        styleHeader(label1, baseFont, strings[159]);
        styleHeader(label2, baseFont, strings[91]);
        styleHeader(label3, baseFont, strings[1]);
        styleHeader(label4, baseFont, strings[114]);
        styleHeader(label5, baseFont, strings[109]);

        contentPanel.add(label1, strings[167]);
        contentPanel.add(label2, strings[79]);
        contentPanel.add(label4, strings[14]);
        contentPanel.add(label5, strings[38]);

        // Without an item only the headers remain.
        if (currentItem == null) {
            return p;
        }

        String mytype = currentItem.getTypeName();

        // Each applicability key differs from the key passed to addCheckRow. The two lists must be
        // kept in step.
        if (AppSettings.isCheckApplicable(strings[164], currentItem)) {
            p = addCheckRow(p, strings[43]);
        }
        if (AppSettings.isCheckApplicable(strings[170], currentItem)) {
            p = addCheckRow(p, strings[30]);
        }
        if (AppSettings.isCheckApplicable(strings[96], currentItem)) {
            p = addCheckRow(p, strings[147]);
        }
        int index = 1;
        if (AppSettings.isCheckApplicable(strings[29], currentItem)) {
            p = addCheckRow(p, strings[126]);
        }
        if (AppSettings.isCheckApplicable(strings[3], currentItem)) {
            p = addCheckRow(p, strings[163]);
        }
        if (AppSettings.isCheckApplicable(strings[104], currentItem)) {
            p = addCheckRow(p, strings[63]);
        }

        return p;
    }

    /**
     * Builds one four-cell row from six known keys: a bold key cell, a reference cell, a comments
     * cell and a status icon cell. Any other key returns the panel with nothing added.
     */
    private JPanel addCheckRow(JPanel p, String key) {

        if (currentItem == null) {
            return p;
        }

        String keyColumn = null;
        String valueColumn = null;
        String commentsValue = null;
        int state = -1;
        int index = 1;
        // This prefix goes in front of a non-empty reference value. Empty and null references both
        // give an empty cell.
        String headerKey = Messages.get(strings[27]);

        if (key.equals(strings[43])) {
            keyColumn = strings[8];
            valueColumn = AppSettings.getPrimaryReference();
            // Tests for empty before null. "".equals(null) is false, so the order still handles
            // null without an exception.
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            // The comments text and the status use different key forms. The status key uses item
            // index 1 and a second index of -1.
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else if (key.equals(strings[30])) {
            keyColumn = strings[166];
            valueColumn = AppSettings.getCommonReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else if (key.equals(strings[147])) {
            keyColumn = strings[67];
            valueColumn = AppSettings.getCommonReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else if (key.equals(strings[126])) {
            keyColumn = strings[136];
            valueColumn = AppSettings.getCommonReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else if (key.equals(strings[63])) {
            keyColumn = strings[87];
            valueColumn = AppSettings.getAlternateReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else if (key.equals(strings[163])) {
            keyColumn = strings[149];
            valueColumn = AppSettings.getExtendedReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            // Only this key builds its comments key with the last flag false. The other five set
            // it to true.
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, -1, -1, false, false, false, false, false));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, index, -1));
        } else {
            return p;
        }

        // A status of 1 shows the ok icon and 0 the error icon. Any other value, including the
        // starting -1, leaves the icon cell blank.
        ImageIcon icon;
        if (state == 1) {
            icon = iconOk;
        } else if (state == 0) {
            icon = iconError;
        } else {
            icon = iconEmpty;
        }
        JLabel labelKey = createLabel(keyColumn, true);
        p.add(labelKey, strings[14]);
        JLabel labelValue = createLabel(valueColumn, false);
        // The reference cell uses its own constraint, while the key and comments cells share the
        // common one.
        p.add(labelValue, strings[25]);
        JLabel labelComments = createLabel(commentsValue, false);
        p.add(labelComments, strings[14]);
        JLabel labelIcon = createLabel("", false);
        if (icon != iconEmpty) {
            labelIcon.setIcon(icon);
        }
        // The icon cell closes the row with the same constraint that closes the header rows.
        p.add(labelIcon, strings[108]);

        return p;
    }

    /**
     * Builds one five-cell row (key, reference, comments, measured value and status icon) for a
     * check key and display mode. Requires currentItem to be non-null. An unmatched key leaves
     * every text null and the status at -1 but still adds the row.
     */
    public JPanel addRowForKey(String key, int displayMode, int index, JPanel p) {

        String keyColumn = null;
        String valueColumn = null;
        String commentsValue = null;
        String nodeValue = null;
        int state = -1;
        // This prefix goes in front of every non-empty reference or formatted value in the
        // branches below.
        String headerKey = Messages.get(strings[120]);

        // The first two branches show a reference from AppSettings with a message-key label. Later
        // branches use an empty label, a message, or a raw table entry as the label.
        if (key.equals(strings[101])) {
            keyColumn = Messages.get(strings[89]);
            valueColumn = AppSettings.getTertiaryReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            // A single space instead of empty, so these rows have blank but non-null comments
            // text.
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, false));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[140])) {
            keyColumn = Messages.get(strings[31]);
            valueColumn = AppSettings.getSecondaryReference();
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, false));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[17])) {
            keyColumn = "";
            // In the range and value branches, the reference comes from formatting the item's own
            // spec. The measured value is often read under a second key, not under the check key
            // itself.
            valueColumn = AppSettings.formatRange(currentItem.getRangeSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[77], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[21])) {
            keyColumn = "";
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[83], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[9])) {
            keyColumn = "";
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[110], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[18])) {
            keyColumn = "";
            // Builds "measured" + separator + limit, with the limit taken per key from the item.
            // The trailing "" turns the limit into a string whatever its type. No reference prefix
            // is added here.
            valueColumn = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, true, false, false, false, true)) + strings[76] + currentItem.getLimit(key) + "";
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[97], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[80])) {
            keyColumn = "";
            valueColumn = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, true, false, false, false, true)) + strings[76] + currentItem.getLimit(key) + "";
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[130], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[152])) {
            keyColumn = "";
            // Same shape as the branch above, but with a different separator entry.
            valueColumn = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, true, false, false, false, true)) + strings[78] + currentItem.getLimit(key) + "";
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[128], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[153])) {
            keyColumn = strings[90];
            // These two branches take the limit from AppSettings.getDefaultLimit instead of the
            // item's per-key limit.
            valueColumn = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, true, false, false, false, true)) + strings[76] + AppSettings.getDefaultLimit() + "";
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[37], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[150])) {
            keyColumn = strings[134];
            valueColumn = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, true, false, false, false, true)) + strings[76] + AppSettings.getDefaultLimit() + "";
            commentsValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[168], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[19])) {
            // The label here is a raw table entry that also serves as an applicability key in
            // buildCategoryPanel. The same pattern follows in later branches.
            keyColumn = strings[51];
            valueColumn = AppSettings.formatRange(currentItem.getRangeSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[6])) {
            keyColumn = strings[151];
            valueColumn = AppSettings.formatRange(currentItem.getRangeSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[49])) {
            keyColumn = Messages.get(strings[12]);
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[127])) {
            keyColumn = strings[139];
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[73])) {
            keyColumn = strings[32];
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[84])) {
            keyColumn = strings[106];
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[50])) {
            keyColumn = strings[160];
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[145])) {
            keyColumn = Messages.get(strings[68]);
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(strings[157], displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[135])) {
            keyColumn = strings[60];
            valueColumn = AppSettings.formatValue(currentItem.getValueSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[39])) {
            keyColumn = strings[81];
            valueColumn = AppSettings.formatCount(currentItem.getCountSpec());
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[105])) {
            keyColumn = Messages.get(strings[69]);
            // The last three branches describe the whole item through AppSettings instead of a
            // spec.
            valueColumn = AppSettings.describe(currentItem);
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[55])) {
            keyColumn = Messages.get(strings[143]);
            valueColumn = AppSettings.describe(currentItem);
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        } else if (key.equals(strings[15])) {
            keyColumn = Messages.get(strings[93]);
            valueColumn = AppSettings.describe(currentItem);
            if ("".equals(valueColumn) || valueColumn == null) {
                valueColumn = "";
            } else {
                valueColumn = headerKey + valueColumn + "";
            }
            commentsValue = " ";
            nodeValue = currentItem.getValueText(KeyBuilder.buildKey(key, displayMode, index, false, false, false, false, true));
            state = currentItem.getCheckStatus(KeyBuilder.buildBaseKey(key, displayMode, index));
        }

        // A status of 1 gives the ok icon and 0 the error icon. Any other status leaves the last
        // cell without an icon.
        ImageIcon icon;
        if (state == 1) {
            icon = iconOk;
        } else if (state == 0) {
            icon = iconError;
        } else {
            icon = iconEmpty;
        }
        // The key cell is bold. Every text cell uses the common constraint, and the icon cell
        // closes the row.
        JLabel labelKey = createLabel(keyColumn, true);
        p.add(labelKey, strings[14]);
        JLabel labelValue = createLabel(valueColumn, false);
        p.add(labelValue, strings[14]);
        JLabel labelComments = createLabel(commentsValue, false);
        p.add(labelComments, strings[14]);
        JLabel labelNodes = createLabel(nodeValue, false);
        p.add(labelNodes, strings[14]);
        JLabel labelIcon = createLabel("", false);
        if (icon != iconEmpty) {
            labelIcon.setIcon(icon);
        }
        p.add(labelIcon, strings[108]);

        return p;
    }

    /**
     * Centred, white, with a light grey border. When the flag is true, the text is also bolded
     * through boldLabel.
     */
    private JLabel createLabel(String text, boolean small) {
        JLabel label = new JLabel();
        label.setText(text);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        if (small) {
            boldLabel(label);
        }
        label.setOpaque(true);
        label.setBackground(Color.white);
        return label;
    }

    /**
     * Adds bold with OR, so an already bold font stays bold.
     */
    private void boldLabel(JLabel label) {
        Font baseFont = label.getFont();
        label.setFont(baseFont.deriveFont(baseFont.getStyle() | Font.BOLD));
    }

    /**
     * Set by rebuild from the display mode before any row builder runs, and read by addCountRows.
     */
    private String headerText;

    /**
     * Rebuilds the whole panel from the current item and display mode. The order matters: clear,
     * reset layout, compute the shared icon fields, run the kind builders, add the category grid,
     * then the optional partner checklist.
     */
    final void rebuild() {

        // The toolbar text is read once per rebuild. Whether it is non-null decides secondIcon and
        // how far the builder chain below runs.
        String mytype = ToolBarPanel.getText();

        // Without a controller there is no display mode. The old rows stay, because the clearing
        // below never happens.
        if (controller == null) {
            return;
        }

        // Clearing comes before the item check, so a null item leaves an empty panel rather than
        // stale rows.
        contentPanel.removeAll();
        contentPanel.revalidate();
        contentPanel.repaint();
        // A new layout every pass drops the constraints that the previous rows left behind.
        contentPanel.setLayout(new MigLayout(strings[98], strings[35], strings[34]));

        int displayMode = controller.getDisplayMode();
        // Display mode 2 selects a different header text. Every other mode uses the default.
        headerText = strings[24];
        if (displayMode == 2) {
            headerText = strings[169];
        }
        if (currentItem == null) {
            return;
        }

        String mytype1 = currentItem.getKind();
        // Reset on every pass so that an item that is not valid shows no icon instead of the
        // previous item's icon.
        overallIcon = iconEmpty;

        if (currentItem.isValidInView(displayMode)) {
            overallIcon = iconOk;
        }

        // Size status 1 shows the info icon and also decides subIcon from the sub status. Status 0
        // shows the neutral icon. Any other value keeps the earlier sizeIcon.
        int i = currentItem.getSizeStatus();
        if (i == 1) {
            sizeIcon = iconInfo;
            if (currentItem.getSubStatus() == 1) {
                subIcon = iconWarning;
            } else if (currentItem.getSubStatus() == 0) {
                subIcon = iconError;
            }
        } else if (i == 0) {
            sizeIcon = iconNeutral;
        }

        // Only statuses 1 and 0 change firstIcon. Anything else leaves the value from the last
        // item.
        int second = currentItem.getViewStatus(displayMode);
        if (second == 1) {
            firstIcon = iconOk;
        }
        if (second == 0) {
            firstIcon = iconError;
        }

        // The status is read under a fixed key. Anything other than 1, including unknown values,
        // gives the error icon.
        second = currentItem.getStatus(strings[0]);
        if (second == 1) {
            secondIcon = iconOk;
        } else {
            secondIcon = iconError;
        }
        // A non-null toolbar text overrides the status check and always shows the error icon.
        if (mytype != null) {
            secondIcon = iconError;
        }

        // Each kind enters the chain of row builders at its own step; the chain
        // only continues past the first builder while the toolbar text is set.
        int step;
        if (mytype1.equals(strings[121])) {
            step = 0;
        } else if (mytype1.equals(strings[99])) {
            step = 1;
        } else if (mytype1.equals(strings[125])) {
            step = 2;
        } else if (mytype1.equals(strings[117])) {
            step = 3;
        } else if (mytype1.equals(strings[165])) {
            step = 4;
        } else if (mytype1.equals(strings[56])) {
            step = 5;
        } else {
            step = 6;
        }

        // The cases have no unconditional break. With toolbar text set, execution falls through
        // every later case. For step 2 that means addCountRows twice (cases 2 and 3),
        // addDetailRows, addExtendedRows and finally the default text row. With no toolbar text,
        // step 2 adds only addCountRows once.
        switch (step) {
            case 0:
                addFullRows();
                if (mytype == null) {
                    break;
                }
            case 1:
                addBasicRows();
                if (mytype == null) {
                    break;
                }
            case 2:
                addCountRows();
                if (mytype == null) {
                    break;
                }
            case 3:
                addCountRows();
                if (mytype == null) {
                    break;
                }
            case 4:
                addDetailRows();
                if (mytype == null) {
                    break;
                }
            case 5:
                addExtendedRows();
                if (mytype == null) {
                    break;
                }
            default:
                addTextRow("", Messages.get(strings[16]));
                break;
        }

        // Runs for every kind, after the kind rows. Index -1 is passed on to every row key.
        buildCategoryPanel(displayMode, -1);

        // The checklist appears only when the linked partner exists, is a QuadPanel and has the
        // given type name. It comes after a flagged row that joins the two items' labels.
        Element2 i_model = AppSettings.getLinkedPartner(currentItem);
        if ((i_model != null) && (i_model instanceof QuadPanel)) {
            if (strings[142].equals(i_model.getTypeName())) {
                String mytype_first = currentItem.getLabel();
                String mytype_second = i_model.getLabel();
                addTextRowFlag(Messages.get(strings[161]),
                        mytype_first + strings[154] + mytype_second,
                        true);
                buildChecklistPanel(contentPanel);
            }
        }
    }

    /**
     * Listener callback registered with the controller in the constructor. It decides which model
     * events cause a full rebuild.
     */
    @Override
    public void handleEvent(ModelEvent e) {
        String mytype = ToolBarPanel.getText();
        // Name, group, comments, hyperlink and create-mode events rebuild at once, whatever the
        // toolbar state.
        switch (e.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                rebuild();
                break;
            // Structure and matrix changes are ignored while still adjusting, so a burst of
            // changes causes one rebuild at the end. With toolbar text set, the panel is rebuilt a
            // second time.
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                if (!e.isAdjusting()) {
                    rebuild();
                    if (mytype != null) {
                        rebuild();
                    }
                }
                break;
            default:
        }
    }

}
