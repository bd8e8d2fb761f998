/*
 * Shows an application-modal Swing dialog whose check boxes, spinners, text field and radio
 * buttons mirror the fields of a SettingsData object that the dialog owns. The constructor builds
 * every panel from labels, tooltips and MigLayout constraints held in a static string table, which
 * a static initializer fills when the class loads. After building the controls it copies the
 * settings into them through loadFromSettings. OK runs saveToSettings, which writes the controls
 * back into the same SettingsData and hides the dialog; Cancel and Escape only hide it. Callers
 * read the object through getSettings once the dialog is hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/** Dialog for editing a SettingsData object.
 *
 */
public class OptionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Registered for the Escape key in the constructor; it hides the dialog without calling
	 * saveToSettings, so unsaved control changes are not written back.
	 */
	ActionListener escapeListener = e -> hideDialog();
	private final JPanel contentPanel = new JPanel();
	/**
	 * Created in the constructor and changed in place by saveToSettings and by the advanced check
	 * box listener; getSettings hands out this same instance.
	 */
	private SettingsData settings;
	private JCheckBox shadowCheck;
	private JCheckBox borderCheck;
	private JCheckBox ignoreCaseCheck;
	private JPanel optionsPanel;
	private JPanel cachePanel;
	private JSpinner maxCacheSpinner;
	private JCheckBox persistCheck;
	private JCheckBox sortCheck;
	private JCheckBox trimCheck;
	private JCheckBox hideCheck;
	private JCheckBox flagCheck;
	private JSpinner widthSpinner;
	private JCheckBox lockCheck;
	private JSpinner heightSpinner;
	private JCheckBox compressCheck;
	private JCheckBox advancedCheck;
	private JCheckBox debugCheck;
	private JCheckBox wrapCheck;
	private JCheckBox traceCheck;
	private JCheckBox caseCheck;
	private JCheckBox rememberCheck;
	private JTextField nameField;
	private JLabel nameLabel;
	private JCheckBox autoCheck;
	private JCheckBox enableCheck;
	private JPanel subPanel;
	private JRadioButton radioNone;
	private JRadioButton radioDefault;
	private JLabel radioLabel;
	private JRadioButton radioRight;
	private JRadioButton radioDown;
	/**
	 * Keeps the four radio buttons mutually exclusive, so at most one of the angle branches in
	 * saveToSettings takes effect.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JCheckBox flushCheck;
	private JSpinner limitSpinner;
	private JCheckBox lockedCheck;
	private JSpinner thresholdSpinner;
	private JLabel thresholdLabel;
	private JSpinner levelSpinner;
	private JCheckBox tipCheck;
	private JLabel sizeLabel;
	private JSpinner sizeSpinner;
	private JCheckBox noticeCheck;
	private JCheckBox extraCheck;
	private JSpinner extraSpinner;

	public OptionsDialog(Window parent) {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// shown, and setVisible(true) does not return until it is hidden.
		super(parent, ModalityType.APPLICATION_MODAL);
		this.settings = new SettingsData();
		// Attaches a ModifiedComponentListener, built with this dialog as its argument, to receive
		// the dialog's component events.
		ModifiedComponentListener resizeHandler = new ModifiedComponentListener(this);
		this.addComponentListener(resizeHandler);
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child component has focus.
		rootPane.registerKeyboardAction(escapeListener, keystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[80]);
		// The three MigLayout arguments are layout, column and row constraints, in that order,
		// each taken from the string table.
		contentPanel.setLayout(new MigLayout(strings[112], strings[17], strings[53]));

		optionsPanel = new JPanel();
		// A null font makes the title use the look-and-feel default, drawn in black.
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[9]), strings[135], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(optionsPanel, strings[5]);
		optionsPanel.setLayout(new MigLayout("", strings[34], strings[16]));

		advancedCheck = new JCheckBox(strings[62]);
		advancedCheck.setToolTipText(strings[2]);
		// The listener reads the marker list first, then sets the enabled state of ten check boxes
		// to the opposite of the advanced flag. Disabling a box leaves its selection as it was.
		advancedCheck.addActionListener(e -> {
			Marker[] markers = MarkerStore.getMarkers();
			settings.advanced = advancedCheck.isSelected();
			shadowCheck.setEnabled(!settings.advanced);
			borderCheck.setEnabled(!settings.advanced);
			ignoreCaseCheck.setEnabled(!settings.advanced);
			sortCheck.setEnabled(!settings.advanced);
			trimCheck.setEnabled(!settings.advanced);
			hideCheck.setEnabled(!settings.advanced);
			flagCheck.setEnabled(!settings.advanced);
			debugCheck.setEnabled(!settings.advanced);
			caseCheck.setEnabled(!settings.advanced);
			rememberCheck.setEnabled(!settings.advanced);
			// When advanced is on, ten flags are cleared. Ten boxes are disabled, but the two sets
			// differ: wrap is cleared while wrapCheck stays enabled, and flagCheck is disabled
			// while flag is not cleared.
			if (settings.advanced) {
				settings.shadow = false;
				settings.border = false;
				settings.remember = false;
				settings.ignoreCase = false;
				settings.sort = false;
				settings.trim = false;
				settings.wrap = false;
				settings.hide = false;
				settings.debug = false;
				settings.matchCase = false;
				// With advanced on and a non-null marker list, the method stops here and the
				// cleared flags stay false. Otherwise, including when advanced is off, the
				// fourteen copies below overwrite them from the boxes. A later OK click reads the
				// boxes again in saveToSettings.
				if (markers != null) {
					return;
				}
			}
			settings.shadow = shadowCheck.isSelected();
			settings.border = borderCheck.isSelected();
			settings.remember = rememberCheck.isSelected();
			settings.ignoreCase = ignoreCaseCheck.isSelected();
			settings.matchCase = caseCheck.isSelected();
			settings.sort = sortCheck.isSelected();
			settings.trim = trimCheck.isSelected();
			settings.wrap = wrapCheck.isSelected();
			settings.hide = hideCheck.isSelected();
			settings.debug = debugCheck.isSelected();
			settings.trace = traceCheck.isSelected();
			settings.enable = enableCheck.isSelected();
			settings.tip = tipCheck.isSelected();
			settings.notice = noticeCheck.isSelected();
		});
		optionsPanel.add(advancedCheck, strings[31]);

		enableCheck = new JCheckBox(strings[81]);
		enableCheck.setToolTipText(strings[33]);
		optionsPanel.add(enableCheck, strings[116]);

		sortCheck = new JCheckBox(strings[121]);
		optionsPanel.add(sortCheck, strings[49]);

		shadowCheck = new JCheckBox(strings[47]);
		shadowCheck.setForeground(new Color(25, 25, 112));
		shadowCheck.setToolTipText(strings[79]);
		optionsPanel.add(shadowCheck, strings[88]);

		borderCheck = new JCheckBox(strings[57]);
		optionsPanel.add(borderCheck, strings[6]);
		// This and the other initial selections below are replaced by loadFromSettings at the end
		// of the constructor for every control that method covers.
		borderCheck.setSelected(true);

		tipCheck = new JCheckBox(strings[103]);
		// The tooltip is four table entries joined in order, then wrapped by buildTooltip.
		String tiptext = strings[134];
		tiptext = tiptext + strings[85];
		tiptext = tiptext + strings[12];
		tiptext = tiptext + strings[123];
		tipCheck.setToolTipText(buildTooltip(tiptext));
		tipCheck.setSelected(false);
		optionsPanel.add(tipCheck, strings[109]);

		noticeCheck = new JCheckBox(strings[108]);
		noticeCheck.setToolTipText(strings[98]);
		noticeCheck.setSelected(false);
		optionsPanel.add(noticeCheck, strings[86]);

		subPanel = new JPanel();
		subPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(subPanel, strings[87]);
		subPanel.setLayout(new MigLayout("", strings[13], strings[27]));

		rememberCheck = new JCheckBox(strings[15]);
		subPanel.add(rememberCheck, strings[93]);
		rememberCheck.setSelected(true);

		nameField = new JTextField();
		subPanel.add(nameField, strings[43]);
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setText(strings[115]);
		nameField.setColumns(10);

		radioLabel = new JLabel(strings[35]);
		subPanel.add(radioLabel, strings[39]);

		radioNone = new JRadioButton(strings[133]);
		buttonGroup.add(radioNone);
		subPanel.add(radioNone, strings[91]);

		radioDefault = new JRadioButton(strings[94]);
		buttonGroup.add(radioDefault);
		// loadFromSettings never touches the radio buttons, so this selection is what the dialog
		// opens with, and it maps to an angle of 0 in saveToSettings.
		radioDefault.setSelected(true);
		subPanel.add(radioDefault, strings[61]);

		radioRight = new JRadioButton(strings[69]);
		buttonGroup.add(radioRight);
		subPanel.add(radioRight, strings[137]);

		radioDown = new JRadioButton(strings[21]);
		buttonGroup.add(radioDown);
		subPanel.add(radioDown, strings[95]);

		ignoreCaseCheck = new JCheckBox(strings[64]);
		ignoreCaseCheck.setSelected(true);
		optionsPanel.add(ignoreCaseCheck, strings[97]);

		caseCheck = new JCheckBox(strings[44]);
		caseCheck.setForeground(Color.BLACK);
		optionsPanel.add(caseCheck, strings[117]);

		trimCheck = new JCheckBox(strings[113]);
		trimCheck.setToolTipText(strings[110]);
		trimCheck.setSelected(true);
		optionsPanel.add(trimCheck, strings[111]);

		wrapCheck = new JCheckBox(strings[51]);
		wrapCheck.setForeground(Color.BLACK);
		wrapCheck.setToolTipText(strings[105]);
		optionsPanel.add(wrapCheck, strings[59]);

		hideCheck = new JCheckBox(strings[77]);
		hideCheck.setToolTipText(strings[127]);
		// Read once here and checked after the whole layout is built, to decide whether
		// Marker.mark runs.
		Marker[] markers = MarkerStore.getMarkers();
		optionsPanel.add(hideCheck, strings[106]);

		lockedCheck = new JCheckBox(strings[18]);
		lockedCheck.setEnabled(false);
		lockedCheck.setToolTipText(strings[96]);
		optionsPanel.add(lockedCheck, strings[131]);

		extraCheck = new JCheckBox(strings[120]);
		extraCheck.setToolTipText(strings[75]);
		extraCheck.setEnabled(false);
		optionsPanel.add(extraCheck, strings[74]);

		flagCheck = new JCheckBox(strings[136]);
		flagCheck.setToolTipText(strings[75]);
		optionsPanel.add(flagCheck, strings[125]);

		widthSpinner = new JSpinner();
		// SpinnerNumberModel takes value, minimum, maximum and step: 512 up to 4096 in steps of
		// 512, which gives eight choices.
		widthSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		widthSpinner.setToolTipText(strings[68]);
		optionsPanel.add(widthSpinner, strings[65]);

		debugCheck = new JCheckBox(strings[54]);
		debugCheck.setForeground(new Color(25, 25, 112));
		// Enables autoCheck only while debug is selected. The listener runs only on action events,
		// such as a user click; setSelected at the next lines and in loadFromSettings does not
		// fire it, so autoCheck stays disabled until debug is toggled by hand.
		debugCheck.addActionListener(e -> {
			autoCheck.setEnabled(debugCheck.isSelected());
		});
		debugCheck.setToolTipText(strings[8]);
		debugCheck.setSelected(true);
		optionsPanel.add(debugCheck, strings[22]);

		autoCheck = new JCheckBox(strings[50]);
		autoCheck.setEnabled(false);
		autoCheck.setSelected(false);
		optionsPanel.add(autoCheck, strings[7]);

		traceCheck = new JCheckBox(strings[40]);
		traceCheck.setForeground(new Color(25, 25, 112));
		optionsPanel.add(traceCheck, strings[118]);

		nameLabel = new JLabel(strings[0]);
		nameLabel.setForeground(new Color(25, 25, 112));
		optionsPanel.add(nameLabel, strings[82]);

		flushCheck = new JCheckBox(strings[83]);
		flushCheck.setToolTipText(strings[56]);
		optionsPanel.add(flushCheck, strings[42]);

		limitSpinner = new JSpinner();
		// Starts at 0x4A (74) with a minimum of 0. The null maximum leaves it unbounded above, and
		// the step is 1.
		limitSpinner.setModel(new SpinnerNumberModel(0x4A, new Integer(0), null, new Integer(1)));
		limitSpinner.setToolTipText(strings[30]);
		optionsPanel.add(limitSpinner, strings[48]);

		thresholdSpinner = new JSpinner();
		thresholdSpinner.setEnabled(false);
		// Created disabled. It starts at 8192 with a floor of 2048, no ceiling, and steps of 1024.
		thresholdSpinner.setModel(new SpinnerNumberModel(8192, 2048, null, 1024));
		thresholdSpinner.setToolTipText(strings[30]);
		optionsPanel.add(thresholdSpinner, strings[107]);

		thresholdLabel = new JLabel(strings[25]);
		optionsPanel.add(thresholdLabel, strings[11]);

		levelSpinner = new JSpinner();
		// Limited to 0 through 255 and starting at the top of that range.
		levelSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		levelSpinner.setToolTipText(strings[30]);
		optionsPanel.add(levelSpinner, strings[104]);

		// No model is set, so JSpinner's default number model applies: Integer 0, unbounded, step
		// 1.
		extraSpinner = new JSpinner();
		extraSpinner.setToolTipText(strings[30]);
		optionsPanel.add(extraSpinner, strings[32]);

		cachePanel = new JPanel();
		cachePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[72]), strings[66], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(cachePanel, strings[100]);
		cachePanel.setLayout(new MigLayout("", strings[128], strings[119]));

		compressCheck = new JCheckBox(strings[84]);
		compressCheck.setSelected(true);
		cachePanel.add(compressCheck, strings[20]);

		persistCheck = new JCheckBox(strings[126]);
		persistCheck.setSelected(true);
		cachePanel.add(persistCheck, strings[26]);

		maxCacheSpinner = new JSpinner();
		maxCacheSpinner.setToolTipText(strings[3]);
		// 1024 through 20480 in steps of 1024, which gives twenty values, starting at 4096.
		maxCacheSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		cachePanel.add(maxCacheSpinner, strings[99]);

		lockCheck = new JCheckBox(strings[101]);
		lockCheck.setEnabled(false);
		lockCheck.setSelected(true);
		cachePanel.add(lockCheck, strings[10]);

		heightSpinner = new JSpinner();
		heightSpinner.setEnabled(false);
		// Created disabled with 512 through 4096 in steps of 512, starting at 1024.
		heightSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		heightSpinner.setToolTipText(strings[30]);
		cachePanel.add(heightSpinner, strings[76]);

		sizeLabel = new JLabel(strings[70]);
		cachePanel.add(sizeLabel, strings[23]);

		sizeSpinner = new JSpinner();
		// 4096 through 16384 in steps of 512, starting at 8192.
		sizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		sizeSpinner.setToolTipText(strings[124]);
		cachePanel.add(sizeSpinner, strings[37]);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPanel, strings[67]);

		JButton okButton = new JButton(strings[129]);
		// OK both stores the controls and hides the dialog.
		okButton.addActionListener(e -> saveToSettings());
		okButton.setActionCommand(strings[19]);
		buttonPanel.add(okButton);
		// Makes Enter trigger OK, just as Escape triggers the cancel path.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(strings[63]);
		cancelButton.addActionListener(e -> hideDialog());
		cancelButton.setActionCommand(strings[78]);
		buttonPanel.add(cancelButton);
		// Must run after every control exists, because it dereferences each one; called earlier it
		// would throw NullPointerException. It overwrites most initial selections set above.
		loadFromSettings();

		// Runs only when the marker lookup made during construction returned null.
		if (markers == null) {
			Marker.mark("");
		}
	}

	/** Takes data from a SettingsData object and loads it into Options.
	 * 
	 */
	final void loadFromSettings() {
		// Copies 21 fields into the controls. The radio buttons, flagCheck, autoCheck, traceCheck
		// and limitSpinner keep their constructor values. Spinner values go through setValue, so
		// the fields must hold numbers.
		shadowCheck.setSelected(settings.shadow);
		borderCheck.setSelected(settings.border);
		rememberCheck.setSelected(settings.remember);
		nameField.setText(settings.name);
		ignoreCaseCheck.setSelected(settings.ignoreCase);
		caseCheck.setSelected(settings.matchCase);
		sortCheck.setSelected(settings.sort);
		trimCheck.setSelected(settings.trim);
		wrapCheck.setSelected(settings.wrap);
		hideCheck.setSelected(settings.hide);
		widthSpinner.setValue(settings.width);
		sizeSpinner.setValue(settings.size);
		tipCheck.setSelected(settings.tip);
		noticeCheck.setSelected(settings.notice);
		debugCheck.setSelected(settings.debug);
		flushCheck.setSelected(settings.flush);
		levelSpinner.setValue(settings.level);
		compressCheck.setSelected(settings.compress);
		persistCheck.setSelected(settings.persist);
		maxCacheSpinner.setValue(settings.maxCache);
		enableCheck.setSelected(settings.enable);
	}

	/** Takes data from Options and loads it into a SettingsData object.
	 * 
	 */
	private void saveToSettings() {
		// Writes every field that loadFromSettings reads, and also flag, auto, limit, trace and
		// angle.
		settings.shadow = shadowCheck.isSelected();
		settings.border = borderCheck.isSelected();
		settings.remember = rememberCheck.isSelected();
		settings.name = nameField.getText();
		settings.ignoreCase = ignoreCaseCheck.isSelected();
		settings.matchCase = caseCheck.isSelected();
		settings.sort = sortCheck.isSelected();
		settings.trim = trimCheck.isSelected();
		settings.wrap = wrapCheck.isSelected();
		settings.hide = hideCheck.isSelected();
		settings.tip = tipCheck.isSelected();
		settings.notice = noticeCheck.isSelected();
		settings.flag = flagCheck.isSelected();
		// The casts succeed because every SpinnerNumberModel here was built from int arguments and
		// so holds Integer values.
		settings.width = (Integer) widthSpinner.getValue();
		settings.size = (Integer) sizeSpinner.getValue();
		settings.debug = debugCheck.isSelected();
		settings.auto = autoCheck.isSelected();
		settings.flush = flushCheck.isSelected();
		settings.limit= (Integer) limitSpinner.getValue();
		settings.level = (Integer) levelSpinner.getValue();
		settings.trace = traceCheck.isSelected();
		settings.compress = compressCheck.isSelected();
		settings.persist = persistCheck.isSelected();
		settings.maxCache = (Integer) maxCacheSpinner.getValue();
		settings.enable = enableCheck.isSelected();
		// Starts at 0 for radioDefault, then each selected button overrides it. For example, with
		// radioRight selected only the second test matches, giving angle π/2 ≈ 1.5708; radioNone
		// gives −π/2 and radioDown gives π.
		settings.angle = 0;
		if (radioNone.isSelected()) {
			settings.angle = -Math.PI / 2;
		}
		if (radioRight.isSelected()) {
			settings.angle = Math.PI / 2;
		}
		if (radioDown.isSelected()) {
			settings.angle = Math.PI;
		}
		// Hiding releases the modal setVisible call in the caller, which can then read
		// getSettings.
		setVisible(false);
	}

	public SettingsData getSettings() {
		// Returns the dialog's own instance, so later edits in the dialog change the object the
		// caller holds.
		return settings;
	}

	private void hideDialog() {
		setVisible(false);
	}

	/** Builds a tooltip text around the given fragment.
	 *
	 * @param name the text placed inside the tooltip
	 * @return the complete tooltip text
	 */
	private static String buildTooltip(String name) {
		// Joins 21 table entries, places the fragment between entries 122 and 4, then appends two
		// more entries. An empty fragment leaves only the surrounding text; a null one is appended
		// as "null" by string concatenation.
		String tip = "";
		tip += strings[45];
		tip += strings[55];
		tip += strings[92];
		tip += strings[29];
		tip += strings[89];
		tip += strings[90];
		tip += strings[1];
		tip += strings[71];
		tip += strings[132];
		tip += strings[28];
		tip += strings[73];
		tip += strings[14];
		tip += strings[130];
		tip += strings[46];
		tip += strings[52];
		tip += strings[36];
		tip += strings[41];
		tip += strings[24];
		tip += strings[102];
		tip += strings[58];
		tip += strings[60];
		tip += strings[122] + name + strings[4];
		tip += strings[38];
		tip += strings[114];
		return tip;
	}

	/**
	 * Strings decoded when the class is loaded.
	 */
	private static final String[] strings;

	static {
		// 138 slots, matching the highest index the class reads, 137. index advances once per
		// decoded chunk across both blocks.
		String[] temp = new String[138];
		int index = 0;
		String encoded = "\012mB\\&\001c+{A\031o\034+0dJ\031r\033\177(i\017V`R\177,i\017Oo\027|7\010x#\\M\177\036nz\034\020y]WuR\177,i\017Jo\037{(i\017Vv\006b+b\\\031i\024m\027\011mWPk\007fdoNZn\027+7eU\\&ZF\006%\013x#\\Ig\0345x#F\007\016'iCU&B+t \017^t\035|\010'iCU&B+v\011'iCU&C+u<\023\023~FMc\001+ iMLaRd1x_Lr\023\020e[Uc\026I+~K\\t\\i+~K\\t\010'iCU&C+u\011'iCU&C+u8\013dcA\031g\034+-xJT\010\037Qt^t\035|\031\004xxK\007\010\026iB\\k\020n6 \037Qtd]/P\031Wrb[)V\037Qtd]/P\031Wrb[)V\037Qtd\006\037k]Vq/\006\010cLRc\026\002\013G\010'iCU&B+t\004\000cXW\011'iCU&B+u<\010'iCU&B+w\004xx]\007\011\020d]\\u\032d(h\010'iCU&C+t\012\037Qtd]/P\031Wr\007xxN[j\0275!&cK@&\011+\"cAM+\024j)eC@<Rx%b\\\024u\027y-j\024\031{\005\022mCLc\010'iCU&B+t\011'iCU&C+u9\023\001bN[j\027xdxG\\&\035{0e@Wu\010\037Qt^t\035|\031\013\013~F\\h\006j0e@W\005x#[]8\010'iCU&C+w\026x#_\007:]\177 2\023\026r\0005x#[Xd\036nz\010'iCU&B+u\005\020~NZc\005x#[K8\011'iCU&B+u?\017'iCU&C+t \017^t\035|<\012\011m[ZnRh%\177J\006xd[TjL\003\020e_\007\027dN]i\005x\011'iCU&C+u?\010'iCU&B+u\004\005y[V\004\023~NI\004x#M\007\010\037k]Vq/P\031\005\000iMLa\006xdJXbL\017\002`ZJn\027xdm[\031i\034h!\007\006c]]c\000x\003x|\021\010'iCU&C+r\003xe\021\010'iCU&C+v\015\005hYXh\021n ,BVb\027\006\007mAZc\036\013\015kAVt\027+'m\\\\\010'iCU&B+}\005\007mLQc\005\027cZMn\005\023eKMn\005\026eHQr\004\027eU\\\007x#G\\g\0265\023\020e[Uc\026I+~K\\t\\i+~K\\t\004xx]\007\010'iCU&B+|\015\012c[\031g\004j-`N[j\027\010'iCU&B+v\004\014eK\\\006\007mAZc\036\015\000~NNuRx,mKVq\001\006\007iAMc\000\006\001bN[j\027\015'iCU&B+u>\017\013&C\005\002`ZJn\010\007cBIt\027x7\027d{G\\hR\177,i\017Ii\033e0i]\031t\027x0\177\010'iCU&B+w\022'iCU&B+p,\035\0317^+#~@N\010'iCU&C+u\0224,T\031k\023y#eA\003&@{<7\017D\025&,T\031e\035g+~\025\031%C2u5\030\011=Rv\010'iCU&B+v\007x\177[@j\0275\010'iCU&B+t\007\000iIXs\036\177\010'iCU&C+w\025\010cLRc\026+&u\017Mn\027+!hFMo\035e\010'iCU&B+q\015\027d@NuRe+xFZc\001\010'iCU&B+u\016'iCU&B+u \017^t\035|\004\010cLR\004xxK\007\004\020e_J\011'iCU&B+u9\020\023~NIuRg+bH\031j\033e!\177\010'iCU&B+s\011'iCU&B+u8\007\012c[Pe\027x\010'iCU&C+v\014\020~FTuRx4mL\\u\010'iCU&B+r\010-b\\\\r\001+t\004\020~FT\016x#MVb\0135x#GMk\0365\007\000iIXs\036\177\010'iCU&C+t\010'iCU&C+q\011'iCU&B+u=\010\037Qtd]/P\031\005\001t[Kg\004\027c]M\006x\177_XhL\016dcI\031r\032ndzF\\q\001%\017\027eU\\&\035mdm\017[j\035h/\010'iCU&C+|\007\024i]Jo\001\177";
		int encodedLength = "\012mB\\&\001c+{A\031o\034+0dJ\031r\033\177(i\017V`R\177,i\017Oo\027|7\010x#\\M\177\036nz\034\020y]WuR\177,i\017Jo\037{(i\017Vv\006b+b\\\031i\024m\027\011mWPk\007fdoNZn\027+7eU\\&ZF\006%\013x#\\Ig\0345x#F\007\016'iCU&B+t \017^t\035|\010'iCU&B+v\011'iCU&C+u<\023\023~FMc\001+ iMLaRd1x_Lr\023\020e[Uc\026I+~K\\t\\i+~K\\t\010'iCU&C+u\011'iCU&C+u8\013dcA\031g\034+-xJT\010\037Qt^t\035|\031\004xxK\007\010\026iB\\k\020n6 \037Qtd]/P\031Wrb[)V\037Qtd]/P\031Wrb[)V\037Qtd\006\037k]Vq/\006\010cLRc\026\002\013G\010'iCU&B+t\004\000cXW\011'iCU&B+u<\010'iCU&B+w\004xx]\007\011\020d]\\u\032d(h\010'iCU&C+t\012\037Qtd]/P\031Wr\007xxN[j\0275!&cK@&\011+\"cAM+\024j)eC@<Rx%b\\\024u\027y-j\024\031{\005\022mCLc\010'iCU&B+t\011'iCU&C+u9\023\001bN[j\027xdxG\\&\035{0e@Wu\010\037Qt^t\035|\031\013\013~F\\h\006j0e@W\005x#[]8\010'iCU&C+w\026x#_\007:]\177 2\023\026r\0005x#[Xd\036nz\010'iCU&B+u\005\020~NZc\005x#[K8\011'iCU&B+u?\017'iCU&C+t \017^t\035|<\012\011m[ZnRh%\177J\006xd[TjL\003\020e_\007\027dN]i\005x\011'iCU&C+u?\010'iCU&B+u\004\005y[V\004\023~NI\004x#M\007\010\037k]Vq/P\031\005\000iMLa\006xdJXbL\017\002`ZJn\027xdm[\031i\034h!\007\006c]]c\000x\003x|\021\010'iCU&C+r\003xe\021\010'iCU&C+v\015\005hYXh\021n ,BVb\027\006\007mAZc\036\013\015kAVt\027+'m\\\\\010'iCU&B+}\005\007mLQc\005\027cZMn\005\023eKMn\005\026eHQr\004\027eU\\\007x#G\\g\0265\023\020e[Uc\026I+~K\\t\\i+~K\\t\004xx]\007\010'iCU&B+|\015\012c[\031g\004j-`N[j\027\010'iCU&B+v\004\014eK\\\006\007mAZc\036\015\000~NNuRx,mKVq\001\006\007iAMc\000\006\001bN[j\027\015'iCU&B+u>\017\013&C\005\002`ZJn\010\007cBIt\027x7\027d{G\\hR\177,i\017Ii\033e0i]\031t\027x0\177\010'iCU&B+w\022'iCU&B+p,\035\0317^+#~@N\010'iCU&C+u\0224,T\031k\023y#eA\003&@{<7\017D\025&,T\031e\035g+~\025\031%C2u5\030\011=Rv\010'iCU&B+v\007x\177[@j\0275\010'iCU&B+t\007\000iIXs\036\177\010'iCU&C+w\025\010cLRc\026+&u\017Mn\027+!hFMo\035e\010'iCU&B+q\015\027d@NuRe+xFZc\001\010'iCU&B+u\016'iCU&B+u \017^t\035|\004\010cLR\004xxK\007\004\020e_J\011'iCU&B+u9\020\023~NIuRg+bH\031j\033e!\177\010'iCU&B+s\011'iCU&B+u8\007\012c[Pe\027x\010'iCU&C+v\014\020~FTuRx4mL\\u\010'iCU&B+r\010-b\\\\r\001+t\004\020~FT\016x#MVb\0135x#GMk\0365\007\000iIXs\036\177\010'iCU&C+t\010'iCU&C+q\011'iCU&B+u=\010\037Qtd]/P\031\005\001t[Kg\004\027c]M\006x\177_XhL\016dcI\031r\032ndzF\\q\001%\017\027eU\\&\035mdm\017[j\035h/\010'iCU&C+|\007\024i]Jo\001\177".length();
		// The first chunk's length is this char's numeric value; each later length is the char
		// that follows the previous chunk.
		char chunkLength = '$';
		// Starts at −1 because each pass pre-increments to step over a length char; the first
		// chunk has none before it, so the pre-increment lands on 0.
		int position = -1;
		int key = 48;
		boolean lastBlock = false;

		// Two encoded blocks; each holds chunks prefixed by their length and XOR-encoded with the block's key.
		while (true) {
			position++;
			// A length that runs past the string end makes substring throw, and a zero length
			// would make the do-while index chars[0] of an empty array.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int value;
				// A fixed cycle of seven values indexed by position within the chunk. Each char is
				// XORed with the block key XORed with the cycle value; with key 48 at i = 8, i % 7
				// is 1, so the char is XORed with 48 ^ 60 = 12.
				switch (i % 7) {
				case 0:
					value = 116;
					break;
				case 1:
					value = 60;
					break;
				case 2:
					value = 31;
					break;
				case 3:
					value = 9;
					break;
				case 4:
					value = 54;
					break;
				case 5:
					value = 66;
					break;
				default:
					value = 59;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ value));
				i++;
			} while (i < chars.length);

			// Interning makes equal entries share one String instance.
			temp[index++] = new String(chars).intern();

			// Moves past the chunk. If text remains, the char there is the next length, and the
			// loop's pre-increment then skips it.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// The first time a block runs out, the second block is loaded with its own key and
			// first length. The second time, the loop ends.
			if (lastBlock) {
				break;
			}
			encoded = "^7\031\016'\000-~;]\0169P-o~\024\0371M*\010M\003&\014&O.K\002Y\025\003*<C\010u;\021\007t\021y!\006*<\022\017-\036\002C.\013E6\022\034'\00086*\024\033\007Y.\011\002;N*\004P2\034\014\010u;\021\007t\020y%";
			encodedLength = "^7\031\016'\000-~;]\0169P-o~\024\0371M*\010M\003&\014&O.K\002Y\025\003*<C\010u;\021\007t\021y!\006*<\022\017-\036\002C.\013E6\022\034'\00086*\024\033\007Y.\011\002;N*\004P2\034\014\010u;\021\007t\020y%".length();
			chunkLength = '\u0015';
			position = -1;
			key = 98;
			lastBlock = true;
		}

		// Assigned once here, so the final array field is ready before any constructor or
		// buildTooltip call reads it.
		strings = temp;
	}
}
