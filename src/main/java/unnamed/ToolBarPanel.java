/*
 * Builds and maintains a horizontal Swing toolbar for a page viewer: a bordered group of radio
 * buttons, a bordered group of navigation buttons, a right-aligned print button and a bold status
 * label. The constructor calls buildToolBar once; after that, refresh() reads the controller's
 * current document, mode and fit and sets visibility, selection, enablement, tooltips and status
 * text to match. applyView pushes new values into the controller, redraws it and then calls
 * refresh. All captions, icon names and tooltip keys come from a table that the static initializer
 * decodes when the class loads. A static text value, when non-null, makes refresh take extra
 * branches that override earlier choices.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Owns the toolbar widgets and keeps them in step with a PageView; the action objects created here
 * receive this instance so they can reach back into it.
 */
public class ToolBarPanel {

    /**
     * Source of the document, mode, fit and continuous state; it is read by refresh and applyView
     * and updated by applyView.
     */
    PageView controller;

    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Built once in the constructor and returned as is by getToolBar, so callers all share the
     * same component.
     */
    private JToolBar toolBar;

    /**
     * Widget references are kept in fields so refresh can change them later; they stay null until
     * buildToolBar assigns them.
     */
    private JRadioButton fileModeRadio = null;
    private JRadioButton altModeRadio = null;
    private JRadioButton fitWidthRadio = null;
    private JRadioButton fitPageRadio = null;
    private JRadioButton rotate0Radio = null;
    private JRadioButton rotate90Radio = null;
    private JRadioButton rotate180Radio = null;
    private JRadioButton rotate270Radio = null;
    private JRadioButton singlePageRadio = null;
    private JRadioButton twoPageRadio = null;
    private JButton prevButton = null;
    private JButton nextButton = null;
    private JButton firstButton = null;
    private JButton lastButton = null;
    private JButton printButton = null;
    private JLabel statusLabel = null;
    private AppState state = new AppState();

    /**
     * Set to true only at the end of buildToolBar, so refresh does nothing until every widget
     * field has been assigned.
     */
    private boolean ready = false;

    /**
     * Reassigned to the system clipboard on each copy instead of once at construction.
     */
    private Clipboard clipboard = null;

    /**
     * The controller must be stored before buildToolBar runs, because building reads
     * controller.isContinuous() and controller.getDocument().
     */
    public ToolBarPanel(PageView controller) {
        this.controller = controller;
        toolBar = buildToolBar();
    }

    /**
     * Builds the nested toolbars in display order: the radio group, a separator, the navigation
     * group, horizontal glue that pushes the print button to the right, then the status label. The
     * group nesting gives each cluster its own etched border.
     */
    private JToolBar buildToolBar() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        // Base path that every icon lookup in this method is built on.
        final String filepath = strings[63];
        // Icon size passed to every button and icon factory call here.
        final int scale = 26;

        //mode
        JToolBar t9 = new JToolBar(); {
            // Etched outline with one pixel of horizontal padding so this group reads as one boxed
            // cluster.
            t9.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        }

        // All buttons below are created with this one group value.
        Messages g = Messages.GROUP0;
        JRadioButton rb2 = ButtonFactory.createRadioButton(g, ButtonFactory.createIcon
                        (strings[57],
                                strings[79],
                                strings[51]),
                filepath + strings[64],
                null, null,
                new Messages(strings[40]),
                scale);
        // Selecting this radio calls applyView with 1 as the first two arguments and the
        // controller's current fit as the third.
        rb2.addActionListener(e -> {
            applyView(1, 1, controller.getFit());
        });
        t9.add(rb2);
        fileModeRadio = rb2;

        JRadioButton rb3 = ButtonFactory.createRadioButton(g, ButtonFactory.createIcon
                        (strings[21], strings[35],
                                strings[58]),
                filepath + strings[64],
                null, null,
                new Messages(strings[3]),
                scale);
        rb3.addActionListener(e -> applyView(1, 2, controller.getFit()));
        // The disabled icon matters here because refresh can disable this radio for some file
        // names.
        rb3.setDisabledIcon(IconLoader.loadIcon(filepath + strings[64], strings[14], scale));
        t9.add(rb3);
        altModeRadio = rb3;

