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

public class ToolBarPanel {

    Panel3D controller;

    public JToolBar getToolBar() {
        return toolBar;
    }

    private JToolBar toolBar;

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

    private boolean ready = false;

    private Clipboard clipboard = null;

    public ToolBarPanel(Panel3D controller) {
        this.controller = controller;
        toolBar = buildToolBar();
    }

    private JToolBar buildToolBar() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        final String filepath = strings[63];
        final int scale = 26;

        //mode
        JToolBar t9 = new JToolBar(); {
            t9.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        }

        Messages g = Messages.GROUP0;
        JRadioButton rb2 = ButtonFactory.createRadioButton(g, ButtonFactory.createIcon
                        (strings[57],
                                strings[79],
                                strings[51]),
                filepath + strings[64],
                null, null,
                new Messages(strings[40]),
                scale);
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

        t10.addSeparator();

        controller.getDocument();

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
        tb.add(Box.createHorizontalGlue());
        tb.add(b6);
        printButton = b6;

        //status
        JLabel status = new JLabel(strings[23]);
        status.setFont(new Font(strings[46], Font.PLAIN + Font.BOLD, 14));
        status.setBorder(new EmptyBorder(5, 20, 5, 10));
        statusLabel = status;
        attachCopyMenu(status, Messages.get(strings[37]), true);
        tb.add(status);

        ready = true;

        tb.invalidate();
        return tb;
    }

    private void attachCopyMenu(final JLabel status, String mi, final boolean pageDependant) {
        JPopupMenu menu2 = new JPopupMenu();
        attachPopupMenu(status,menu2);

        JMenuItem cLabel = new JMenuItem(mi);
        cLabel.addActionListener(e -> {
            String text = status.getText();
            if(pageDependant) {
                if(text.contains(strings[71]))
                    text = text.substring(text.indexOf(strings[65])+1);
                if(text.contains(""))
                    text = text.substring(0, text.indexOf(""));
            }
            text = text.trim();
            StringSelection globe = new StringSelection(text);
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(globe, null);
        });
        menu2.add(cLabel);
    }

    private static void attachPopupMenu(final Component c, final JPopupMenu menu) {
        c.addMouseListener(new PopupTrigger(menu));
    }

    public void refresh() {

        String key = getText();

        if(!ready) return;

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


        if(document == null) return;

        boolean vertical = Math.abs(document.getDisplacement().y) == 1.0;
        if (vertical) {
            fitWidthRadio.setToolTipText(Messages.get(strings[20]));
            fitPageRadio.setToolTipText(Messages.get(strings[12]));
        }
        if (!vertical || key != null) {
            fitWidthRadio.setToolTipText(Messages.get(strings[59]));
            fitPageRadio.setToolTipText(Messages.get(strings[74]));
        }
        if (controller.getMode() == 1) {

            String name = document.getFileName();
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

            fileModeRadio.setSelected((controller.getMode() == 1));
            altModeRadio.setSelected((controller.getMode() != 1));

            if (key != null) {
                fitWidthRadio.setSelected((controller.getFit() == 2));
                fitPageRadio.setSelected((controller.getFit() == 1));
            }
        } else {
            fitWidthRadio.setSelected((controller.getFit() == 2));
            fitPageRadio.setSelected((controller.getFit() == 1));
        }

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

        String fileName = document.getDisplayName();
        String dn = document.getDisplayName();
        if (dn.startsWith(strings[47])) {
            fileName = strings[8];
        }

        nextButton.setMinimumSize(new Dimension(50, 40));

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
            nextButton.setMinimumSize(new Dimension(100, 40));
        }

        firstButton.setMinimumSize(new Dimension(50, 40));
        String fName = document.getFileName();
        if (document.supports((byte) 2) && document.isPrintEnabled()) {
            if (fName.equals(strings[62])) {
                firstButton.setEnabled(true);
                firstButton.setToolTipText(Messages.get(strings[30]));
                firstButton.setMinimumSize(new Dimension(100, 40));
            }
        }
    }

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
        controller.setMode(mode);
        controller.setFit(fit);
        controller.setZoom(rotation);
        controller.refreshView();
        refresh();
    }

    public static void setText(String un) {
        ToolBarPanel.text = un;
    }

    public static String getText() {
        return text;
    }

    private static String text;

    private static final String[] strings;

    // Decodes the packed string table: two blocks, each read as length-prefixed chunks
    // and XOR-ed with a block key and a rotating mask.
    static {
        String[] decoded = new String[81];
        int count = 0;
        setText(null);
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '$';
        int offset = -1;
        int key = 10;
        boolean lastBlock = false;
        int[] mask = {63, 127, 125, 5, 76, 37, 80};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] ^= key ^ mask[pos % 7];
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!lastBlock) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\r';
                offset = -1;
                key = 80;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
