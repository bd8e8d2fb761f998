package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ExtraSettingsPanel extends EntryEditorFrame implements AnnotationHost, MouseListener {
    HashMap<String, TimelineNode> tabsByName = new HashMap<>();
    private HashMap<String, Category> sessionsByName = new HashMap<>();
    CoordinateRow firstSection = null;
    CoordinateRow secondSection = null;
    private ArrayList<Item3> listItems;
    JComboBox nameCombo;
    JComboBox listCombo = null;
    private JTextField hiddenField;
    private JComboBox unusedCombo;
    private JComboBox unusedCombo2;
    JTextField textField;
    private String[] names;
    JComboBox firstCombo;
    JComboBox secondCombo;
    HashMap<String, Entry3> firstMap = new HashMap<>();
    HashMap<String, Entry3> secondMap = new HashMap<>();
    JComboBox spareCombo;
    JComboBox spareCombo2;
    FormFields sectionQ;
    FormFields sectionR;
    FormFields sectionS;
    FormFields sectionT;
    FormFields sectionU;
    FormFields sectionV;
    JButton actionButton = null;
    JComboBox filterCombo = null;
    CoordinateRow firstSelection = null;
    CoordinateRow secondSelection = null;
    private EntryEditorFrame parentPanel = null;
    JTextField searchField = null;
    JCheckBox checkBox;
    JButton addButton;
    JButton deleteButton;
    JLabel infoLabel;
    JLabel statusLabel;
    JCheckBox enableCheck;
    JRadioButton radioB = null;
    JPanel formPanel2;
    private JCheckBox toggleCheck;
    JPanel extraPanel;
    EntryEditorFrame subDialog;
    JCheckBox defaultCheck;
    /** The node whose keys and parent the panel edits (its activity). */
    final TimelineNode node;

    public static void main(String[] args) {
        EventQueue.invokeLater(new LauncherTask());
    }

    @Override
    public HashMap<String, TimelineNode> getActivitiesByName() {
        return tabsByName;
    }

    public HashMap<String, Category> getSessionsByName() {
        return sessionsByName;
    }

    @Override
    public ArrayList<Folder> getSessionItems() {
        return session.getFolders();
    }

    public ExtraSettingsPanel(String titleText, MainFrame5 contextInfo, TimelineNode activityNode) {
        super(titleText, contextInfo, activityNode);
        this.node = activityNode;
        EntryEditorFrame editorPanel = this;
        editorPanel.nameSection.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings5[53], 2, 2, null, null));
        editorPanel.detailSection.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings5[45], 2, 2, null, null));
        editorPanel.buildUi();
    }

    private void showDialogAll() {
        openDialog(true, true, true, true, true, true);
    }

    final void openDialog(boolean singlePerson, boolean groupActivity, boolean customSetting, boolean vehiclePart, boolean positionData, boolean personalityTrait) {
        EntryEditorFrame baseEditorPanel = new KeyOptionsDialog(this, strings5[27], this.context, this.activity, singlePerson, groupActivity, customSetting, vehiclePart, positionData, personalityTrait);
        baseEditorPanel.detailSection.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings5[69], 2, 2, null, null));
        baseEditorPanel.formPanel.remove(baseEditorPanel.tableSection);
        baseEditorPanel.buildUi();
        baseEditorPanel.setVisible(true);
    }

    @Override
    protected void buildDetailSection() {
        formPanel2 = new JPanel();
        formPanel2.setLayout(new MigLayout("", strings5[26], strings5[17]));
        this.detailSection.add(formPanel2, strings5[38]);
        toggleCheck = new JCheckBox(strings5[31]);
        this.detailSection.add(toggleCheck, strings5[47]);
        extraPanel = new ExtraPanel(this);
        toggleCheck.addActionListener(new ToggleCheckListener(this));
        extraPanel.setLayout(new MigLayout("", strings5[43], strings5[35]));
        populateCombos();
        buildExtraControls(true);
        addSettingsButton();
    }

    private void addSettingsButton() {
        JButton button = new JButton(strings5[32]);
        button.addActionListener(new AddSettingsListener(this));
        this.detailSection.add(button, strings5[9]);
    }

    private void populateCombos() {
        Logger2[] flags = EntryEditorFrame.getFlags();
        this.listItems = null;
        if (this.session != null) {
            this.listItems = this.session.getItems();
        }
        this.names = null;
        if (this.project.getTimelineNodes().size() > 0) {
            this.names = new String[this.project.getTimelineNodes().size() - 1];
        }
        int index = 0;
        Iterator iterator = this.project.getTimelineNodes().iterator();
        boolean skipFirstCheck = flags != null;
        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            TimelineNode candidate = (TimelineNode) iterator.next();
            if (candidate != this.activity) {
                candidate.getNode();
                this.names[index] = candidate.getName();
                this.tabsByName.put(candidate.getName(), candidate);
                ++index;
            }
        }
        if (this.names != null && names.length > 0 && flags == null) {
            this.listCombo = new JComboBox<>(this.names);
        } else {
            this.listCombo = new JComboBox<>();
        }
        JLabel idLabel = new JLabel(strings5[56]);
        this.formPanel2.add(idLabel, strings5[40]);
        this.textField = new JTextField();
        this.textField.setText("");
        this.textField.setColumns(10);
        this.formPanel2.add(this.textField, strings5[59]);
        JLabel nameLabel = new JLabel(strings5[24]);
        this.formPanel2.add(nameLabel, strings5[44]);
        if (this.names != null && names.length > 0 && flags == null) {
            this.nameCombo = new JComboBox<>(this.names);
        } else {
            this.nameCombo = new JComboBox<>();
        }
        this.nameCombo.addActionListener(new NameComboListener(this));
        this.formPanel2.add(this.nameCombo, strings5[10]);
        JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setLayout(new MigLayout("", strings5[43], strings5[35]));
        JLabel defaultLabel = new JLabel(strings5[4]);
        this.formPanel2.add(defaultLabel, strings5[68]);
        this.defaultCheck = new JCheckBox(strings5[46], true);
        this.formPanel2.add(this.defaultCheck, strings5[12]);
        this.defaultCheck.addActionListener(new DefaultCheckListener(this, buttonPanel2));
        JButton showAllButton = new JButton(strings5[21]);
        showAllButton.addActionListener(new ShowAllListener(this));
        buttonPanel2.add(showAllButton, strings5[59]);
        JButton clearButton = new JButton(strings5[25]);
        clearButton.addActionListener(new ClearListener(this));
        buttonPanel2.add(clearButton, strings5[52]);
    }

    private void buildExtraControls(boolean status) {
        Logger2[] flags = EntryEditorFrame.getFlags();
        this.enableCheck = new JCheckBox(strings5[72]);
        if (!Edition.MY4D_EXTENDED.isEnabled()) return;
        JLabel infoLabel = new JLabel(strings5[22]);
        infoLabel.setEnabled(status);
        this.extraPanel.add(infoLabel, strings5[33]);
        JButton overviewButton = new JButton(strings5[60]);
        overviewButton.addActionListener(e -> this.showDialogAll());
        overviewButton.setEnabled(status);
        this.extraPanel.add(overviewButton, strings5[6]);
        JRadioButton singleRadio = new JRadioButton(strings5[18]);
        singleRadio.setMnemonic(66);
        singleRadio.setActionCommand(strings5[55]);
        singleRadio.setSelected(true);
        singleRadio.addActionListener(new DisableOnSelectListener(this));
        singleRadio.setEnabled(status);
        this.extraPanel.add(singleRadio, strings5[13]);
        this.radioB = new JRadioButton(strings5[8]);
        this.radioB.setMnemonic(67);
        this.radioB.setActionCommand(strings5[19]);
        this.radioB.addActionListener(new EnableOnSelectListener(this));
        this.radioB.setEnabled(status);
        this.extraPanel.add(this.radioB, strings5[7]);
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(singleRadio);
        radioGroup.add(this.radioB);
        String[] filterOptions = new String[]{strings5[3]};
        if (filterOptions != null && filterOptions.length > 0 && flags == null) {
            this.filterCombo = new JComboBox<>(filterOptions);
        } else {
            this.filterCombo = new JComboBox<>();
        }
        this.filterCombo.setEnabled(false);
        this.filterCombo.addActionListener(new NoOpActionListener(this));
        this.extraPanel.add(this.filterCombo, strings5[28]);
        this.subDialog = new SettingsPanel(this, strings5[73], this.context, this.activity);
        this.subDialog.detailSection.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings5[51], 2, 2, null, null));
        this.subDialog.formPanel.remove(this.subDialog.tableSection);
        this.subDialog.buildUi();
        this.subDialog.setVisible(false);
        this.actionButton = new JButton(strings5[36]);
        this.actionButton.setEnabled(false);
        this.actionButton.addActionListener(new ShowDialogListener(this));
        this.extraPanel.add(this.actionButton, strings5[49]);
        this.enableCheck = new JCheckBox(strings5[64]);
        this.enableCheck.addActionListener(new ToggleControlsListener(this));
        this.enableCheck.setEnabled(status);
        this.extraPanel.add(this.enableCheck, strings5[54]);
        this.infoLabel = new JLabel(strings5[42]);
        this.infoLabel.setVisible(false);
        this.infoLabel.setEnabled(false);
        this.infoLabel.setEnabled(status);
        this.extraPanel.add(this.infoLabel, strings5[34]);
        Item3 node = this.activity.getNode();
        Attachment attached = FormHelper.castTarget(node);
        List<Entry3> entries = attached != null ? attached.getEntries() : null;
        String[] itemNames = null;
        if (entries != null) {
            itemNames = new String[entries.size()];
            int index = 0;
            boolean skipFirstCheck = flags != null;
            while (skipFirstCheck || index < entries.size()) {
                skipFirstCheck = false;
                Entry3 field = entries.get(index);
                itemNames[index] = field.getName();
                ++index;
                this.firstMap.put(field.getName(), field);
            }
        }
        if (itemNames != null && itemNames.length > 0 && flags == null) {
            this.firstCombo = new JComboBox<>(itemNames);
        } else {
            this.firstCombo = new JComboBox<>();
        }
        this.firstCombo.setVisible(false);
        this.firstCombo.setEnabled(false);
        this.firstCombo.setEnabled(status);
        this.extraPanel.add(this.firstCombo, strings5[0]);
        this.addButton = new JButton(strings5[70]);
        this.addButton.addActionListener(new ExecuteActionListener(this));
        this.addButton.setVisible(false);
        this.addButton.setEnabled(false);
        this.addButton.setEnabled(status);
        this.extraPanel.add(this.addButton, strings5[48]);
        this.statusLabel = new JLabel(strings5[39]);
        this.statusLabel.setVisible(false);
        this.statusLabel.setEnabled(false);
        this.statusLabel.setEnabled(status);
        this.extraPanel.add(this.statusLabel, strings5[16]);
        String selectedName = (String) this.nameCombo.getSelectedItem();
        TimelineNode selectedTab = this.tabsByName.get(selectedName);
        Item3 selectedNode = null;
        if (selectedTab != null) {
            selectedNode = selectedTab.getNode();
        }
        Attachment otherAttached = null;
        if (selectedNode != null) {
            otherAttached = FormHelper.castTarget(selectedNode);
        }
        List<Entry3> otherItems = otherAttached != null ? otherAttached.getEntries() : null;
        String[] otherNames = null;
        if (otherItems != null) {
            otherNames = new String[otherItems.size()];
            int index = 0;
            boolean skipFirstCheck = flags != null;
            while (skipFirstCheck || index < otherItems.size()) {
                skipFirstCheck = false;
                Entry3 field = otherItems.get(index);
                otherNames[index] = field.getName();
                ++index;
                this.secondMap.put(field.getName(), field);
            }
        }
        if (otherNames != null && otherNames.length > 0 && flags == null) {
            this.secondCombo = new JComboBox<>(otherNames);
        } else {
            this.secondCombo = new JComboBox<>();
        }
        this.secondCombo.setVisible(false);
        this.secondCombo.setEnabled(false);
        this.secondCombo.setEnabled(status);
        this.extraPanel.add(this.secondCombo, strings5[14]);
        this.deleteButton = new JButton(strings5[23]);
        this.deleteButton.setVisible(false);
        this.deleteButton.setEnabled(false);
        this.deleteButton.addActionListener(new ComboSelectionListener(this));
        this.deleteButton.setEnabled(status);
        this.extraPanel.add(this.deleteButton, strings5[71]);
    }

    @Override
    protected Object[] getColumnNames() {
        return new Object[]{strings5[58], strings5[66], strings5[11], strings5[65], strings5[63], strings5[29], strings5[57], strings5[2], strings5[61]};
    }

    @Override
    protected void loadRows() {
        Logger2[] flags = EntryEditorFrame.getFlags();
        if (this.activity.getKeys().size() <= 0) return;
        Iterator iterator = this.activity.getKeys().iterator();
        boolean skipFirstCheck = flags != null;
        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            Reservation keyframe = (Reservation) iterator.next();
            Object[] row = new Object[9];
            row[0] = keyframe.getName();
            row[1] = keyframe.getNote();
            if (keyframe.getTarget() != null) {
                row[2] = keyframe.getTarget().getName();
            } else {
                row[2] = "";
            }
            row[3] = strings5[67];
            row[4] = strings5[30];
            row[5] = strings5[30];
            row[6] = FormHelper.formatCalendar(keyframe.getCalendar());
            row[7] = DateFormatter.format(new Date(keyframe.getStartTime()), strings5[62]);
            row[8] = DateFormatter.format(new Date(keyframe.getEndTime()), strings5[50]);
            this.tableModel.addRow(row);
        }
    }

    @Override
    protected void addTableListeners() {
        this.table.addMouseListener(new TableRowMouseListener(this));
    }

    @Override
    protected void addActionButtons() {
        JButton addRoomButton = new JButton(strings5[1]);
        addRoomButton.addActionListener(new AddRoomActionListener(this));
        this.buttonPanel.setLayout(new MigLayout("", strings5[41], strings5[15]));
        this.buttonPanel.add(addRoomButton, strings5[5]);
        JButton hideButton = new JButton(strings5[20]);
        hideButton.addActionListener(new HidePanelActionListener(this));
        this.buttonPanel.add(hideButton, strings5[37]);
    }

    private static final String[] strings5;

    // Decodes the string table: length-prefixed chunks XORed with a rotating key.
    static {
        String[] decoded = new String[74];
        int count = 0;
        String packed = "\001\010oM\020\037:VAdS_Yb\005#\035sMI\0051\031bSD\0126\032l\001@As\014\031p\0125\005lMU\016i\022\014m\010\001\010oM\020\036:R\010\001\010oM\020\037:R\010\001\010oM\020\037:S\006.\004mJUJ\010\001\010oM\020\036:Q\016\001\010oM\020\037:SAdS_Yb\0066\014qFUZ\010\001\010oM\020\037:P\010\001\010oM\020\036:S\016\001\010oM\020\037:WAdS_Yb\00290\030\001\010oM\020\036:WAbMYIt\032MwSQGv\013\003d\01090X|ksA?\005$\004{DT\006\016\004mJUJ\006!\014mBUB\010&\014wDC\0004L\005.\004mJ\012\0131\010oDSZ:\022\014qU\0062\014qD^Z\012!\001f@B\016q\007\024p\01090XFBAm?\013)\010z\001_^n\013\002mR\016\001\010oM\020\036:PAdS_Yb\004.\004mJ\003LC-\014.\004mJ\020Aj\026\004lOC\007#\011g\001[Kc\010\001\010oM\020\036:R\030\001\010oM\020\036:VAbMYIt\032MwSQGv\013\003d\01490X|ksA?6^zm\0112\002jOD]4LC\010\001\010oM\020\037:R\021\001\010oM\020\036:RM1\001\001\002}\020\002t\0242\002jOD\016u\004MwIU\016j\003\037fOD\024\030\001\010oM\020\036:RAbMYIt\032MwSQGv\013\003d\00490X|\0232\002jOD\016u\004MwIY]:\014\002gD\012\01290XFBAm?6^\030\001\010oM\020\036:SAbMYIt\032MwSQGv\013\003d\0172\014qD^Z:\003\003g\001[Kc\021\002\015\003\014\001\010oM\020\036:SM1\001\001\010\001\010oM\020\034:V\010\001\010oM\020\037:P\023\006\011,l}\001c\033\024z\001xf \017\0009RC\0062\002jOD]\010\001\010oM\020\034:R\004,\002gD\014\001\010oM\020\036:QM0\001\001\005\004\004{DT\004,\002wD\010&\030q@DGu\014\003)\010z\016\001\010oM\020\037:RAdS_Yb\012-\035wH_@iLC-\003'\003g";
        int packedLength = "\001\010oM\020\037:VAdS_Yb\005#\035sMI\0051\031bSD\0126\032l\001@As\014\031p\0125\005lMU\016i\022\014m\010\001\010oM\020\036:R\010\001\010oM\020\037:R\010\001\010oM\020\037:S\006.\004mJUJ\010\001\010oM\020\036:Q\016\001\010oM\020\037:SAdS_Yb\0066\014qFUZ\010\001\010oM\020\037:P\010\001\010oM\020\036:S\016\001\010oM\020\037:WAdS_Yb\00290\030\001\010oM\020\036:WAbMYIt\032MwSQGv\013\003d\01090X|ksA?\005$\004{DT\006\016\004mJUJ\006!\014mBUB\010&\014wDC\0004L\005.\004mJ\012\0131\010oDSZ:\022\014qU\0062\014qD^Z\012!\001f@B\016q\007\024p\01090XFBAm?\013)\010z\001_^n\013\002mR\016\001\010oM\020\036:PAdS_Yb\004.\004mJ\003LC-\014.\004mJ\020Aj\026\004lOC\007#\011g\001[Kc\010\001\010oM\020\036:R\030\001\010oM\020\036:VAbMYIt\032MwSQGv\013\003d\01490X|ksA?6^zm\0112\002jOD]4LC\010\001\010oM\020\037:R\021\001\010oM\020\036:RM1\001\001\002}\020\002t\0242\002jOD\016u\004MwIU\016j\003\037fOD\024\030\001\010oM\020\036:RAbMYIt\032MwSQGv\013\003d\00490X|\0232\002jOD\016u\004MwIY]:\014\002gD\012\01290XFBAm?6^\030\001\010oM\020\036:SAbMYIt\032MwSQGv\013\003d\0172\014qD^Z:\003\003g\001[Kc\021\002\015\003\014\001\010oM\020\036:SM1\001\001\010\001\010oM\020\034:V\010\001\010oM\020\037:P\023\006\011,l}\001c\033\024z\001xf \017\0009RC\0062\002jOD]\010\001\010oM\020\034:R\004,\002gD\014\001\010oM\020\036:QM0\001\001\005\004\004{DT\004,\002wD\010&\030q@DGu\014\003)\010z\016\001\010oM\020\037:RAdS_Yb\012-\035wH_@iLC-\003'\003g"
                .length();
        char chunkLength = '\u000e';
        int position = -1;
        outer: while (true) {
            int key = 15;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int keyValue = key;
                boolean checkLength = charCount > 1;
                while (true) {
                    if (checkLength) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings5 = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "[Tq1 \\>FI'\\%;}R]d\017\036\012|_0\030\004\007.P^-\017~^=\024\002\001gP^~\014\014\0013L\007p@*\025\002\0354\004q_*\031\012p@*\025\002\0354\021\036p\030\\U2\020MCg\015\034?\020\004\024)G\020*\016\014\032+V^9\007p@*\025\002\0354\013lU2\031\016\007gOQ,\010\010\\U2\020MAg\012\017~^=\024\002\001gP^~\014\014\0013L\013sY0\027M\003(V^*\017";
                                    packedLength = "[Tq1 \\>FI'\\%;}R]d\017\036\012|_0\030\004\007.P^-\017~^=\024\002\001gP^~\014\014\0013L\007p@*\025\002\0354\004q_*\031\012p@*\025\002\0354\021\036p\030\\U2\020MCg\015\034?\020\004\024)G\020*\016\014\032+V^9\007p@*\025\002\0354\013lU2\031\016\007gOQ,\010\010\\U2\020MAg\012\017~^=\024\002\001gP^~\014\014\0013L\013sY0\027M\003(V^*\017"
                                            .length();
                                    chunkLength = '\u0013';
                                    position = -1;
                                    break;
                            }
                            key = 82;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLength = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 109;
                                break;
                            case 1:
                                mask = 98;
                                break;
                            case 2:
                                mask = 12;
                                break;
                            case 3:
                                mask = 46;
                                break;
                            case 4:
                                mask = 63;
                                break;
                            case 5:
                                mask = 33;
                                break;
                            default:
                                mask = 21;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (keyValue ^ mask));
                        index++;
                        if (keyValue != 0) {
                            checkLength = true;
                            break;
                        }
                        target = keyValue;
                    }
                }
            }
        }
    }
}