        JRadioButton rb4 = ButtonFactory.createRadioButton(g, ButtonFactory.createIcon
                        (strings[75], strings[73],
                                strings[26]),
                filepath + strings[64],
                null, null,
                new Messages(strings[61]),
                scale);
        // Passes the controller's current mode through as the second argument and 2 as the third;
        // the next radio passes 1 instead.
        rb4.addActionListener(e -> applyView(2, controller.getMode(), 2));
        t9.add(rb4);
        fitWidthRadio = rb4;

        JRadioButton rb5 = ButtonFactory.createRadioButton(g, ButtonFactory.createIcon
                        (strings[39], strings[13],
                                strings[6]),
                filepath + strings[64],
                null, null,
                new Messages(strings[70]),
                scale);
        rb5.addActionListener(e -> applyView(2, controller.getMode(), 1));
        t9.add(rb5);
        fitPageRadio = rb5;

        // These radios are built from action objects rather than lambdas; each action receives
        // this panel and an empty name.
        JRadioButton rb6 = ButtonFactory.createActionRadioButton(g, strings[22],
                strings[22],
                strings[22],
                strings[22],
                filepath, null,
                new FitWidthAction(this, ""),
                new Messages(strings[27]),
                scale);
        t9.add(rb6);
        rotate0Radio = rb6;
        // Every radio from here through the next three calls setSelected; the last one takes the
        // controller's continuous flag, so that flag decides the final state of that radio.
        rotate0Radio.setSelected(true);

        JRadioButton rb7 = ButtonFactory.createActionRadioButton(g, strings[52],
                strings[33],
                strings[33],
                strings[33],
                filepath, null,
                new FitPageAction(this, ""),
                new Messages(strings[54]),
                scale);
        t9.add(rb7);
        rotate90Radio = rb7;
        rotate90Radio.setSelected(true);

        JRadioButton rb8 = ButtonFactory.createActionRadioButton(g, strings[49],
                strings[49],
                strings[49],
                strings[49],
                filepath, null,
                new ActualSizeAction(this, ""),
                new Messages(strings[55]),
                scale);
        t9.add(rb8);
        rotate180Radio = rb8;
        rotate180Radio.setSelected(true);

        JRadioButton rb9 = ButtonFactory.createActionRadioButton(g, strings[42],
                strings[18],
                strings[16],
                strings[17],
                filepath, null,
                new ContinuousAction(this, ""),
                new Messages(strings[28]),
                scale);
        t9.add(rb9);
        rotate270Radio = rb9;
        // Reads the controller at build time, so the controller must be fully usable before this
        // panel is constructed.
        rotate270Radio.setSelected(controller.isContinuous());

        JRadioButton rb10 = ButtonFactory.createActionRadioButton(g, strings[7],
                strings[7],
                strings[7],
                strings[7],
                filepath, null,
                new SinglePageAction(this, ""),
                new Messages(strings[10]),
                scale);
        t9.add(rb10);
        singlePageRadio = rb10;

        JRadioButton rb11 = ButtonFactory.createActionRadioButton(g, strings[1],
                strings[1],
                strings[1],
                strings[1],
                filepath, null,
                new TwoPageAction(this, ""),
                new Messages(strings[72]),
                scale);
        t9.add(rb11);
        twoPageRadio = rb11;

        tb.add(t9);
        tb.addSeparator();

        //nav
        JToolBar t10 = new JToolBar(); {
            t10.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        }

        // A separator before the first navigation button gives both ends of the group matching
        // spacing.
        t10.addSeparator();

        controller.getDocument();

