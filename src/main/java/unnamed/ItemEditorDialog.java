/*
 * Shows a modal Swing dialog that lists the entries of an Attachment in an EntryTable, lets the
 * user add rows and edit rows that are in edit mode, and writes the table back to the Attachment
 * on save. The constructor builds the layout, copies the model's entries and selection into the
 * table and registers the dialog with AppContext3. Selection changes then drive which buttons are
 * enabled. Save and cancel both end in dispose, which unregisters the dialog, and isConfirmed
 * afterwards tells the caller which way it closed.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Dialog that stays registered with AppContext3 from construction until dispose, so it receives
 * path-change and key callbacks only while open.
 */
public class ItemEditorDialog extends JDialog implements PathChangeListener, KeyHandler {
    private final JPanel contentPanel;
    private static final long serialVersionUID = 2627537664082565699L;
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JButton addButton;
    private JButton editButton;
    private JLabel countLabel;
    private Entry3 selectedItem;
    private Attachment model;
    private EntryTable table;
    /**
     * Shared by the Escape key binding on the root pane, so pressing Escape anywhere in the window
     * behaves like the cancel button.
     */
    ActionListener cancelListener = e -> cancel();
    private JButton saveButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false unless save completes, so closing through the window frame or Escape reports not
     * confirmed.
     */
    private boolean confirmed = false;
    /**
     * Holds the titles, layout constraints, icon names and label prefixes used below; it is filled
     * once by the static initializer before any dialog is built.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] strings = new String[35];
        // Number of entries written so far; each decoded chunk goes into the next slot.
        int count = 0;
        String data = "\031\0324b\024\012c\013\025%bJ\010\011\036.k\031X+Z\0061\0340hN4\010\011\036.k\031Y+X\010\011\036.k\031Y+Z\006\011\032,d\\\005\021\011\036.k\031Y+[[q'\010El\030\0245\014/\037+s\031\014e\036\011+bJ\006/\0256u@I\010\011\036.k\031[+Z\0061\0340hN4\0049\0324b\010\011\036.k\031Y+Z\015\011\036.k\031Y+ZW%uV\036\0041&\031Z\011+\037&'\\\007\177\030\002\004\014\022.k\006\003\030-iJF\031\011\036.k\031Y+Y[q'\010Ej\006\022%iAIy\003\034*s\004\017\037+s\006.\022#kV\016\004/\037+s\0061\0340hN4\010\011\036.k\031X+Z\015\011\036.k\031Y+ZW%uV\036\010\003\0251bM\032+Z";
        int dataLength = "\031\0324b\024\012c\013\025%bJ\010\011\036.k\031X+Z\0061\0340hN4\010\011\036.k\031Y+X\010\011\036.k\031Y+Z\006\011\032,d\\\005\021\011\036.k\031Y+[[q'\010El\030\0245\014/\037+s\031\014e\036\011+bJ\006/\0256u@I\010\011\036.k\031[+Z\0061\0340hN4\0049\0324b\010\011\036.k\031Y+Z\015\011\036.k\031Y+ZW%uV\036\0041&\031Z\011+\037&'\\\007\177\030\002\004\014\022.k\006\003\030-iJF\031\011\036.k\031Y+Y[q'\010Ej\006\022%iAIy\003\034*s\004\017\037+s\006.\022#kV\016\004/\037+s\0061\0340hN4\010\011\036.k\031X+Z\015\011\036.k\031Y+ZW%uV\036\010\003\0251bM\032+Z".length();
        // Length of the first chunk in the first block; each later chunk length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\f';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk, and
        // later skips over each length character.
        int position = -1;
        int key = 49;
        boolean lastBlock = false;
        while (true) {
            position++;
            // For example, with position 0 and chunkLength 12, characters 0 to 11 form the first
            // chunk and character 12 holds the next length.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by its index within the chunk, so index 7 reuses the mask of index 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain, the character at the new position is the next chunk length,
            // and the loop's increment steps past it.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the second block is exhausted decoding stops; after the first block the loop
            // switches to the second one below.
            if (lastBlock) {
                break;
            }
            // Second block, decoded the same way with its own first chunk length and key.
            data = "uOl/\012V\"\020N~}\027[4\020Qy/\027\011uOl/\012V\"\012\001\003QE|\006YBw3\020\034&sNm1\007\023?_U8?\026Z=T\001l5\006\0234^Uj4\006@qUEq)\014Ak\020Ze\014k|C:\021\\&mzE\006>\006s@v>\006_\010uOl/\012V\"\012\012kFj2\024n\012mzE";
            dataLength = "uOl/\012V\"\020N~}\027[4\020Qy/\027\011uOl/\012V\"\012\001\003QE|\006YBw3\020\034&sNm1\007\023?_U8?\026Z=T\001l5\006\0234^Uj4\006@qUEq)\014Ak\020Ze\014k|C:\021\\&mzE\006>\006s@v>\006_\010uOl/\012V\"\012\012kFj2\024n\012mzE".length();
            chunkLength = '\u0013';
            position = -1;
            key = 107;
            lastBlock = true;
        }
        stringTable = strings;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Launches the dialog on the event dispatch thread.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new DialogLauncher());
    }

    /**
     * Create the dialog.
     */
    public ItemEditorDialog(@NotNull final Attachment model, @Nullable2 final Window parent) {
        // Application-modal, so setVisible(true) blocks the caller until dispose, after which
        // isConfirmed can be read.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        Logger2[] flags = EntryColumn.getFlags();
        contentPanel = new JPanel();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        //@formatter:off
        setTitle(Translator.translate(stringTable[7]));
        //@formatter:on
        try {
            this.model = model;
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape trigger cancel whichever child component has
            // focus.
            getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            //@formatter:off
            getContentPane().setLayout(new MigLayout(stringTable[25], stringTable[2], stringTable[10]));
            //@formatter:on
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, stringTable[13]);
            //@formatter:off
            contentPanel.setLayout(new MigLayout(stringTable[16], stringTable[34], stringTable[31]));
            headerLabel = new JLabel(Translator.translate(stringTable[26]));
            //@formatter:on
            headerLabel.setFont(new Font(stringTable[20], Font.BOLD, 12));
            contentPanel.add(headerLabel, stringTable[4]);
            //@formatter:off
            editButton = new JButton(Translator.translate(stringTable[21]));
            //@formatter:on
            editButton.addActionListener(e -> {
                // Uses the selected row of the table view; the button is only enabled while a
                // selected entry is in edit mode.
                int row = table.getTable().getSelectedRow();
                if (model.getState(row) == ActionState.ENABLED) {
                    table.getEditor().editRow(row);
                }
                // Refreshes the row count after the edit.
                updateCountLabel();
            });
            //@formatter:off
            editButton.setIcon(IconLoader.getIcon(stringTable[29], stringTable[19], 24));
            contentPanel.add(editButton, stringTable[1]);
            addButton = new JButton(" " + Translator.translate(stringTable[15]));
            addButton.setIcon(IconLoader.getIcon(stringTable[17], stringTable[28], 16));
            //@formatter:on
            addButton.addActionListener(e -> {
                // Appends a fresh entry, so the new row becomes the last row of the table.
                table.addEntry(new Entry3());
                updateCountLabel();
                // start editing the name cell of the new row
                JXTable table = this.table.getTable();
                int row = table.getRowCount()-1;
                // Converts the model index of the name column into its current view position,
                // because columns may be hidden or moved.
                int column = table.convertColumnIndexToView(EntryColumn.nameColumn.getIndex());
                this.table.getTable().setRowSelectionInterval(row, row);
                editCell(table, row, column);
            });
            contentPanel.add(addButton, stringTable[9]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, stringTable[6]);
            //@formatter:off
            tablePanel.setLayout(new MigLayout(stringTable[16], stringTable[10], stringTable[22]));
            //@formatter:on
            final JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, stringTable[24]);
            table = new EntryTable();
            scrollPane.setViewportView(table.getTable());
            countLabel = new JLabel(stringTable[33]);
            contentPanel.add(countLabel, stringTable[3]);
            table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
            //Init table
            table.hideColumn(EntryColumn.idColumn.getIndex());
            table.hideColumn(EntryColumn.editModeColumn.getIndex());
            TableColumnModel tcm = table.getTable().getColumnModel();
            //@formatter:off
            tcm.getColumn(EntryColumn.activeColumn.getIndex()).setPreferredWidth(10);
            tcm.getColumn(EntryColumn.idColumn.getIndex()).setPreferredWidth(20);
            tcm.getColumn(EntryColumn.nameColumn.getIndex()).setPreferredWidth(100);
            tcm.getColumn(EntryColumn.XColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(EntryColumn.YColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(EntryColumn.ZColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(EntryColumn.commentColumn.getIndex()).setPreferredWidth(200);
            //@formatter:on
            table.getTable().setAutoCreateRowSorter(true);
            // With a null parent the dialog is centered on the screen.
            setLocationRelativeTo(parent);
            // Copies the model's entries into the table one by one, in the model's order.
            Iterator<Entry3> it = model.getEntries().iterator();
            boolean skipCheck = flags == null;
            while (skipCheck || it.hasNext()) {
                skipCheck = false;
                Entry3 itemEntry = it.next();
                table.addEntry(itemEntry);
            }
            // Restores the model's stored selection before any buttons are configured.
            table.setSelection(model.getEntrySelection());
            // Stays disabled until a selection event reports an entry in edit mode.
            editButton.setEnabled(false); //initial state
            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, stringTable[18]);
            //@formatter:off
            buttonPanel.setLayout(new MigLayout(stringTable[16], stringTable[14], stringTable[10]));
            cancelButton = new JButton(Translator.translate(stringTable[32]));
            //@formatter:on
            cancelButton.addActionListener(e -> cancel());
            cancelButton.setIcon(IconLoader.getIcon(stringTable[17], stringTable[5], 16));
            buttonPanel.add(cancelButton, stringTable[12]);
            //@formatter:off
            saveButton = new JButton(Translator.translate(stringTable[11]));
            //@formatter:on
            saveButton.addActionListener(e -> save());
            saveButton.setIcon(IconLoader.getIcon(stringTable[17], stringTable[0], 16));
            buttonPanel.add(saveButton, stringTable[23]);
            // Paired with the unregister call in dispose.
            AppContext3.getInstance().register(this);
        }
        catch (Exception e) {
            // Any exception during setup is logged with its message rather than rethrown, so the
            // constructor still returns a dialog.
            Log.LOGGER.error(stringTable[30], e.getMessage());
        }
    }

