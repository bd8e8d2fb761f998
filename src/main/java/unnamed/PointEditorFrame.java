/*
 * Builds a Swing window that records a sequence of relative moves for one scene item into a
 * Category sheet of a Project3. The user picks an item, an axis, an amount with a DurationUnit and
 * a label, and each Add press captures the item's current position and Euler angles. It stores the
 * difference from the previous capture as an Entry and appends a table row. The origin and offsets
 * fields carry the last capture between presses, and both OK and Cancel reapply every item's saved
 * PropertyBag through refreshTransforms before hiding the window. All titles, labels and layout
 * constraints come from a static table built once when the class loads.
 */
package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler and MouseListener, but the mouse callbacks do nothing and handleKey
 * accepts every key; the real input handling is in the button and combo box listeners set up in
 * the constructor.
 */
public class PointEditorFrame extends JFrame implements KeyHandler, MouseListener {
    /**
     * Sixty entries filled by the static initializer; every label, title and MigLayout constraint
     * below is looked up here by a fixed index.
     */
    private static final String[] strings;

	/**
	 * Hands a Starter to the Swing event thread rather than building any window on the calling
	 * thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Starter());
	}

    public Project3 getProject() {
        return this.project;
    }

    public void setProject(final Project3 project) {
        this.project = project;
    }

    public HashMap<String, Item3> getItemsByName() {
        return this.itemsByName;
    }

    public HashMap<String, Category> getSheetsByName() {
        return this.sheetsByName;
    }

    /**
     * Reads the sheet list straight from the project each time, so it reflects sheets added after
     * this frame was built.
     */
    public ArrayList<Category> getSheets() {
        return this.project.q();
    }

    public ArrayList<Category> getSheetList() {
        return this.project.q();
    }

    private final JPanel contentPanel;
    private JTextField amountField;
    JTable table;
    Project3 project;
    private DefaultTableModel tableModel;
    Folder tool;
    private ArrayList<Item3> items;
    /**
     * Position of the last captured pose; each new Entry stores its offset from this point.
     */
    private Vector3f origin;
    /**
     * Euler angles in radians of the last captured pose, indexed 0 to 2; Add subtracts one of them
     * to get the row's rotation.
     */
    private double[] offsets;
    /**
     * Keyed by item.L(); if two items share a name, the later one in the project list replaces the
     * earlier one here.
     */
    HashMap<String, Item3> itemsByName;
    /**
     * Holds each item's b() value taken at construction; refreshTransforms later applies it to
     * restore the item.
     */
    private HashMap<String, PropertyBag> attributesByName;
    HashMap<String, Category> sheetsByName;
    private JTextField labelField;
    Category sheet;

