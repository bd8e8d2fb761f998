/*
 * Provides a Swing panel for editing an effect's color, opacity, strength, on/off state and
 * preset, and writes each change through to the AppBase taken from the AppWindow. The constructor
 * builds a color panel and a settings panel, then loadSettings pushes the stored values into those
 * controls. Control listeners call the apply methods, which share the updating flag. Because of
 * that flag, a change one method makes to another control, such as selecting the matching preset,
 * does not run back through that control's listener. Labels, layout constraints, format patterns
 * and a config key come from a strings table built in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EffectSettingsPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;
    private AppBase settings;
    private ColorModel color = new ColorModel();
    private PresetHistory presets = new PresetHistory();
    private JButton colorButton;
    private JSlider opacitySlider;
    private JSlider strengthSlider;
    private JCheckBox enabledBox;
    private JComboBox<Preset> presetCombo;
    private JColorChooser colorChooser;

    /**
     * Set while an apply or sync method is changing controls or settings, so listener callbacks
     * fired by those changes return at once instead of writing back or looping.
     */
    private boolean updating = false;

    public static final int DEFAULT_STRENGTH = 50;
    /**
     * Multiplies a preset's scale before it reaches settings, e.g. scale 5 becomes 1.0;
     * loadSettings passes the stored config value without it.
     */
    public static final double SCALE_FACTOR = 0.2;

    /**
     * Combo entries: the live color model first, followed by three fixed levels.
     */
    private List<Preset> presetList = CollectionUtils.listOf(new Preset[]{color, PresetLevel.SMALL, PresetLevel.MEDIUM, PresetLevel.POWERFUL});


    public EffectSettingsPanel(AppWindow app) {
        this.settings = app.getBase();

        setLayout(new LayoutBuilder().withLayout(strings[27]).withColumns(strings[0]).withRows(strings[4]).build());
        add(createColorPanel());
        add(createSettingsPanel());

        // Must run after both panels exist, because the apply methods it calls write to the
        // sliders, check box and button.
        loadSettings();
    }

    private JPanel createColorPanel() {
        // Shared by every opening of the dialog. A null chooser color is ignored; any other color
        // is shown on the button and stored with evaluation.
        ActionListener ok = event -> {
            Color tempColor = colorChooser.getColor();
            if (tempColor != null)
                applyColor(tempColor, true);
        };
        // Cancel only logs, so the button and settings keep their previous color.
        ActionListener cancel = event -> Log.logger.info(strings[13]);

        JPanel panel = new JPanel();
        panel.setLayout(new LayoutBuilder().withLayout(strings[6]).withColumns(strings[14]).withRows(strings[23]).build());

        JLabel colorPrompt = new JLabel(Messages2.getString(strings[2]));
        colorPrompt.setToolTipText(Messages2.getString(strings[5]));
        panel.add(colorPrompt);

        colorChooser = SettingsDialog2.createColorChooser();

        colorButton = new JButton();
        colorButton.setPreferredSize(new Dimension(60, 25));
        colorButton.setToolTipText(Messages2.getString(strings[8]));
        colorButton.setVisible(true);
        colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setFocusPainted(false);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        colorButton.addActionListener(event -> {
            // The modal dialog reuses the single chooser field, so it opens on the last color
            // picked.
            JDialog dialog = JColorChooser.createDialog(this, Messages2.getString(strings[11]), true, colorChooser, ok, cancel);
            dialog.setVisible(true);
        });

        panel.add(colorButton);
        return panel;
    }

    private JPanel createSettingsPanel() {

        JPanel panel = new JPanel();

        TitledBorder settingsTitle = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.getString(strings[21]), TitledBorder.LEADING, TitledBorder.TOP, null, null);
        panel.setBorder(settingsTitle);
        panel.setLayout(new MigLayout("", strings[3], strings[16]));

        JLabel presetPrompt = new JLabel(Messages2.getString(strings[19]));
        presetPrompt.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(presetPrompt, strings[18]);

        presetCombo = new JComboBox<>(new DefaultComboBoxModel(new Vector(presetList)));
        panel.add(presetCombo, strings[15]);

        // initialize a preset with current values:
        Preset currentSettings = new ColorModel(settings.getStrength(), (int) (settings.getOpacity() * 100), settings.isEffectEnabled()).toPreset();
        presets.add(currentSettings);
        // The snapshot converts the opacity fraction to percent (0.35 becomes 35) and is selected
        // before the listener is attached on the next line, so this selection does not trigger
        // applyPreset.
        presetCombo.setSelectedItem(currentSettings);
        presetCombo.addActionListener(this::onPresetChanged);

        JLabel opacityPrompt = new JLabel(Messages2.getString(strings[9]));
        opacityPrompt.setToolTipText(Messages2.getString(strings[24]));
        opacityPrompt.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(opacityPrompt, strings[1]);

        // Spans -100 to 100 percent and starts at 0 until loadSettings sets the stored value.
        opacitySlider = new JSlider(-100, 100);
        opacitySlider.setValue(0);
        FormBuilder.installSliderUiWithFormatter(opacitySlider, (value) -> String.format(strings[20], value));
        opacitySlider.addChangeListener((e) -> applyOpacity(opacitySlider.getValue(), true));
        panel.add(opacitySlider, strings[12]);

        JLabel strengthPrompt = new JLabel(Messages2.getString(strings[7]));
        panel.add(strengthPrompt, strings[22]);

        // The slider keeps strength within 2..50; setValue clamps a synced value outside that
        // range to the nearer end.
        strengthSlider = new JSlider(2, 50);
        FormBuilder.installSliderUiWithFormatter(strengthSlider, (value) -> String.format(strings[17], value));
        strengthSlider.addChangeListener((e) -> applyStrength(strengthSlider.getValue(), true));
        strengthSlider.setToolTipText(Messages2.getString(strings[28]));
        panel.add(strengthSlider, strings[29]);

        enabledBox = new JCheckBox(Messages2.getString(strings[25]), settings.isEffectEnabled());
        enabledBox.addActionListener((event) -> applyEnabled(enabledBox.isSelected(), true));
        panel.add(enabledBox, strings[26]);

        return panel;
    }

    private void onPresetChanged(ActionEvent event) {
        Preset preset = presetCombo.getItemAt(presetCombo.getSelectedIndex());
        applyPreset(preset);
    }

    private void applyPreset(Preset preset) {
        // Returns when a combo selection is made from inside applyOpacity, applyStrength or
        // applyEnabled. Otherwise each sub-apply sets and clears the flag itself, so the three
        // calls run in turn.
        if (updating)
            return;
        applyOpacity(preset.getOpacity(), true);
        applyScale(preset.getScale(), true);
        applyStrength(preset.getStrength(), true);
    }

    private void applyOpacity(int opacity, boolean evaluate) {
        if (updating)
            return;

        updating = true;
        // Converts percent to the fraction settings take, e.g. 50 becomes 0.5f and -100 becomes
        // -1.0f.
        float sliderOpacity = opacity / 100.0f;
        color.setOpacity(opacity);
        opacitySlider.setValue(opacity);
        // Selecting the model's preset fires onPresetChanged, which stops at the updating check.
        if (evaluate)
            presetCombo.setSelectedItem(color.toPreset());

        settings.setOpacity(sliderOpacity, evaluate);
        updating = false;
    }

    private void applyScale(double scale, boolean evaluate) {
        if (updating)
            return;

        updating = true;
        settings.setScale(scale * SCALE_FACTOR, evaluate);
        updating = false;
    }

    private void applyColor(Color pickedColor, boolean evaluate) {
        // The button color changes even while the guard is set, so the swatch follows every call;
        // only the settings write is skipped.
        colorButton.setBackground(pickedColor);
        if (updating)
            return;

        updating = true;
        settings.setColor(pickedColor, evaluate);
        updating = false;
    }

    /**
     * Returns false for any input without reading lines.
     */
    public static boolean isAvailable(String[] lines) {
        return false;
    }

    private void applyStrength(double strength, boolean evaluate) {
        if (updating)
            return;

        updating = true;
        // Fractional strength is truncated for the model and slider (12.7 gives 12), while
        // settings receive the unrounded value.
        color.setStrength((int) strength);
        strengthSlider.setValue((int) strength);
        if (evaluate)
            presetCombo.setSelectedItem(color.toPreset());

        settings.setStrength(strength, evaluate);
        updating = false;
    }

    private void applyEnabled(boolean enabled, boolean evaluate) {
        if (updating)
            return;

        updating = true;
        color.setEnabled(enabled);
        enabledBox.setSelected(enabled);
        if (evaluate)
            presetCombo.setSelectedItem(color.toPreset());

        // Settings take the flag as an int: 1 for enabled, 0 for disabled.
        settings.setEnabled(enabled ? 1 : 0, evaluate);
        updating = false;
    }

    public void loadSettings() {
        try {
            double temp = 0;

            // The default of 0 applies when the key is absent, and the value goes to setScale
            // without SCALE_FACTOR, unlike applyScale.
            temp = settings.getConfig().getDouble(strings[10], temp);
            settings.setScale(temp, false);

            // Each apply runs with evaluate false, so the preset combo is not re-selected and
            // settings are told not to evaluate.
            applyColor(settings.getEffectColor(), false);
            applyOpacity((int) (settings.getOpacity() * 100.0), false);
            applyStrength(settings.getStrength(), false);
            applyEnabled(settings.isEffectEnabled(), false);
        } catch (Exception e) {
            Log.logger.debug(Log.formatException(e));
        } finally {
            // Clears the guard in case an exception left it set partway through an update.
            updating = false;
        }

        // Reads the values back from settings into the controls, including after a failure above.
        syncControls();
    }

    private void syncControls() {

        if (updating)
            return;
        
        // Held while the controls are set, so the apply calls from their listeners return without
        // writing back.
        updating = true;
        
        try {

            // Null before createSettingsPanel has run; the finally block still clears the guard.
            if (opacitySlider == null)
                return;

            int opacity = (int) (settings.getOpacity() * 100.0);
            opacitySlider.setValue(opacity);

            Color pickedColor = settings.getEffectColor();
            colorButton.setBackground(pickedColor);

            // Rounded here rather than truncated as in applyStrength, so 12.7 gives 13.
            int strength = (int)(Math.round((double) settings.getStrength()));
            strengthSlider.setValue(strength);

            boolean enabled = settings.isEffectEnabled();
            enabledBox.setSelected(enabled);

        } finally {
            updating = false;
        }
    }


    /**
     * Maps a 1-based index to a fraction from 0 to 1: linear normally, squared in legacy render
     * mode. With maxIndex 5 and index 3 this gives 0.5 or 0.25, and computeIndex maps either back
     * to 3.
     */
    private double computeFraction(int maxIndex, int index) {
        if (RenderConfig.getRenderMode() == RenderMode.LEGACY) {

            double k = (double) (index - 1) / (maxIndex - 1);
            double s = 0.0;
            return s + k * k * (1 - s);
        }
        return (double) (index - 1) / (maxIndex - 1);
    }


    private int computeIndex(int maxIndex, double elemWeight) {
        int result;
        if (RenderConfig.getRenderMode() == RenderMode.LEGACY) {
            double s = 0.0;
            // Because s is 0, this reduces to sqrt(elemWeight) * maxIndex; the clamp bounds
            // results to 1..100 rather than to maxIndex. Weight 0.25 with maxIndex 5 gives 1 + 2 =
            // 3.
            result = 1 + (int) CollectionUtils.clamp(Math.sqrt((elemWeight - s) / (1.0 - s)) * maxIndex, 0.0, 99.0);
        } else {
            // Weight 0.5 with maxIndex 5 gives 3; the checks keep weights outside 0..1 within
            // 1..maxIndex.
            result = (int) (1 + elemWeight * (maxIndex - 1));
            if (result < 1)
                result = 1;
            if (result > maxIndex)
                result = maxIndex;
        }
        return result;
    }

    /**
     * Holds labels, tooltips, layout constraints, format patterns and the config key by position,
     * filled once when the class loads.
     */
    private static final String[] strings;

    static {
        String[] staticStrings = new String[30];
        int staticStringsOffset = 0;

        // Segments are decoded one at a time. The first segment's length is the initial
        // segmentLength, and each later length is the char stored just after the preceding
        // segment.
        String encStr = "\000J*S\035xB=D4P7\0108H4PJdBj\007\030B4S\037&X\015\000p\003[\030;\025wK1P\006\011\010\000p\003[\030;\025\006\024\030B4S\037&B4KxH\0021B>K>Y\011 \0102C+Y\036'Bk\011\010Y*Y\0043\0263\027\032\030A1_\001t\0264\015;T\005;\021>\015,T\017t\0014A7I\030\010\024]9_\003 \033a\013>K>Y\011 18L4Y\030\030E7S\0311B/E=\034\0172\004>N,\034\011;\0164X*\0108H4PJeBj\032\030B4S\037&B(H4Y\011 \0134Cx_\013:\001>A4Y\016\004\000p\003a\0108H4PJeBk\010\000p\003a1\0119\006\002~I\0108H4PJdBk\007\013_=O\017 X\005~Ix\031O\006\036K>Y\011 \0108H4PJdBi\002\000p";
        int encStrLen = encStr.length();
        char segmentLength = '\f';
        int key = 17;
        boolean secondPart = false;
        int cryptOut = -1;
        while (true) {
            cryptOut++;
            char[] cArr = encStr.substring(cryptOut, cryptOut + segmentLength).toCharArray();
            int charIndex = 0;
            // each char is xored with the segment key and a position-dependent value
            do {
                cArr[charIndex] = (char) (cArr[charIndex] ^ (key ^ charHasher(charIndex)));
                charIndex++;
            } while (charIndex < cArr.length);
            // Interned so that equal texts share one instance.
            staticStrings[staticStringsOffset++] = new String(cArr).intern();
            cryptOut += segmentLength;
            if (cryptOut < encStrLen) {
                segmentLength = encStr.charAt(cryptOut);
                continue;
            }
            if (secondPart)
                break;
            // continue with the second block, which uses another key
            encStr = "\031D8S\0140C5JyI\0030C?J?X\010!C5\\8^\002!\032v\014?O\0048Cw\035i\015KpC/\\yI\004uHk\034i\035N\007\037B8_\0070\007\0149I5QKeCi\014k\035Z\017-^8MKdO3B*X\037&Co\"\022C.\035\030!\0215B>Q\022u\0272IyX\0153\0069XyT\030u\002*\\5T\0161\0109I5QKdCh";
            encStrLen = encStr.length();
            // The second block starts with a 54-char segment ('6') under key 16, and its segments
            // fill the slots after those of the first block in the 30-entry array.
            segmentLength = '6';
            cryptOut = -1;
            key = 16;
            secondPart = true;
        }
        strings = staticStrings;
    }

    /**
     * Supplies the position value for the XOR: one of seven constants chosen by charId mod 7, so
     * the pattern repeats every seven chars within a segment.
     */
    private static int charHasher(int charId) {
        int out;
        switch(charId % 7) {
            case 0:
                out = 74;
                break;
            case 1:
                out = 60;
                break;
            case 2:
                out = 73;
                break;
            case 3:
                out = 45;
                break;
            case 4:
                out = 123;
                break;
            case 5:
                out = 69;
                break;
            default:
                out = 115;
        }
         return out;
    }

}
