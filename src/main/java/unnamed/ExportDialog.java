package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportDialog extends JFrame {

    private static final long	serialVersionUID	= -1385175209613859822L;

    public Style				normalStyle;
    public Style				boldStyle;
    public Style				italicStyle;

    private OptionsPanel2		optionsPanel;
    private JPanel				buttonBar;
    private JPanel				checkBoxPanel;
    private JButton				exportButton;
    public int			dialogResult	= JOptionPane.CANCEL_OPTION;
    public String		lastPath		= "";
    ActionListener				escapeAction	= event -> closeDialog();
    private JXTable				table;
    private JScrollPane			tableScroll;
    private ExportDialog	window;
    private JCheckBox[]			columnBoxes;
    private final int			exitOnClose		= JFrame.DISPOSE_ON_CLOSE;
    private static final String[]	STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[60];
        int count = 0;
        String encoded = "\023\037\023Z\011v\013\024\033\016Z\036sP$\027\022W\030\025\006\015V\036n\000$\026\030\031\012\177A$\013\017\\LnA2\022\030\004~\035\016O\014%\015\030K8\177X$8\022W\030\030\026\033\034M\031hE#^\022_LnH5^\030]\005nI?\020\016\002\013#\017'\027\023]\003mt9\012\021\\*uN$\0173\033\021UL*\000cR]^\036uW(\0061\035\011P\003t\011\024\027\034U\003}\000aL\011\024\027\034U\003}\000aL\006\013\031\017V\033G\0103\033\021UL+\000`\016#\007\016M\011wt5\006\011\177\003tT$\004\026\030\031\012sL5^\030A\005iT#^\034U\036\177A4\007S\031>\177P<\037\036\\LsTo\006\025\006\015V\036n\001\010\0263\033\021UL*\000`R]X\000sG>\006]K\005}H$\004#\037\013\\\0163\033\021UL*\000bR]^\036uW'\177\035\022TCwY#\013\017O\011c\017\"\010N]CsC?\020\016\026\015jP\177\010\024\\\033\177R~\016\023^\0059\035\022W\037 \005\015\034^\011 \000}\035\016OL&F9\022\030\007LAE4\027\011P\003t\000~PSd\011\004\026\030\031\012sL5^\0173\033\021UL*\000aR]^\036uW(\0173\033\021UL*\000`R]^\036uW(\014\013#&d7}R?\011 b1\026\023\037\023W\003n\000'\014\024M\011:T8\033]_\005vEp\027p\035\022L\000~\000>\021\011\031\016\177\000\"\033\015U\015yE4P\011\024\027\034U\003}\000aL\022p\027\016\031\002uTp\037\023\031\011~I$\027\022W\001\010\006\023\037\023Z\011v\012<\021\032V?nR9\020\032\006\025\006\015V\036n\016\024\027\034U\003}\0002\021\021]L+\022\014=\033\023L8\177X$8\022W\030\006\025\006\015V\036n\011%\015\030KBrO=\033\004\013#&d\006\024\027\034U\003}\023\026\033\034M\031hEk:\030J\017hI \012\024V\002\0173\021\023M\036uL\004\033\005M*uN$\030\036\021]Z\004\177C;^\037V\024:F?\014]Z\003vU=\020]\012<\027\036\\\002iE\033\033\004\004}\035\016O\002\013#\006\013\031\017V\033G";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 21;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "\027> r6G.N\005\0273<y1\0347\036\000R\020`.'\037\006EbxG=\025\035D\007\024E;\011s_\007fK/\035?>9(@o\012$<xlDb\0376}v.Ac\027>:b/\032O\022%>~,]{\023\034<x)u`\032\0266r.\010\03052c7Fk\015\0200?sc#Vb\033p0x.Ac\020p\010\027> r6G.N\031852c7Fk^$2u.Q.\011\":c6Q`^$<7\007852c7Fk\006;(#x0@\010\0355?{b\004.N";
            encodedLength = encoded.length();
            chunkLength = '\b';
            position = -1;
            key = 59;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    private static String s(int index) {
        return STRINGS[index];
    }

    public ExportDialog() {

        setDefaultCloseOperation(exitOnClose);
        window = this;
        javax.swing.KeyStroke keyStroke = javax.swing.KeyStroke
                .getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, keyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        java.lang.Class<?> loader = ExportDialog.class;
        setIconImage(toolkit.getImage(loader.getResource(s(21))));
        addWindowListener(new WindowCloseAdapter(this));
        setTitle(s(5));
        setSize(888, 795);
        getContentPane().setLayout(new MigLayout("", s(12), s(27)));

        optionsPanel = new OptionsPanel2();
        getContentPane().add(optionsPanel, s(26));

        checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(
                new javax.swing.border.EtchedBorder(
                javax.swing.border.EtchedBorder.LOWERED, null, null));
        getContentPane().add(checkBoxPanel, s(25));
        checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        tableScroll = new JScrollPane();
        getContentPane().add(tableScroll, s(20));

        table = new JXTable();
        tableScroll.setViewportView(table);

        buttonBar = new JPanel();
        buttonBar.setBorder(null);
        getContentPane().add(buttonBar, s(8));
        buttonBar.setLayout(new MigLayout(s(49), s(48), s(47)));

        JPanel buttonPane = new JPanel();
        buttonBar.add(buttonPane, s(18));
        buttonPane.setLayout(new MigLayout(s(55), s(40), s(6)));

        JButton cancelButton = new JButton(s(33));
        cancelButton.setActionCommand(s(0));
        cancelButton.setIcon(IconLoader.loadIcon(s(50), s(9), 16));
        cancelButton.addActionListener(event -> closeDialog());
        buttonPane.add(cancelButton, s(59));

        exportButton = new JButton(s(58));
        exportButton.setFont(new Font(s(41), Font.BOLD, 11));
        exportButton.setActionCommand(s(35));
        exportButton.setIcon(IconLoader.loadIcon(s(22), s(19), 16));
        exportButton.addActionListener(e -> applyDefaultDirectory());
        getRootPane().setDefaultButton(exportButton);
        buttonPane.add(exportButton, s(13));
    }

    final void rebuildColumns() {
        DefaultTableModel data = new DefaultTableModel(0, 0);

        int columnIndex = 0;
        columnBoxes = new JCheckBox[LicenseType.values().length + 2];
        data.addColumn(s(57));
        columnIndex++;
        data.addColumn(s(1));

        LicenseType[] advancedTypes = new LicenseType[] { LicenseType.DISCOVERPLUS,
                LicenseType.STANDARD, LicenseType.EXPERT, LicenseType.EDFAVANCEE };

        for (LicenseType type : LicenseType.values()) {
            columnIndex++;
            boolean isSelectedByDefault = false;
            for (LicenseType t : advancedTypes) {
                if (type.equals(t)) {
                    isSelectedByDefault = true;
                }
            }
            columnBoxes[columnIndex] = new JCheckBox(type.getName());
            columnBoxes[columnIndex]
                    .setSelected(isSelectedByDefault);
            columnBoxes[columnIndex]
                    .addActionListener(
                            new ColumnToggleListener(this, columnIndex));
            checkBoxPanel.add(columnBoxes[columnIndex]);
            data.addColumn(type.getName());
        }

        String[] rowValues = new String[LicenseType.values().length + 2];

        for (Debug feat : Debug.values()) {
            int vi = 0;
            rowValues[vi] = feat.getName();
            vi++;
            rowValues[vi] = feat.getDescription();

            for (LicenseType type : LicenseType.values()) {
                DomainTie.apply(type);
                if (type.equals(LicenseType.EXPERT)
                        && (feat == Debug.ExportFormat_STEP)) {
                    System.out.println(true);
                }

                vi++;

                rowValues[vi] = feat.isEnabled() ? s(32) : "";

            }
            data.addRow(rowValues);
        }

        table.setModel(data);
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setMinWidth(100);
        column.setMaxWidth(200);
        column.setPreferredWidth(150);

        column = table.getColumnModel().getColumn(1);
        column.setMinWidth(150);
        column.setMaxWidth(250);
        column.setPreferredWidth(200);

        for (int cc = 2; cc < LicenseType.values().length + 2; ++cc) {
            setColumnWidths(cc, 70, 100);
        }
        exportButton.setEnabled(true);
        window.validate();
        window.toFront();
    }

    void setColumnWidths(int columnToCheck, int selectedWidth,
            int normalWidth) {
        if (columnBoxes[columnToCheck] == null) {
            System.err.println(s(44) + columnToCheck);
            return;
        } else if (columnToCheck > table.getColumnModel().getColumnCount()) {
            System.err.println(s(54) + columnToCheck);
            return;
        }
        TableColumn column = table.getColumnModel().getColumn(columnToCheck);

        if (!columnBoxes[columnToCheck].isSelected()) {
            selectedWidth = 0;
            normalWidth = selectedWidth;
        }
        column.setMinWidth(selectedWidth);
        column.setMaxWidth(normalWidth);
        column.setPreferredWidth(selectedWidth);
        window.validate();
    }

    private void refreshColumn(int columnToCheck, boolean isShowing) {
        TableColumn column = table.getColumnModel().getColumn(columnToCheck);
        boolean checked = columnBoxes[columnToCheck].isSelected();
        window.validate();
    }

    private void applyDefaultDirectory() {
        exportTable();
    }

    final void closeDialog() {
        dialogResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    public static void writeColumnFile(String fileName,
            ArrayList<String> licenseTypeStrings) throws FileNotFoundException,
            IllegalArgumentException {
        LicenseType[] licenseTypes;
        try (PrintWriter w = new PrintWriter(new File(fileName))) {
            licenseTypes = new LicenseType[LicenseType.values().length];
            if (!licenseTypeStrings.isEmpty()) {
                int i = 0, found = 0;
                for (String columnString : licenseTypeStrings) {
                    licenseValid: for (LicenseType licenseType : LicenseType.values()) {
                        if (columnString.equals(licenseType.name())) {
                            licenseTypes[i++] = licenseType;
                            break licenseValid;
                        }
                    }

                    // every requested column must match a license type
                    if (++found != i) {
                        throw new IllegalArgumentException(
                                columnString +s(31));
                    }
                }

            } else {
                licenseTypes = LicenseType.values();
            }

            StringBuilder sb = new StringBuilder(s(42));
            String delimiter = ";";
            for (LicenseType type : licenseTypes) {
                if (type == null) {
                    break;
                }
                sb.append(delimiter + type.getName());
            }
            sb.append(delimiter);

            w.println(sb.toString());

            for (Debug debugData : Debug.values()) {
                StringBuilder tempSb = new StringBuilder("");
                tempSb.append(debugData.getName() + delimiter + debugData.getDescription());

                for (LicenseType type : licenseTypes) {
                    if (type == null) {
                        break;
                    }
                    String val;
                    DomainTie.apply(type);
                    if (debugData.isEnabled()) {
                        val = s(17);
                    } else {
                        val = "";
                    }

                    tempSb.append(delimiter + val);
                }
                tempSb.append(delimiter);

                w.println(tempSb.toString());
            }
        }
    }

    public static void main(String[] args) {

        if (args.length > 0) {
            if (args[0].equals(s(46))) {

                if (args.length < 2) {
                    throw new IllegalArgumentException(
                            s(23));
                }

                String fileName = args[1];
                ArrayList<String> licenseTypeColumns = new ArrayList<String>();

                for (int i = 0; i + 2 < args.length; i++) {
                    if (!licenseTypeColumns.contains(args[i + 2].toUpperCase())) {
                        licenseTypeColumns.add(args[i + 2].toUpperCase());
                    }
                }

                try {
                    writeColumnFile(fileName, licenseTypeColumns);
                    System.out.println(
                            s(56) + fileName);
                } catch (FileNotFoundException e) {
                    System.err.println(
                            s(28) + fileName);
                    return;
                } catch (IllegalArgumentException iae) {
                    System.err.println(iae.getMessage());
                }
                return;
            }
        }

        java.util.Properties properties = new Properties();
        properties.put(s(34), "");
        properties.put(s(45),
                s(51));
        properties.put(s(43), s(10));
        properties.put(s(14), s(10));
        properties.put(s(4), s(11));
        properties.put(s(37), s(30));
        properties.put(s(7), s(36));
        try {
            AluminiumLookAndFeel.setTheme(properties);
            UIManager.setLookAndFeel(s(52));
        } catch (Exception e) {
            Log.appLog.debug(Log.format(e));
        }
        EventQueue.invokeLater(new AppStarter());
    }

    private File chooseFile(Path p, String fileDefault, String extension) {
        File f = p.resolve(fileDefault + extension).toFile();
        AppFileChooser fc = new AppFileChooser(p.toFile());
        fc.setDialogTitle(
                Translator.translate(s(2)));
        fc.setMultiSelectionEnabled(false);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setSelectedFile(f);
        File file = null;
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
            if (!("." + FilenameUtils.getExtension(file.getName()))
                    .equalsIgnoreCase(extension)) {
                file = new File(file + extension);
            }
        }

        return file;
    }

    private boolean exportTable() {
        String directoryPath = System
                .getProperty(s(39));
        boolean overwritten = true;

        Path p = Paths.get(directoryPath);

        String fileDefault = s(53);

        File file = chooseFile(p,
                fileDefault, s(3));

        // the chooser was cancelled
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            int exportChoice = JOptionPane.showConfirmDialog(this,
                    s(15),
                    s(16),
                    JOptionPane.OK_CANCEL_OPTION);
            if (exportChoice != JOptionPane.OK_OPTION) {
                overwritten = false;
                return overwritten;
            }
            try {
                overwritten = file.delete();
            } catch (Exception e) {
                overwritten = false;
            }
        }

        if (!overwritten) {
            JOptionPane.showMessageDialog(this, s(
                    24) + fileDefault + s(29), s(38), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try (FileWriter fw = new FileWriter(file, false)) {
            try (PrintWriter out = new PrintWriter(fw)) {
                String separator = ";";
                int rowCount = table.getRowCount(), colCount = table.getColumnCount();
                Object columns[] = new Object[table.getColumnCount()],
                        rows[] = new Object[table.getRowCount()];

                StringBuilder sb = new StringBuilder();
                for (int cc = 0; cc < colCount; ++cc) {
                    sb.append(table.getColumnName(cc)
                            + separator);
                }
                out.println(sb);

                for (int rr = 0; rr < table.getRowCount(); ++rr) {
                    sb = new StringBuilder();
                    for (int cc = 0; cc < colCount; ++cc) {
                        String val = (String) table.getValueAt(rr, cc);
                        sb.append(val + separator);
                    }
                    out.println(sb);
                }
                out.close();
                fw.close();
            }
        } catch (IOException e) {
            Log.appLog.debug(Log.format(e));
            return false;
        }
        return true;
    }
}