    public PointEditorFrame(final Project3 project, final Category sheet) {
        this.project = null;
        this.origin = new Vector3f();
        this.offsets = new double[3];
        this.itemsByName = new HashMap<String, Item3>();
        this.attributesByName = new HashMap<String, PropertyBag>();
        this.sheetsByName = new HashMap<String, Category>();
        final String[] sharedStrings = ObjectListFrame.getSharedStrings();
        this.sheet = null;
        final String[] strings = PointEditorFrame.strings;
        this.setTitle(strings[27]);
        this.project = project;
        this.sheet = sheet;
        if (this.sheet == null) {
            // The default name is strings[2] plus the sheet count plus one, so with three existing
            // sheets the suffix and the Category index are both 4.
            final String sheetName = strings[2] + ((this.getSheetList() != null ? this.getSheetList().size() : 0) + 1);
            this.sheet = new Category(project, (this.getSheetList() != null ? this.getSheetList().size() : 0) + 1, sheetName);
        }
        this.setAlwaysOnTop(true);
        this.setBounds(100, 100, 450, 300);
        (this.contentPanel = new JPanel()).setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout("", strings[52], strings[44]));
        this.addWindowFocusListener(new ViewFocusListener(this, project));
        final JPanel panel = new JPanel();
        this.contentPanel.add(panel, strings[40]);
        panel.setLayout(new MigLayout("", strings[18], strings[4]));
        // items stays null without a project, which skips the name loop below and leaves the item
        // combo box empty.
        this.items = null;
        if (this.project != null) {
            this.items = this.project.u();
        }
        panel.add(new JLabel(strings[32]), strings[5]);
        final JTextField textField = new JTextField();
        textField.setText(this.sheet.c());
        textField.setColumns(10);
        panel.add(textField, strings[12]);
        String[] itemNames = null;
        if (this.items != null) {
            itemNames = new String[this.items.size()];
            int index = 0;
            // without the shared strings the first item is read before the bound is checked
            boolean checkBound = sharedStrings != null;
            while (!checkBound || index < this.items.size()) {
                final Item3 item = this.items.get(index);
                itemNames[index] = item.L();
                this.itemsByName.put(item.L(), item);
                this.attributesByName.put(item.L(), item.b());
                ++index;
                checkBound = true;
            }
        }
        final JComboBox<String> comboBox;
        // The combo box is filled only when there are names and the shared strings exist;
        // otherwise it starts empty and has no selection.
        if (itemNames != null && itemNames.length > 0 && sharedStrings != null) {
            comboBox = new JComboBox<String>(itemNames);
        }
        else {
            comboBox = new JComboBox<String>();
        }
        // Choosing an item resets origin and offsets to that item's current pose, so the next Add
        // is measured from the newly selected item and not from the previous one.
        comboBox.addActionListener(e -> {
            final String selectedName = (String)comboBox.getSelectedItem();
            final String[] sharedStrings2 = ObjectListFrame.getSharedStrings();
            final Item3 local = this.itemsByName.get(selectedName);
            // For an AppSession the position comes from e() and the angles from am().a(); when the
            // shared strings are null the code falls through and both are overwritten from a()
            // below.
            if (local instanceof AppSession) {
                this.offsets = this.eulerAngles(local, this.origin);
                if (sharedStrings2 != null) {
                    return;
                }
            }
            final Matrix42 matrix = local.a();
            // m03, m13 and m23 form the translation column of the matrix, giving the item's
            // position.
            this.origin.set(matrix.m03, matrix.m13, matrix.m23);
            this.offsets = Euler.a(new Matrix4(matrix));
        });
        panel.add(new JLabel(strings[7]), strings[9]);
        panel.add(comboBox, strings[25]);
        final JButton btnGetFromScene = new JButton(strings[36]);
        // For an Attachment, calls k().b on it and then k().a with the current ai() value,
        // stopping early when ai() is null; for an AppSession, calls k().a only when ai() is
        // non-null.
        btnGetFromScene.addActionListener(e -> {
            final String[] sharedStrings2 = ObjectListFrame.getSharedStrings();
            final Item3 local = this.itemsByName.get((String)comboBox.getSelectedItem());
            final PropertyBag xml = new PropertyBag();
            if (local instanceof Attachment) {
                this.project.k().b((Attachment)local);
                if (this.project.k().ai() == null) {
                    return;
                }
                this.project.k().a((Attachment)local, this.project.k().ai(), null);
                if (sharedStrings2 != null) {
                    return;
                }
            }
            if (local instanceof AppSession) {
                xml.a(strings[42], local);
                if (this.project.k().ai() != null) {
                    this.project.k().a((AppSession)local, this.project.k().ai());
                }
            }
        });
        panel.add(btnGetFromScene, strings[3]);
        final JButton btnSetPosition = new JButton(strings[33]);
        // Opens a separate frame showing the selected item's converted position and angles in
        // degrees.
        btnSetPosition.addActionListener(e -> {
            this.showPointDialog(comboBox);
        });
        panel.add(btnSetPosition, strings[22]);
        panel.add(new JLabel(strings[16]), strings[24]);
        // The axis combo box offers three entries; the selected text is compared in pickAxis and
        // stored as-is in the Entry and in the table row.
        final String[] axisNames = { "", "", "" };
        final JComboBox<String> comboBox4 = new JComboBox<String>(axisNames);
        panel.add(comboBox4, strings[57]);
        panel.add(new JLabel(strings[21]), strings[48]);
        this.amountField = new JTextField();
        panel.add(this.amountField, strings[8]);
        this.amountField.setColumns(10);
        this.amountField.setText("");
        final JComboBox<DurationUnit> comboBox5 = new JComboBox<DurationUnit>(DurationUnit.values());
        panel.add(comboBox5, strings[58]);
        panel.add(new JLabel(strings[55]), strings[30]);
        this.labelField = new JTextField();
        panel.add(this.labelField, strings[26]);
        this.labelField.setColumns(10);
        final JButton btnAdd = new JButton(strings[0]);
        // Captures the selected item's pose, turns it into an Entry relative to origin and
        // offsets, appends it to the sheet and the table, then moves origin and offsets to this
        // capture.
        btnAdd.addActionListener(e -> {
            final String[] sharedStrings2 = ObjectListFrame.getSharedStrings();
            // The current row count becomes the Entry index, so entries are numbered 0, 1, 2 in
            // the order they are added.
            final int rowCount = this.tableModel.getRowCount();
            final Item3 local = this.itemsByName.get((String)comboBox.getSelectedItem());
            final Vector3f vector3f = new Vector3f();
            double[] angles;
            computeAngles: {
                if (local instanceof AppSession) {
                    angles = this.eulerAngles(local, vector3f);
                    if (sharedStrings2 != null) {
                        break computeAngles;
                    }
                }
                final Matrix42 matrix = local.a();
                vector3f.set(matrix.m03, matrix.m13, matrix.m23);
                angles = Euler.a(new Matrix4(matrix));
            }
            // Double.parseDouble throws NumberFormatException on empty or non-numeric text, and
            // the field starts empty, so an amount must be typed before Add succeeds.
            final double doubleValue = Double.parseDouble(this.amountField.getText());
            final DurationUnit durationUnit = (DurationUnit)comboBox5.getSelectedItem();
            // DurationUnit.b converts the amount in the chosen unit, and the cast to long drops
            // any fractional part.
            final long duration = (long)DurationUnit.b(Double.valueOf(doubleValue), durationUnit);
            final String text = this.labelField.getText();
            final String axis = (String)comboBox4.getSelectedItem();
            float rotation = 0.0f;
            // The rotation is the change along the chosen axis since the last capture; if no
            // branch matches it stays 0. For example angles[0] = 1.2 and offsets[0] = 0.5 give 0.7
            // radians, shown as about 40.1 degrees.
            pickAxis: {
                if (axis.equalsIgnoreCase("")) {
                    rotation = (float)((float)angles[0] - this.offsets[0]);
                    if (sharedStrings2 != null) {
                        break pickAxis;
                    }
                }
                if (axis.equalsIgnoreCase("")) {
                    rotation = (float)((float)angles[1] - this.offsets[1]);
                    if (sharedStrings2 != null) {
                        break pickAxis;
                    }
                }
                if (axis.equalsIgnoreCase("")) {
                    rotation = (float)((float)angles[2] - this.offsets[2]);
                }
            }
            final Vector3f delta = new Vector3f();
            // The stored position is relative: a capture at (5, 2, 0) with origin (3, 2, 1) gives
            // the delta (2, 0, -1).
            delta.set(vector3f.x - this.origin.x, vector3f.y - this.origin.y, vector3f.z - this.origin.z);
            final Entry entry = new Entry(rowCount, this.sheet, delta.x, delta.y, delta.z, rotation, axis, duration, text);
            this.sheet.a(entry);
            final double x = entry.r().x;
            final double y = entry.r().y;
            final double z = entry.r().z;
            // The row shows the coordinates as read back from the Entry, with the rotation
            // converted from radians to degrees and the duration passed through
            // FormHelper.formatDuration.
            this.tableModel.addRow(new Object[] { rowCount, x, y, z, rotation * 180.0f / 3.141592653589793, axis, FormHelper.formatDuration(duration), text });
            // Advancing origin and offsets here is what makes each following row relative to this
            // one; without it every row would be measured from the first selection.
            this.origin.set(vector3f);
            this.offsets = angles;
        });
        panel.add(btnAdd, strings[59]);
        final JScrollPane scrollPane = new JScrollPane();
        this.contentPanel.add(scrollPane, strings[35]);
        final Object[] columnNames = { strings[41], strings[10], strings[46], strings[50], strings[28], strings[20], strings[17], strings[45] };
        this.tableModel = new RowTableModel2(this, null, columnNames);
        // Preloads rows for entries already in the sheet, converting each stored rotation f() from
        // radians to degrees for display.
        if (this.sheet.p().size() > 0) {
            final Iterator<?> iterator = this.sheet.p().iterator();
            // without the shared strings the first entry is read before hasNext is checked
            boolean checkNext = sharedStrings != null;
            while (!checkNext || iterator.hasNext()) {
                final Entry entry = (Entry)iterator.next();
                final double xCoord = entry.r().x;
                final double yCoord = entry.r().y;
                final double zCoord = entry.r().z;
                final double rotation = entry.f() * 180.0 / 3.141592653589793;
                final String axis = entry.e();
                entry.m();
                entry.q();
                this.tableModel.addRow(new Object[] { entry.a(), xCoord, yCoord, zCoord, rotation, axis, FormHelper.formatDuration(entry.m()), entry.q() });
                checkNext = true;
            }
        }
        // The table gets a click listener separate from this frame's own empty MouseListener
        // methods.
        this.table = new ItemTable(this, this.tableModel);
        scrollPane.setViewportView(this.table);
        this.table.addMouseListener(new TableClickListener(this));
        final JPanel buttonPane = new JPanel();
        this.contentPanel.add(buttonPane, strings[37]);
        final JButton okButton = new JButton(strings[13]);
        // OK copies the name field into the sheet and calls s() on it before handing the sheet to
        // the project.
        okButton.addActionListener(e -> {
            final String[] sharedStrings2 = ObjectListFrame.getSharedStrings();
            this.sheet.a(textField.getText());
            this.sheet.s();
            // This sheet is the constructor parameter captured by the lambda, not this.sheet, so
            // the branch depends on whether the caller passed an existing sheet; a new sheet is
            // passed to project.a and, only when the shared strings are null, also to project.c.
            if (sheet == null) {
                if (this.getSheetList() != null) {
                    project.a(this.sheet);
                    if (sharedStrings2 == null) {
                        this.project.c(this.sheet);
                    }
                }
            }
            else {
                this.project.c(this.sheet);
            }
            // Restores every item to its saved attributes, undoing any moves made while picking
            // poses.
            this.refreshTransforms();
            this.setVisible(false);
        });
        buttonPane.setLayout(new MigLayout("", strings[43], strings[38]));
        buttonPane.add(okButton, strings[34]);
        final JButton cancelButton = new JButton(strings[1]);
        // Cancel only restores transforms and hides the window; entries already passed to sheet.a
        // by Add are not removed from the sheet object.
        cancelButton.addActionListener(e -> {
            this.refreshTransforms();
            this.setVisible(false);
        });
        buttonPane.add(cancelButton, strings[14]);
        // Once Logger2.bS() returns non-null, the shared strings become a new five-element array,
        // so later handlers that read them take the branches guarded by sharedStrings != null.
        if (Logger2.bS() != null) {
            ObjectListFrame.setSharedStrings(new String[5]);
        }
    }

    /**
     * Writes the translation column of item3.e() into the vector3f argument and returns angles
     * taken from am().a(); the argument must be an AppSession or the cast throws
     * ClassCastException.
     */
    private double[] eulerAngles(final Item3 item3, final Vector3f vector3f) {
        final Matrix42 matrix42 = ((AppSession)item3).am().a();
        final Matrix42 e = item3.e();
        vector3f.set(e.m03, e.m13, e.m23);
        return Euler.a(new Matrix4(matrix42));
    }

    /**
     * Calls a(new Vector32()) on the selected item, reads its pose from e(), converts the position
     * with CoordinateConverter.c and shows position and angles in a new frame.
     */
    private void showPointDialog(final JComboBox<String> comboBox) {
        final String[] sharedStrings = ObjectListFrame.getSharedStrings();
        final Item3 local = this.itemsByName.get((String)comboBox.getSelectedItem());
        local.a(new Vector32());
        final Vector3f vector3f = new Vector3f();
        double[] eulerAngles;
        computeAngles: {
            if (local instanceof AppSession) {
                eulerAngles = this.eulerAngles(local, vector3f);
                if (sharedStrings != null) {
                    break computeAngles;
                }
            }
            final Matrix42 e = local.e();
            vector3f.set(e.m03, e.m13, e.m23);
            eulerAngles = Euler.a(new Matrix4(e));
        }
        final Vector3 c = CoordinateConverter.c(vector3f.x, vector3f.y, vector3f.z);
        final JFrame frame = new JFrame(PointEditorFrame.strings[19]);
        // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing this frame releases it without
        // affecting the editor.
        frame.setDefaultCloseOperation(2);
        frame.getContentPane().setLayout(new MigLayout("", PointEditorFrame.strings[53], PointEditorFrame.strings[23]));
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", PointEditorFrame.strings[53], PointEditorFrame.strings[54]));
        // A lowered etched border with the title centered on the top edge.
        panel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), PointEditorFrame.strings[19], 2, 2, null, null));
        frame.getContentPane().add(panel, PointEditorFrame.strings[56]);
        panel.add(new JLabel(PointEditorFrame.strings[15]), PointEditorFrame.strings[56]);
        final JTextField textField = new JTextField();
        textField.setText(String.valueOf(FormHelper.truncate3(c.x)));
        textField.setColumns(10);
        panel.add(textField, PointEditorFrame.strings[11]);
        final JTextField textField2 = new JTextField();
        textField2.setText(String.valueOf(FormHelper.truncate3(c.y)));
        textField2.setColumns(10);
        panel.add(textField2, PointEditorFrame.strings[51]);
        final JTextField textField3 = new JTextField();
        textField3.setText(String.valueOf(FormHelper.truncate3(c.z)));
        textField3.setColumns(10);
        panel.add(textField3, PointEditorFrame.strings[6]);
        panel.add(new JLabel(PointEditorFrame.strings[29]), PointEditorFrame.strings[49]);
        final JTextField textField4 = new JTextField();
        // Each angle goes from radians to degrees before FormHelper.truncate3 shortens it for
        // display.
        textField4.setText(String.valueOf(FormHelper.truncate3(eulerAngles[0] * 180.0 / 3.141592653589793)));
        textField4.setColumns(10);
        panel.add(textField4, PointEditorFrame.strings[47]);
        final JTextField textField5 = new JTextField();
        textField5.setText(String.valueOf(FormHelper.truncate3(eulerAngles[1] * 180.0 / 3.141592653589793)));
        textField5.setColumns(10);
        panel.add(textField5, PointEditorFrame.strings[31]);
        final JTextField textField6 = new JTextField();
        textField6.setText(String.valueOf(FormHelper.truncate3(eulerAngles[2] * 180.0 / 3.141592653589793)));
        textField6.setColumns(10);
        panel.add(textField6, PointEditorFrame.strings[39]);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Walks the item list in order and applies each stored PropertyBag to the item with an
     * identity Matrix4 and all four flags set to true.
     */
    private void refreshTransforms() {
        final String[] sharedStrings = ObjectListFrame.getSharedStrings();
        int n = 0;
        // without the shared strings the first item is read before the bound is checked
        boolean checkBound = sharedStrings != null;
        while (!checkBound || n < this.items.size()) {
            final Item3 local = this.items.get(n);
            final PropertyBag attributes = this.attributesByName.get(local.L());
            final Matrix4 matrix4 = new Matrix4();
            matrix4.setIdentity();
            local.a(matrix4, attributes, true, true, true, true);
            ++n;
            checkBound = true;
        }
    }

    @Override
    public boolean handleKey(final KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case 17:
                return true;
            default:
                return true;
        }
    }

    /**
     * The mouse callbacks are empty; table clicks are handled by the TableClickListener added in
     * the constructor.
     */
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
    }

    static {
        // Decodes the string table from two encoded blocks with different keys.
        final String[] array = new String[60];
        // Index of the next slot in array, advanced once for each decoded segment across both
        // blocks.
        int count = 0;
        String encoded = "}s\014\032Y]hY7\034U\011FsY7\005U][tR\006\177v\006YL^\006o\177\015_]\022\010_r\004V\011\000;\015\012gJ3gro@aL5\010_r\004V\011\002;\014\016_r\004V\011\001;\014;\017HFEc\006su\002_JF\016_r\004V\011\003;\017;\017HFEc\010_r\004V\011\002;\015\001d\016_r\004V\011\003;\014;\017HFEc\022_r\004V\011\003;\0147[\032\030\036|Nx\037B\002s\\\010_r\004V\011\003;\014\022lx\033S][tR7@b\005\022B\02072\023\004}o\001I\010xb\032[][tR\014gJ3][]laL5at";
        int encodedLength = encoded.length();
        // Length of the first segment in this block; every later segment length is stored as the
        // single character just after the preceding segment.
        char segmentLength = '\u0016';
        int position = -1;
        int key = 24;
        boolean lastBlock = false;
        while (true) {
            ++position;
            // position starts at -1, so the first segment begins at 0; later the increment skips
            // the length character that was just read.
            final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position within the segment and is
                // combined with the block key before each character is XORed.
                switch (index % 7) {
                    case 0: {
                        mask = 36;
                        break;
                    }
                    case 1: {
                        mask = 15;
                        break;
                    }
                    case 2: {
                        mask = 112;
                        break;
                    }
                    case 3: {
                        mask = 34;
                        break;
                    }
                    case 4: {
                        mask = 49;
                        break;
                    }
                    case 5: {
                        mask = 42;
                        break;
                    }
                    default: {
                        mask = 3;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            array[count++] = new String(chars).intern();
            position += segmentLength;
            // If text remains, the character at position gives the next segment's length;
            // otherwise the block is finished.
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            // The second block sets lastBlock, so its end stops the loop instead of loading
            // another block.
            if (lastBlock) {
                break;
            }
            // The second block restarts with its own key 46 and a first segment length of 20, and
            // continues filling array where the first block stopped.
            encoded = "ZN-ekmBd\0011j?pEo\0017xzi\004KY7\177\010NT,mkmBd\010iD2`?7\015;\006QF,chY\010iD2`?4\0158\016iD2`?5\015;\0159~psU\016iD2`?5\015>\0159~psU\014ZN7bk$HnH*cm\005KO9`z\020KO9`zw\015\"E;kmaHy\010\010iD2`?4\015>\016iD2`?6\015;\0159~psU\004D@3i\015YI1{?tByH*epj\010iD2`?4\015:\015iD2`?4\015;\0159~ps\016MD*,yvBg\001-ozjH\025iD2`?4\0158\015?`vcCr\001,exlY\002Q|\016iD2`?7\015;\0159~psU\015iD2`?4\015:\0159~ps\001)\007yD-\177vkC\004Q|\005Q\012Q|\005kmkZWz\003\004DN*i\001S\016iD2`?5\015;\0159~psU\010iD2`?4\0159\010iD2`?4\015;\001P\016iD2`?6\015:\0159~psU\006QF,chY\010Q|\005QDYvW\004Q|\005Q\004DN*i\010iD2`?4\015:\016iD2`?5\0158\0159~psU\010iD2`?6\0159\010iD2`?6\015>";
            encodedLength = encoded.length();
            segmentLength = '\u0014';
            position = -1;
            key = 46;
            lastBlock = true;
        }
        // The array is assigned only after both blocks are decoded, so the constructor always sees
        // the complete table.
        strings = array;
    }
}