        // Each navigation button gets a separator after it and its own disabled icon, because
        // refresh can disable the buttons depending on the document.
        JButton b2 = ButtonFactory.createButton(g, strings[4],
                strings[4],
                strings[4],
                strings[4],
                filepath, null,
                new PreviousAction(this, ""),
                new Messages(strings[19]),
                scale);
        t10.add(b2);
        t10.addSeparator();
        prevButton = b2;
        // The disabled icon is loaded from the base path alone, while the mode radio's disabled
        // icon above adds a suffix to it.
        prevButton.setDisabledIcon(IconLoader.loadIcon(filepath, strings[24], scale));

        JButton b3 = ButtonFactory.createButton(g, strings[80],
                strings[80],
                strings[80],
                strings[80],
                filepath, null,
                new NextAction(this, ""),
                new Messages(strings[11]),
                scale);
        t10.add(b3);
        t10.addSeparator();
        nextButton = b3;
        nextButton.setDisabledIcon(IconLoader.loadIcon(filepath, strings[2], scale));

        JButton b4 = ButtonFactory.createButton(g, strings[60],
                strings[43],
                strings[36],
                strings[9],
                filepath, null,
                new FirstAction(this, ""),
                new Messages(strings[0]),
                scale);
        t10.add(b4);
        t10.addSeparator();
        firstButton = b4;
        firstButton.setDisabledIcon(IconLoader.loadIcon(filepath, strings[69], scale));

        JButton b5 = ButtonFactory.createButton(g, strings[29],
                strings[38],
                strings[34],
                strings[44],
                filepath, null,
                new LastAction(this, ""),
                new Messages(strings[41]),
                scale);
        t10.add(b5);
        t10.addSeparator();
        lastButton = b5;
        lastButton.setDisabledIcon(IconLoader.loadIcon(filepath, strings[53], scale));

        tb.add(t10);

        //print
        JButton b6 = ButtonFactory.createButton(g, strings[68],
                strings[68],
                strings[68],
                strings[68],
                filepath, null,
                new PrintAction(this, ""),
                new Messages(strings[48]),
                scale);
        // The glue takes up the free width, which places the print button and status label at the
        // right end.
        tb.add(Box.createHorizontalGlue());
        tb.add(b6);
        printButton = b6;

        //status
        JLabel status = new JLabel(strings[23]);
        // Font.PLAIN is 0, so PLAIN + BOLD gives a plain bold style.
        status.setFont(new Font(strings[46], Font.PLAIN + Font.BOLD, 14));
        status.setBorder(new EmptyBorder(5, 20, 5, 10));
        statusLabel = status;
        // Passing true makes the copy action trim the text as shown in attachCopyMenu.
        attachCopyMenu(status, Messages.get(strings[37]), true);
        tb.add(status);

        // Only now is every widget field assigned, so refresh may run from here on.
        ready = true;

