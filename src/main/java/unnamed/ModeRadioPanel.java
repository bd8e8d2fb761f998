/*
 * Builds a toolbar of radio buttons, each choosing a creation mode identified by a numeric item
 * case, and keeps their selected, enabled and visible states in step with the application. The
 * constructor reads the basic-mode flag, then init either adds a fixed set of buttons through
 * addAllButtons, each gated by basic mode, edition flags or extended features, or loads button
 * definitions from a settings list into four parallel lists. Buttons made by addButton share a
 * ButtonGroup and call canSelect, which may start their mode; loaded buttons report to the
 * controller and are the ones that updateVisibility, setSelectedValue, updateSelection and
 * resetSelection walk. Labels, commands, icon suffixes and log messages come from a string table
 * decoded once when the class loads.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModeRadioPanel extends OptionPanel {
    private static final long serialVersionUID = 1;
    /**
     * Set from the app in the constructor before init runs, because init, most addButton methods
     * and updateSelection branch on it.
     */
    protected boolean basicMode = false;

    /**
     * Shared by every button that addButton makes so that selecting one deselects the others; init
     * creates it only in basic mode and removeAll replaces it, so addButton relies on one of those
     * having run first.
     */
    @Nullable2
    private ButtonGroup buttonGroup = null;
    /**
     * Assigned by addDefaultButton; selectDefault and the basic-mode branch of updateSelection
     * need it to be set already.
     */
    private JRadioButton defaultButton;

    /**
     * Filled only by loadButtons and appended to in step with labels, values and tooltips, so
     * index i in each list describes the same button; checkButton reads values and tooltips by
     * that shared index.
     */
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();

    @Deprecated
    private List<String> labels = new ArrayList<>();

    /**
     * Item case of each loaded button, or -1 when its settings line had no fifth field.
     */
    @Deprecated
    private List<Integer> values = new ArrayList<>();

    @Deprecated
    private List<String> tooltips = new ArrayList<>();
    /**
     * Starts as the default command; setSelectedValue only ever stores non-default commands here.
     */
    public String selectedValue = strings[50];
    /**
     * Filled by the static block below with 62 entries; every strings[n] in this class indexes
     * into it.
     */
    private static final String[] strings;

    static {
        // decodes the string table, chunk by chunk, from two encoded parts
        String[] decoded = new String[62];
        int count = 0;
        String data = "]h][kezD\177\016hUtoREG{H}wAOV\017hUtoREG{H}wJIVn\005[kP@c\003JuR\010huTOre\"\013\013hUtoREG{Nak\034ihI\016`rwF'XZu zJtT\016gn|\013oTGahl\023\177fV\016qilC'P@&R^\013d^Jc\006}H}{KE'\177oT\016er}JsXAh uDcT]&cw^kU\016hol\013eT\016joyObU\000\013XwYKtehDn_Z\006XwYKte\005[hX@r\007XbRZoov\011ttTBcclNc\014hUtoREG{Hx`R\006xB}kET\013hUtoREGgN\177k\015HuTOriwEJ^Jcs\006to^Xcr\007n_e|SD]\006Xb]Ket\035n\177E\\ssqDi\021A` y\013wXMme|\013hDZjivN\030juR\016rhjDrVF&tpYbT\016voqEsB\016hUtoREGfBp}SR]\"nk]Gvs}\013eH\016otk\013dT@rr}\013f_J&toD'PVcs\006HnCMje\026hUtoREGhNcmJEG\030XaaONLx\005[uX]k\015hUtoREGhNcmJE\035huTOriwE'\\Abek\021'EFc zJtXM&s}_\013xH}gB_HyNbc\010[h]WjivN xwYKte8I~\021Grs8Hb_Zte8JiU\016g hDn_Z\011ttTBcclNc\003_fV\"{nAK&fq_sTJ&tw\013sYK&s{Ji\021Or y\013w^Ght\016hUtoREGnK}gVS]\006to^Xcr\007N\177E\\sd}\037hnCMje8I~\021Grs8Hb_Zte8JiU\016ta|BrB\010n_ekHD]o\017n_e|SD]tHdzJIVn!{uX]k ~Yh\\\016g hDkHIin8JiU\016g pNnVFr\005xH}gB\015}H}{KEGxWykTE\012}H}{KEGiHi\007Nk]Gvs}\020n_ekHD]oXbkETQdI\006xB}kET\012hUtoREG\177Fv\007HnCMje+\007[h]Waov\017n_ekHD]oXb~NEJn\004[nAK\014hUtoREG{Kp`C\007xBvcCNL";
        int dataLength = "]h][kezD\177\016hUtoREG{H}wAOV\017hUtoREG{H}wJIVn\005[kP@c\003JuR\010huTOre\"\013\013hUtoREG{Nak\034ihI\016`rwF'XZu zJtT\016gn|\013oTGahl\023\177fV\016qilC'P@&R^\013d^Jc\006}H}{KE'\177oT\016er}JsXAh uDcT]&cw^kU\016hol\013eT\016joyObU\000\013XwYKtehDn_Z\006XwYKte\005[hX@r\007XbRZoov\011ttTBcclNc\014hUtoREG{Hx`R\006xB}kET\013hUtoREGgN\177k\015HuTOriwEJ^Jcs\006to^Xcr\007n_e|SD]\006Xb]Ket\035n\177E\\ssqDi\021A` y\013wXMme|\013hDZjivN\030juR\016rhjDrVF&tpYbT\016voqEsB\016hUtoREGfBp}SR]\"nk]Gvs}\013eH\016otk\013dT@rr}\013f_J&toD'PVcs\006HnCMje\026hUtoREGhNcmJEG\030XaaONLx\005[uX]k\015hUtoREGhNcmJE\035huTOriwE'\\Abek\021'EFc zJtXM&s}_\013xH}gB_HyNbc\010[h]WjivN xwYKte8I~\021Grs8Hb_Zte8JiU\016g hDn_Z\011ttTBcclNc\003_fV\"{nAK&fq_sTJ&tw\013sYK&s{Ji\021Or y\013w^Ght\016hUtoREGnK}gVS]\006to^Xcr\007N\177E\\sd}\037hnCMje8I~\021Grs8Hb_Zte8JiU\016ta|BrB\010n_ekHD]o\017n_e|SD]tHdzJIVn!{uX]k ~Yh\\\016g hDkHIin8JiU\016g pNnVFr\005xH}gB\015}H}{KEGxWykTE\012}H}{KEGiHi\007Nk]Gvs}\020n_ekHD]oXbkETQdI\006xB}kET\012hUtoREG\177Fv\007HnCMje+\007[h]Waov\017n_ekHD]oXb~NEJn\004[nAK\014hUtoREG{Kp`C\007xBvcCNL".length();
        // Length of the first chunk; after each chunk, the next length is read from the single
        // character that follows it.
        char chunkLength = '\t';
        int pos = -1;
        // Combined with a per-position mask for every character; the second part switches to its
        // own key.
        int key = 73;
        boolean lastPart = false;
        while (true) {
            // Skips the length character before cutting the next chunk; starting at -1 makes the
            // first chunk begin at 0.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and restarts at index 0 for each chunk.
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                // XOR with the combined key and mask, applied in place on the chunk's copy of the
                // characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // With a first length of 9, the chunk covers characters 0 to 8, pos becomes 9, the
            // character at 9 becomes the next length, and pos++ then starts the next chunk at 10.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The first part running out switches to the second part; running out after the second
            // part ends decoding.
            if (lastPart) {
                break;
            }
            data = "OrSHub`MrUVc~`\\o_Gut\004`Ixl\007_eU]hhq\007aEwzTUZ";
            dataLength = "OrSHub`MrUVc~`\\o_Gut\004`Ixl\007_eU]hhq\007aEwzTUZ".length();
            chunkLength = '\u0014';
            pos = -1;
            key = 110;
            lastPart = true;
        }
        strings = decoded;
    }

    public boolean isBasicMode() {
        return this.basicMode;
    }

    /**
     * basicMode must be read before init builds the buttons, and the layout is set only after the
     * buttons have been added.
     */
    ModeRadioPanel(AppWindow app, int preferredWidth) {
        super(app, preferredWidth);
        this.basicMode = getApp().isBasicMode();
        init();
        setLayout(new PanelLayout(0));
    }

    @Override // unnamed.OptionPanel
    public final boolean init() {
        if (this.basicMode) {
            this.buttonGroup = new ButtonGroup();
        }
        // Runs before any button is created, so the app's mode state is set ahead of any button
        // selection.
        getApp().execute(Command2.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            if (isBasicMode()) {
                Log.logger.info(strings[31]);
                addAllButtons();
                return true;
            }
            loadButtons();
        } catch (Exception e2) {
            Log.logger.error(strings[10]);
            Log.logger.error(e2.getLocalizedMessage());
            // without modes of the settings the bar offers its own
            removeAll();
            addAllButtons();
        }
        return true;
    }

    @Deprecated
    private void loadButtons() {
        // Each settings line must give a label, command, icon base name and message, and may add
        // an item case and a tooltip; lines with fewer than four parts are ignored.
        for (String line : (List<String>) controller.getSettings().getValue(strings[19])) {
            String[] parts = line.split("");
            if (parts != null) {
                if (parts.length >= 4) {
                    String label = parts[0].trim();
                    String command = parts[1].trim();
                    String attName = parts[2].trim();
                    Messages msg = new Messages(null, parts[3].trim());
                    int itemCase = -1;
                    if (parts.length >= 5) {
                        try {
                            itemCase = Integer.parseInt(parts[4].trim());
                        } catch (Exception e) {
                            // lines with an unparsable item case are skipped
                            continue;
                        }
                    }
                    String tooltip = "";
                    if (parts.length >= 6) {
                        tooltip = parts[5].trim();
                    }
                    // Loads three icons: the base name and the base name with each of two
                    // suffixes.
                    List icons = ButtonFactory.loadIcons(new String[] {attName, new StringBuilder(String.valueOf(attName)).append(strings[20]).toString(), new StringBuilder(String.valueOf(attName)).append(strings[15]).toString()});
                    JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getButtonSize(), command, null, msg, getButtonStyle());
                    button.addActionListener(controller);
                    // Only the button whose command equals the default command starts out
                    // selected.
                    button.setSelected(command.equals(strings[50]));
                    // Added to all four lists even when the check below keeps it off the panel, so
                    // the lists can hold more buttons than the panel shows.
                    this.buttons.add(button);
                    this.labels.add(label);
                    this.values.add(Integer.valueOf(itemCase));
                    this.tooltips.add(tooltip);
                    // Item case 3425 is shown only when the RFTAG edition is enabled; every other
                    // item case is always added.
                    if (itemCase != 3425 || Edition.RFTAG.isEnabled()) {
                        add(button);
                    }
                }
            }
        }
    }

    @Override // unnamed.OptionPanel
    public void removeAll() {
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    /**
     * Call order is display order; the default button is added and selected before any other, so
     * the panel opens in the default mode.
     */
    private void addAllButtons() {
        addDefaultButton();
        selectDefault();
        addButton3202();
        addButton3204();
        addButton3203();
        addButton3201();
        addButton3105A();
        addButton3105B();
        addButton3105C();
        addButton3105D();
        addButton3306();
        addButton3430A();
        addButton3430B();
        addButton3430C();
        addButton3408A();
        addButton3424();
        addButton3425();
        addButton1005();
        addButton3408B();
        addButton1002();
    }

    public void addDefaultButton() {
        this.defaultButton = addButton(strings[22], strings[50], 0);
    }

    /**
     * Like most of the methods below, this adds nothing in basic mode; only the default, 3201,
     * 3105A and 1005 buttons are added unconditionally.
     */
    public void addButton3202() {
        if (!this.basicMode) {
            addButton(strings[59], strings[18], 3202);
        }
    }

    public void addButton3204() {
        if (!this.basicMode) {
            addButton(strings[53], strings[1], 3204);
        }
    }

    public void addButton3203() {
        if (!this.basicMode) {
            addButton(strings[33], strings[2], 3203);
        }
    }

    public void addButton3201() {
        addButton(strings[13], strings[16], 3201);
    }

    public void addButton3105A() {
        addButton(strings[27], strings[30], 3105, strings[41]);
    }

    public void addButton3105B() {
        if (!this.basicMode) {
            addButton(strings[52], strings[28], 3105);
        }
    }

    public void addButton3105C() {
        if (!this.basicMode) {
            addButton(strings[4], strings[58], 3105, strings[24]);
        }
    }

    public void addButton3105D() {
        if (!this.basicMode) {
            addButton(strings[48], strings[38], 3105, strings[26]);
        }
    }

    public void addButton3306() {
        if (!this.basicMode) {
            addButton(strings[3], strings[56], 3306);
        }
    }

    /**
     * Needs both a non-basic panel and the VolumeObjectCreation edition.
     */
    public void addButton3430A() {
        if (!this.basicMode && Edition.VolumeObjectCreation.isEnabled()) {
            addButton(strings[0], strings[47], 3430, strings[7]);
        }
    }

    public void addButton3430B() {
        if (!this.basicMode) {
            addButton(strings[29], strings[32], 3430, strings[44]);
        }
    }

    public void addButton3430C() {
        if (!this.basicMode) {
            addButton(strings[40], strings[43], 3430, strings[23]);
        }
    }

    public void addButton3408A() {
        if (!this.basicMode && Edition.VolumeObjectCreation.isEnabled()) {
            addButton(strings[12], strings[46], 3408);
        }
    }

    public void addButton3424() {
        if (!this.basicMode) {
            addButton(strings[55], strings[6], 3424, strings[37]);
        }
    }

    public void addButton3425() {
        if (!this.basicMode && Edition.RFTAG.isEnabled()) {
            addButton(strings[36], strings[51], 3425, strings[8]);
        }
    }

    public void addButton1005() {
        addButton(strings[61], strings[25], 1005);
    }

    public void addButton3408B() {
        if (!this.basicMode && getApp().hasExtendedFeatures()) {
            addButton(strings[11], strings[54], 3408, strings[34]);
        }
    }

    /**
     * Unlike the other feature-gated buttons, this one also appears in basic mode when extended
     * features are on.
     */
    public void addButton1002() {
        if (getApp().hasExtendedFeatures()) {
            addButton(strings[14], strings[49], 1002);
        }
    }

    /**
     * Fails if addDefaultButton has not yet run, because defaultButton is still unset.
     */
    public void selectDefault() {
        this.defaultButton.setSelected(true);
    }

    @NotNull
    public JRadioButton addButton(@NotNull String preFix, @NotNull String actionCommand, int id) {
        return addButton(preFix, actionCommand, id, null);
    }

    @NotNull
    public JRadioButton addButton(@NotNull String preFix, @NotNull String actionCommand, int id, @Nullable2 final String tooltipCode) {
        Messages msg = new Messages(new StringBuilder(strings[5]).append(actionCommand).toString());
        List imageIcons = ButtonFactory.loadIcons(preFix, new StringBuilder(String.valueOf(preFix)).append(strings[39]).toString(), new StringBuilder(String.valueOf(preFix)).append(strings[35]).toString());
        JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, imageIcons, getButtonSize(), actionCommand, null, msg, getButtonStyle());
        button.addActionListener(new ActionListener() {
            @Override // java.awt.event.ActionListener
            public void actionPerformed(ActionEvent e) {
                // Passes the selected attachment's item case, or -1 with no attachment, so
                // canSelect can refuse the mode already matching that attachment; the listener
                // ignores canSelect's result.
                Attachment cu = ModeRadioPanel.this.getApp().getSelectedAttachment();
                ModeRadioPanel.this.canSelect(cu != null ? cu.getItemCase() : -1, id, tooltipCode);
            }
        });
        this.buttonGroup.add(button);
        add(button);
        return button;
    }

    @Override // unnamed.OptionPanel
    public boolean updateVisibility() {
        if (this.basicMode) {
            refresh();
            return true;
        }
        for (JRadioButton button : this.buttons) {
            String actionCommand = button.getActionCommand();
            boolean visible = true;
            // These checks are not exclusive: when several prefixes match, the last matching check
            // sets the visibility.
            if (actionCommand.startsWith(strings[57])) {
                visible = Edition.CloudSegmentation.isEnabled();
            }
            if (actionCommand.startsWith(strings[9])) {
                visible = Edition.VolumeObjectCreation.isEnabled();
            }
            if (actionCommand.startsWith(strings[45])) {
                visible = Edition.VolumeObjectCreation.isEnabled();
            }
            if (actionCommand.startsWith(strings[21])) {
                visible = Edition.VolumeObjectCreation.isEnabled();
            }
            if (actionCommand.startsWith(strings[42])) {
                visible = getApp().hasExtendedFeatures();
            }
            if (actionCommand.startsWith(strings[60])) {
                visible = getApp().hasExtendedFeatures();
            }
            button.setVisible(visible);
            button.setEnabled(visible);
        }
        return true;
    }

    @Deprecated
    public void setSelectedValue(String newValue) {
        Attachment att = getApp().getSelectedAttachment();
        int attId = att != null ? att.getItemCase() : -1;
        for (int i = 0; i < this.buttons.size(); i++) {
            JRadioButton button = this.buttons.get(i);
            if (newValue.equals(button.getActionCommand()) && !checkButton(attId, i, button)) {
                newValue = strings[17];
            }
        }
        updateSelection(newValue);
        // The default command is applied to the buttons but never stored as the selected value.
        if (newValue != null && !newValue.equals(strings[50])) {
            this.selectedValue = newValue;
        }
    }

    @Deprecated
    public boolean checkButton(int selLineId, int i, JRadioButton button) {
        button.setSelected(true);
        return canSelect(selLineId, this.values.get(i).intValue(), this.tooltips.get(i));
    }

    /**
     * Refuses a mode whose id equals the selected attachment's item case, otherwise returns
     * whatever activateMode returns; for example with attachment case 3202, id 3202 is refused
     * without calling activateMode, while id 0 and the -1 of no attachment never match.
     */
    public boolean canSelect(int selLineId, int i, String defaultDescription) {
        if (i > 0 && i == selLineId) {
            return false;
        }
        return getApp().activateMode(i, defaultDescription);
    }

    /**
     * In basic mode the only effect is reselecting the default button when the default command is
     * asked for.
     */
    public void updateSelection(String selectedCommand) {
        if (this.basicMode) {
            if (strings[50].equals(selectedCommand)) {
                selectDefault();
            }
            return;
        }
        TransformHandle th = TransformHandle.getInstance();
        boolean objectSelected = AppRegistry.getSelection() != null;
        boolean ctrl = false;
        boolean shift = false;
        // An object selected while translating counts as ctrl and while rotating counts as shift;
        // any other transform mode sets neither.
        if (th != null) {
            switch (th.transformMode) {
                case TRANSLATE:
                    ctrl = objectSelected;
                    break;
                case ROTATE:
                    shift = objectSelected;
                    break;
                default:
                    break;
            }
        }
        // A null command changes nothing, although the transform state has already been read.
        if (selectedCommand == null) {
            return;
        }
        // All buttons stay enabled only when not editing, with no modifier and the default command
        // chosen; choosing command X instead leaves just X and the default button enabled.
        boolean exclusive = !getApp().isEditing() && !shift && !ctrl && selectedCommand.equals(strings[50]);
        for (JRadioButton button : this.buttons) {
            button.setSelected(button.getActionCommand().equals(selectedCommand));
            // The default button is always re-enabled so the user can return to it.
            if (button.getActionCommand().equals(strings[50])) {
                button.setEnabled(true);
                continue;
            }
            button.setEnabled(exclusive || button.getActionCommand().equals(selectedCommand));
        }
    }

    @Deprecated
    public void resetSelection() {
        for (JRadioButton button : this.buttons) {
            if (button.getActionCommand().equals(strings[50])) {
                button.setSelected(true);
                continue;
            }
            button.setSelected(false);
            button.setEnabled(true);
        }
    }
}