    /**
     * Returns a listener that updates the button states once the table selection has settled.
     *
     * @return the selection listener
     */
    private ListSelectionListener selectionListener() {
        // Skips intermediate events while a selection is still being dragged, so the buttons
        // update once per settled selection.
        return e -> {
            if (!e.getValueIsAdjusting()) {
                updateButtonStates();
            }
        };
    }

    /**
     * Scrolls the cell into view, selects it and starts editing it; a text editor is focused and
     * given a default name.
     */
    private void editCell(JXTable table, int row, int column) {
        table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);
        final Component editor = table.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField tEdit = (JTextField) editor;
            // Default name is a prefix plus the one-based row number, so row index 4 gets the
            // suffix 5.
            tEdit.setText(stringTable[8]+(row+1));
            tEdit.selectAll();
        }
    }

    /**
     * Updates the button states from the selection and the model's edit state.
     */
    protected void updateButtonStates() {
        int viewRow = table.getTable().getSelectedRow();
        // Looks up the entry for the selected view row; with no selection selectedItem may be
        // null, which the next check allows for.
        selectedItem = table.getEntryModel().getEntry(viewRow);
        //@formatter:off
        boolean editModeSelected = selectedItem != null && model.isEditable() && selectedItem.isEditMode();
        //@formatter:on
        addButton.setEnabled(model.isEditable());
        editButton.setEnabled(editModeSelected);
    }

    /**
     * Marks the dialog as not confirmed and closes it without touching the model.
     */
    public void cancel() {
        confirmed = false;
        dispose();
    }

    /**
     * Writes the edited entries back to the attached {@link Attachment} object.
     * <p>
     * Default entries in edit mode get the edited attributes copied into them; entries beyond the defaults are added as copies.
     */
    public void save() {
        // Table rows are compared position by position with the model, so the first defaultCount
        // rows match the model's default entries by index.
        final List<Entry3> editItems = table.getEntries();
        final int defaultCount = model.getDefaultCount();
        Logger2[] flags = EntryColumn.getFlags();
        int userCount = 0;
        int i = 0, idx = editItems.size();
        boolean skipCheck = flags == null;
        if (skipCheck) {
            Logger2.log("");
        }
        while (skipCheck || i < idx) {
            skipCheck = false;
            Entry3 entry = editItems.get(i);
            // For example, with 3 defaults and 5 rows, rows 0 to 2 update their model entries only
            // if those are in edit mode, while rows 3 and 4 are added as copies.
            if (i < defaultCount) { // customization of a default entry?
                Entry3 item = model.getEntry(i);
                if (item.isEditMode()) {
                    // Copies the edited attributes into the existing default entry, so the model
                    // keeps the same object.
                    item.copyFrom(entry);
                    if (flags == null) {
                        model.addEntry(entry.copy());
                    }
                }
            }
            else {
                model.addEntry(entry.copy());
            }
            // Counts user-defined rows across both branches; the total is stored on the model
            // after the loop.
            if (entry.getType() == EntryType.USER_DEFINED) {
                userCount++;
            }
            i++;
        }
        model.setUserCount(userCount);
        // Stores the table data on the model with the flag set to true, then clears the modified
        // flag, since the edits are now saved.
        model.setData(table.getData(), true);
        model.setModified(false);
        // Set just before closing so a caller blocked on the modal dialog sees a confirmed save.
        confirmed = true;
        dispose();
    }

    /**
     * Refreshes the table whenever the registered path-change event fires.
     */
    @Override
    public void pathChanged(PathChangeEvent event) {
        table.refresh();
    }

    /**
     * Shows a fixed prefix followed by the number of rows in the table view, which is refreshed
     * after add and edit.
     */
    private void updateCountLabel() {
        //@formatter:off
        countLabel.setText(stringTable[27] + table.getTable().getRowCount());
        //@formatter:on
    }


    /**
     * {@link KeyHandler} callback for key events.
     *
     * @return always <code>true</code>
     */
    @Override
    public boolean handleKey(final KeyEvent event) {
        return true;
    }

    /**
     * Cancel, save and the close button all end here, so the AppContext3 registration made in the
     * constructor is removed on every closing path.
     */
    @Override
    public void dispose() {
        AppContext3.getInstance().unregister(this);
        super.dispose();
    }
}