        // Marks the layout as needing validation once the toolbar is added to a container.
        tb.invalidate();
        return tb;
    }

    /**
     * Attaches a right-click menu with one item that copies the label's current text to the system
     * clipboard. The text is read when the item is clicked, not when the menu is built.
     */
    private void attachCopyMenu(final JLabel status, String mi, final boolean pageDependant) {
        JPopupMenu menu2 = new JPopupMenu();
        attachPopupMenu(status,menu2);

        JMenuItem cLabel = new JMenuItem(mi);
        // When pageDependant is set, the text is cut to a middle part, then trimmed. If the start
        // marker searched for is absent, indexOf returns -1 and the +1 makes the cut start at 0,
        // so the whole text is kept.
        cLabel.addActionListener(e -> {
            String text = status.getText();
            if(pageDependant) {
                if(text.contains(strings[71]))
                    text = text.substring(text.indexOf(strings[65])+1);
                // Drops everything from the first occurrence of the localized suffix onward, which
                // removes the suffix that refresh appends when supports(2) is false.
                if(text.contains(Messages.get(strings[67])))
                    text = text.substring(0, text.indexOf(Messages.get(strings[67])));
            }
            text = text.trim();
            StringSelection globe = new StringSelection(text);
            // A null owner is passed, so no lost-ownership callback is registered.
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(globe, null);
        });
        menu2.add(cLabel);
    }

    /**
     * The listener object decides when to show the menu; this helper only registers it.
     */
    private static void attachPopupMenu(final Component c, final JPopupMenu menu) {
        c.addMouseListener(new PopupListener(menu));
    }

    /**
     * Brings every widget in line with the controller: first it makes the listed controls visible,
     * then it returns if there is no document, then it sets tooltips, selection, visibility,
     * enablement and status text. When the static text is non-null, later branches run in addition
     * and override earlier settings.
     */
    public void refresh() {

        // The static text is read before the ready check and stays fixed for the rest of the call.
        String key = getText();

        if(!ready) return;

        // The value is true, so every control listed below is made visible.
        final boolean isHidden = true;

        Document3 document = controller.getDocument();

        fileModeRadio.setVisible(isHidden);
        altModeRadio.setVisible(isHidden);
        fitWidthRadio.setVisible(isHidden);
        fitPageRadio.setVisible(isHidden);
        rotate0Radio.setVisible(isHidden);
        rotate90Radio.setVisible(isHidden);
        rotate180Radio.setVisible(isHidden);
        rotate270Radio.setVisible(isHidden);
        singlePageRadio.setVisible(isHidden);
        twoPageRadio.setVisible(isHidden);
        prevButton.setVisible(isHidden);
        nextButton.setVisible(isHidden);
        firstButton.setVisible(isHidden);
        printButton.setVisible(isHidden);
        statusLabel.setVisible(isHidden);


        // With no document the controls stay visible from the lines above, and tooltips, selection
        // and status text keep their old values.
        if(document == null) return;

        // Exact comparison: a displacement y of -1.0 or 1.0 counts, any other value such as 0.999
        // does not.
        boolean vertical = Math.abs(document.getDisplacement().y) == 1.0;
        if (vertical) {
            fitWidthRadio.setToolTipText(Messages.get(strings[20]));
            fitPageRadio.setToolTipText(Messages.get(strings[12]));
        }
        // When the static text is non-null this branch also runs after the vertical one and
        // replaces its tooltips.
        if (!vertical || key != null) {
            fitWidthRadio.setToolTipText(Messages.get(strings[59]));
            fitPageRadio.setToolTipText(Messages.get(strings[74]));
        }
        // In mode 1 the alt radio's enablement depends on the file name, and fit selection is
        // updated only when the static text is non-null; in other modes the fit radios always
        // follow the controller.
        if (controller.getMode() == 1) {

            String name = document.getFileName();
            // For these four names the alt radio is disabled unless the static text is non-null;
            // any other name enables it.
            if (name.equals(strings[15]) || name.equals(strings[66])
                    || name.equals(strings[76])
                    || name.equals(strings[5])) {
                altModeRadio.setEnabled(false);
                if (key != null) {
                    altModeRadio.setEnabled(true);
                }
            } else {
                altModeRadio.setEnabled(true);
            }

            // This branch runs only in mode 1, so these lines always select the file radio and
            // deselect the alt radio.
            fileModeRadio.setSelected((controller.getMode() == 1));
            altModeRadio.setSelected((controller.getMode() != 1));

            if (key != null) {
                // The two fit radios map to fit 2 and fit 1; for any other fit value neither is
                // selected.
                fitWidthRadio.setSelected((controller.getFit() == 2));
                fitPageRadio.setSelected((controller.getFit() == 1));
            }
        } else {
            fitWidthRadio.setSelected((controller.getFit() == 2));
            fitPageRadio.setSelected((controller.getFit() == 1));
        }

        // Hides the view radios and most navigation buttons for a document with no pages; the
        // previous button is not in this list and stays visible from the first pass.
        boolean hasPages = document.hasPages();

        rotate0Radio.setVisible(hasPages);
        rotate90Radio.setVisible(hasPages);
        rotate180Radio.setVisible(hasPages);
        rotate270Radio.setVisible(hasPages);
        singlePageRadio.setVisible(hasPages);
        twoPageRadio.setVisible(hasPages);

        nextButton.setVisible(hasPages);
        firstButton.setVisible(hasPages);
        printButton.setVisible(hasPages);

        // A display name beginning with a fixed prefix is replaced in the status text by a fixed
        // string.
        String fileName = document.getDisplayName();
        String dn = document.getDisplayName();
        if (dn.startsWith(strings[47])) {
            fileName = strings[8];
        }

        // The minimum width is reset to 50 on every refresh so a width of 100 set by a previous
        // call does not remain.
        nextButton.setMinimumSize(new Dimension(50, 40));

        // When supports(2) is false, previous and next are disabled and the status shows gray
        // italic text with a suffix after the page count. When it is true, or the static text is
        // non-null, they are enabled and the status shows black bold text without that suffix.
        boolean endOfDoc = document.supports((byte) 2);
        if (!endOfDoc) {
            prevButton.setEnabled(false);
            prevButton.setToolTipText(Messages.get(strings[50]));
            nextButton.setEnabled(false);
            nextButton.setToolTipText(Messages.get(strings[56]));
            statusLabel.setText(fileName
                    + strings[65] + document.getPageCount() + Messages.get(strings[67]));
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[25], Font.ITALIC, 14));
            statusLabel.setForeground(Color.GRAY);
        }
        // With the static text non-null both blocks can run in order, and this second one decides
        // the final state.
        if (endOfDoc || key != null) {
            prevButton.setEnabled(true);
            prevButton.setToolTipText(Messages.get(strings[78]));
            nextButton.setEnabled(true);
            nextButton.setToolTipText(Messages.get(strings[45]));
            statusLabel.setText(fileName
                    + strings[65] + document.getPageCount());
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[25], Font.PLAIN + Font.BOLD, 14));
            statusLabel.setForeground(Color.BLACK);
            // The wider minimum applies only in the enabled case; the other case keeps the width
            // of 50 set above.
            nextButton.setMinimumSize(new Dimension(100, 40));
        }

        // The first button gets the same reset-then-widen treatment as the next button.
        firstButton.setMinimumSize(new Dimension(50, 40));
        String fName = document.getFileName();
        // The first button is enabled and widened only when both support and printing are on and
        // the file name matches one fixed value; otherwise its enablement is left as it was.
        if (document.supports((byte) 2) && document.isPrintEnabled()) {
            if (fName.equals(strings[62])) {
                firstButton.setEnabled(true);
                firstButton.setToolTipText(Messages.get(strings[30]));
                firstButton.setMinimumSize(new Dimension(100, 40));
            }
        }
    }

    /**
     * Updates the controller and the toolbar in one step: for mode 1 and four fixed file names the
     * second argument is forced to 1. Then the second argument goes to setMode, the third to
     * setFit, zoom is reset to 0, the controller redraws and refresh runs. With no document the
     * forcing is skipped but the controller is still updated.
     */
    public void applyView(int mode, int fit, int rotation) {

        Document3 document = controller.getDocument();
        if(document != null) {
            if(mode == 1) {
                String dn = document.getFileName();
                if (dn.equals(strings[62]) || dn.equals(strings[77])
                        || dn.equals(strings[31])
                        || dn.equals(strings[32])) {
                    fit = 1;
                }
            }
        }
        // This order matters: the controller must hold the new values before refreshView and
        // refresh read them.
        controller.setMode(fit);
        controller.setFit(rotation);
        controller.setZoom(0);
        controller.refreshView();
        refresh();
    }

    /**
     * Static, so the value is shared by every instance and by every later refresh call.
     */
    public static void setText(String un) {
        ToolBarPanel.text = un;
    }

    public static String getText() {
        return text;
    }

    /**
     * Set to null in the static initializer; while it stays null, refresh takes only the branches
     * that depend on the document.
     */
    private static String text;

    /**
     * Filled once during class loading; every caption, icon name and tooltip key in this class is
     * looked up here by index.
     */
    private static final String[] strings;

    // Decodes the packed string table: two blocks, each read as length-prefixed chunks
    // and XOR-ed with a block key and a rotating mask.
    static {
        // Room for 81 entries; the highest index used in this class is 80.
        String[] decoded = new String[81];
        int count = 0;
        // Runs before the table is filled, so the static text starts out null.
        setText(null);
        String packed = "r\032W{)\017.]\020Wi/])AU\007n!JzZ\023W{.JzQ\032\024z+J4A\014E\024\020j\031[-Z[\007a!\021E\024\020j\031A?M\001(` ItE\033\020\"f\035\030xf[2PU\007n!J)\025\034\031/!]?LYWn5\017*G\034\031{#K\021E\024\020j\031_(P\003\036`3\\tE\033\020\011W\031\026a-\001*[\022\024S\034\003P6N=P*\007}#\\)P\021Y\177(H\017E\024\020j\031\\3[\022\033jh_4R\021`\033\003f2C?QU\023`%Z7P\033\003\027E\024\020j\031I3G\006\003P5J6P\026\003j\"\001*[\022\022z\033\022/6N=PU\026{fNzA\034\032j\011{\020\017{f_;R\020-s\034\003/2G?\025\002\037`*JzE\024\020jj\017*T\022\022|f@4PU\002a\"J(\025\001\037jf@.]\020\005\021S\034\003P6N=P*\030y#]tE\033\020\021E\024\020j\031H(P\014(` ItE\033\020\014[\032(f+N=P[\007a!\033E\024\020j\031L5[\001\036a3@/F*\007}#\\)P\021Y\177(H\034E\024\020j\031L5[\001\036a3@/F*\004j*J9A\020\023!6A=\030E\024\020j\031L5[\001\036a3@/F*\030y#]tE\033\020\015e\007\022y/@/FU\007n!J-s\034\003/2G?\025\005\026h#\017-\\\021\003gj\017*T\022\022|f@4PU\002a\"J(\025\001\037jf@.]\020\005\015E\024\020j\031H(P\014Y\177(H\016E\024\020j\031X3Q\001\037!6A=\013{\032Wk)L/X\020\031{\025E\024\020j\031_(P\003\036`3\\\005Z\023\021!6A=\006q\034\026c)H\025S\034\003P1F>A\035(\1774J)F\020\023!6A= s\034\003/2G?\025\005\026h#\017-\\\021\003gfF4A\032W{.JzC\034\022x\035t\031\033/6N=P\006W`(JzT\023\003j4\017.]\020W`2G?G\015E\024\020j\031C;F\001Y\177(H\012s\034\005|2\017*T\022\022\013Y\034\024j(L?\033\005\031h\011W\031\026a-\001*[\022\021E\024\020j\031I3A*\030y#]tE\033\020\025E\024\020j\031C;F\001(\1774J)F\020\023!6A=\022E\024\020j\031H(P\014(`0J(\033\005\031h\026E\024\020j\031I3G\006\003P6]?F\006\022kh_4R\004v\032\007v\022E\024\020j\031C;F\001(`0J(\033\005\031h\014S\034\003P6N=P[\007a!\032f\035\030xf[2PU\007n!J)\025\024\004/2G?LU\026}#\023r\032W{)\017.]\020Wc'\\.\025\005\026h#\023E\024\020j\031L5[\001\036a3@/F[\007a!\023E\024\020j\031I3G\006\003P)Y?G[\007a!\026E\024\020j\031C;F\001(|#C?V\001\022kh_4R\023r\032W{)\017.]\020Wa#W.\025\005\026h#\006q\034\026c)H\001K\022e\007\036a2\017.]\020Wk)L/X\020\031{\017E\024\020j\031N9A\000\026ch_4R+{\032W\1774J,\\\032\002|f_;R\020M/2G?\025\021\030l3B?[\001Wg'\\zZ\033\022/6N=P\025E\024\020j\031I3Y\020(\1774J)F\020\023!6A=\014E\024\020j\031I3A[\007a!\021E\024\020j\031C;F\001(` ItE\033\020 s\034\003/2G?\025\002\037`*JzE\024\020jfF4A\032W{.JzC\034\022x\023t\026\003z'CzF\034\015jf\007k\005EW*o'{\032Wa#W.\025\005\026h#\025zA\035\022/\"@9@\030\022a2\0172T\006W`(JzE\024\020j";
        int packedLength = "r\032W{)\017.]\020Wi/])AU\007n!JzZ\023W{.JzQ\032\024z+J4A\014E\024\020j\031[-Z[\007a!\021E\024\020j\031A?M\001(` ItE\033\020\"f\035\030xf[2PU\007n!J)\025\034\031/!]?LYWn5\017*G\034\031{#K\021E\024\020j\031_(P\003\036`3\\tE\033\020\011W\031\026a-\001*[\022\024S\034\003P6N=P*\007}#\\)P\021Y\177(H\017E\024\020j\031\\3[\022\033jh_4R\021`\033\003f2C?QU\023`%Z7P\033\003\027E\024\020j\031I3G\006\003P5J6P\026\003j\"\001*[\022\022z\033\022/6N=PU\026{fNzA\034\032j\011{\020\017{f_;R\020-s\034\003/2G?\025\002\037`*JzE\024\020jj\017*T\022\022|f@4PU\002a\"J(\025\001\037jf@.]\020\005\021S\034\003P6N=P*\030y#]tE\033\020\021E\024\020j\031H(P\014(` ItE\033\020\014[\032(f+N=P[\007a!\033E\024\020j\031L5[\001\036a3@/F*\007}#\\)P\021Y\177(H\034E\024\020j\031L5[\001\036a3@/F*\004j*J9A\020\023!6A=\030E\024\020j\031L5[\001\036a3@/F*\030y#]tE\033\020\015e\007\022y/@/FU\007n!J-s\034\003/2G?\025\005\026h#\017-\\\021\003gj\017*T\022\022|f@4PU\002a\"J(\025\001\037jf@.]\020\005\015E\024\020j\031H(P\014Y\177(H\016E\024\020j\031X3Q\001\037!6A=\013{\032Wk)L/X\020\031{\025E\024\020j\031_(P\003\036`3\\\005Z\023\021!6A=\006q\034\026c)H\025S\034\003P1F>A\035(\1774J)F\020\023!6A= s\034\003/2G?\025\005\026h#\017-\\\021\003gfF4A\032W{.JzC\034\022x\035t\031\033/6N=P\006W`(JzT\023\003j4\017.]\020W`2G?G\015E\024\020j\031C;F\001Y\177(H\012s\034\005|2\017*T\022\022\013Y\034\024j(L?\033\005\031h\011W\031\026a-\001*[\022\021E\024\020j\031I3A*\030y#]tE\033\020\025E\024\020j\031C;F\001(\1774J)F\020\023!6A=\022E\024\020j\031H(P\014(`0J(\033\005\031h\026E\024\020j\031I3G\006\003P6]?F\006\022kh_4R\004v\032\007v\022E\024\020j\031C;F\001(`0J(\033\005\031h\014S\034\003P6N=P[\007a!\032f\035\030xf[2PU\007n!J)\025\024\004/2G?LU\026}#\023r\032W{)\017.]\020Wc'\\.\025\005\026h#\023E\024\020j\031L5[\001\036a3@/F[\007a!\023E\024\020j\031I3G\006\003P)Y?G[\007a!\026E\024\020j\031C;F\001(|#C?V\001\022kh_4R\023r\032W{)\017.]\020Wa#W.\025\005\026h#\006q\034\026c)H\001K\022e\007\036a2\017.]\020Wk)L/X\020\031{\017E\024\020j\031N9A\000\026ch_4R+{\032W\1774J,\\\032\002|f_;R\020M/2G?\025\021\030l3B?[\001Wg'\\zZ\033\022/6N=P\025E\024\020j\031I3Y\020(\1774J)F\020\023!6A=\014E\024\020j\031I3A[\007a!\021E\024\020j\031C;F\001(` ItE\033\020 s\034\003/2G?\025\002\037`*JzE\024\020jfF4A\032W{.JzC\034\022x\023t\026\003z'CzF\034\015jf\007k\005EW*o'{\032Wa#W.\025\005\026h#\025zA\035\022/\"@9@\030\022a2\0172T\006W`(JzE\024\020j".length();
        // The first chunk's length comes from this constant rather than from the data; each later
        // chunk's length is the character just before it.
        int chunkLength = '$';
        // Starts at -1 because the loop increments before reading, which makes the first chunk
        // begin at index 0.
        int offset = -1;
        int key = 10;
        boolean lastBlock = false;
        // The mask repeats every seven characters; for example position 9 uses mask[2] because 9 %
        // 7 = 2.
        int[] mask = {63, 127, 125, 5, 76, 37, 80};
        while (true) {
            offset++;
            // After the first chunk, offset points at a length character, so the increment skips
            // it and the substring starts on the data that follows.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                // Each character is XORed with the block key and the mask entry for its position
                // within the chunk; the same operation applied again would give the stored form
                // back.
                chars[pos] ^= key ^ mask[pos % 7];
                pos++;
            } while (pos < chars.length);
            // Decoded strings are interned, so equal values share one instance.
            decoded[count++] = new String(chars).intern();
            // If characters remain, the character at the new offset gives the next chunk's length;
            // once a block is used up, the second block is loaded, or the loop ends if the second
            // block is already done.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!lastBlock) {
                // Switching blocks resets the offset, chunk length and key but keeps count, so the
                // second block's strings are appended after the first block's.
                packed = "\037NJ0C\023i\003J\003%r\022\025\037NJ0C\022r\012Vr%n\020s\034JI{l\033g\022)FYuh\035eO_L2yUw\006KY=\016\037NJ0C\023i\035\\Y{l\033g\011)FYuk\034d\033G\014\001@r<q\024g\012\001];{\031@LB83\030y\034Z_#y\014/\035Y\03613\034c\000A^z\006\002@I0oZ\002U\017\014\001@r<q\024g\012\001G%{\012O_L2yUo\001CT\016\037NJ0C\005r\006AY{l\033g\022\037NJ0C\023i\035\\Y\012s\023fA_C2\010)FYul\024g\012\002U\017\026;XBul\024g\012\\\015&u\021eOMTuo\034d\012\022\011FY\012k\034d\033Gr:j\020rA_C2\022)FYuh\035eOXE:p\020 \037NJ0\015\011FY\012k\034d\033G\003%r\022\013\003FN0r\026eA_C2\014\001@r<q\024g\012\001G%{\027(@\015!sUt\007J\015%n\020v\006@X&<\005a\010J\022\037NJ0C\023i\003Jr:j\020rA_C2\015\037NJ0C\033e\027[\003%r\022";
                packedLength = "\037NJ0C\023i\003J\003%r\022\025\037NJ0C\022r\012Vr%n\020s\034JI{l\033g\022)FYuh\035eO_L2yUw\006KY=\016\037NJ0C\023i\035\\Y{l\033g\011)FYuk\034d\033G\014\001@r<q\024g\012\001];{\031@LB83\030y\034Z_#y\014/\035Y\03613\034c\000A^z\006\002@I0oZ\002U\017\014\001@r<q\024g\012\001G%{\012O_L2yUo\001CT\016\037NJ0C\005r\006AY{l\033g\022\037NJ0C\023i\035\\Y\012s\023fA_C2\010)FYul\024g\012\002U\017\026;XBul\024g\012\\\015&u\021eOMTuo\034d\012\022\011FY\012k\034d\033Gr:j\020rA_C2\022)FYuh\035eOXE:p\020 \037NJ0\015\011FY\012k\034d\033G\003%r\022\013\003FN0r\026eA_C2\014\001@r<q\024g\012\001G%{\027(@\015!sUt\007J\015%n\020v\006@X&<\005a\010J\022\037NJ0C\023i\003Jr:j\020rA_C2\015\037NJ0C\033e\027[\003%r\022".length();
                chunkLength = '\r';
                offset = -1;
                key = 80;
                lastBlock = true;
            } else {
                break;
            }
        }
        // Assigned only after both blocks are decoded, so the table is complete before any
        // instance can read it.
        strings = decoded;
    }
}
