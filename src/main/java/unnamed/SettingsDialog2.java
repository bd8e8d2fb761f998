/*
 * Builds and runs a settings dialog with tabs for general display options, distances and display
 * mode, map and output, plus extra tabs that appear only when certain debug or feature flags are
 * on. Values move in two directions. updateSliders and loadValues copy stored settings and session
 * properties into the controls. Control listeners call applySettings, which writes the controls
 * into the active scene node's XmlSettings and then refreshes every view that shares that node's
 * metadata. The shared updating flag stops these two directions from feeding back into each other.
 * All label text, layout constraints and property keys are entries of a static string pool that is
 * built once when the class loads.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler so the dialog can register itself with the session while it is shown.
 * handleKey accepts key events only while this window is active.
 */
public class SettingsDialog2 extends JDialog implements KeyHandler {
	/**
	 * Static, so it is shared by every instance. onTabChanged writes it and updateVisibility reads
	 * it, which makes a newly opened dialog open on the tab that was last selected. It is a plain
	 * index, and the set of tabs depends on flags, so the same index can name different tabs in
	 * different configurations.
	 */
	private static int lastSelectedTab = 0;
	private static final long serialVersionUID = 1L;
	/**
	 * Never null after construction because the constructor checks it with requireNonNull. Every
	 * getSession call reaches the session through this field.
	 */
	@NotNull
	private AppContext4 project;

	private JPanel mainPanel;
	private JTabbedPane tabbedPane;
	private JPanel settingsPanel;
	private JRadioButton unitsRadio;
	private JRadioButton gradeRadio;
	private JRadioButton slopeRadio;
	private JPanel radioPanel;
	private JPanel optionsPanel;
	private JPanel groupPanel;
	private JPanel secondGroupPanel;
	private JPanel scalePanel;
	private JPanel mapPanel;
	private OutputPanel outputPanel;
	private JPanel sliderPanel;
	private UnitComboBox unitComboBox;
	private JCheckBox alternateCheckBox;
	private JCheckBox primaryCheckBox;
	private JComboBox<Object> unitCombo;
	private JSlider heightSlider;
	private JSlider widthSlider;
	private JSlider depthSlider;
	private JSlider speedSlider;
	private JSlider stepSlider;
	private JSlider distanceSlider;
	private JSlider elevationSlider;
	private JSlider panelSliderB;
	private JSlider panelSliderC;
	private JSlider panelSliderD;
	/**
	 * Set by loadValues from a stored session property multiplied by 100. It has package access,
	 * unlike most of the other controls.
	 */
	JSlider sliderE;
	private JSlider sliderF;
	private JSlider sliderG;
	JSlider sliderH;
	/**
	 * Its range is 1 to Settings2.sizeWidth(). loadValues clamps the stored value to that upper
	 * bound before setting it.
	 */
	JSlider minDistanceSlider;

	JSlider maxDistanceSlider;
	/**
	 * Re-entrancy guard. It is true while code is pushing values into controls or into the
	 * session. applySettings, writeSettings, updateSliders and the apply methods return at once
	 * while it is set, so listeners fired by those programmatic changes do not write back.
	 */
	private boolean updating = false;
	/**
	 * Bound to Escape in the constructor. It disposes the dialog, which also unregisters the key
	 * handler.
	 */
	private ActionListener escapeListener = evt -> dispose();

	private AdvancedPanel advancedPanel;

	private JLabel statusLabel;

	/**
	 * Sets the minimum size on every layout pass. The 430 by 450 floor is smaller than the initial
	 * 437 by 500 size, so the user can shrink the dialog a little but not below that floor.
	 */
	@Override
	public void doLayout() {
		super.setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}


	@NotNull
	private AppContext3 getSession() {
		return project.getSession();
	}


	/**
	 * The order inside matters. The three radio buttons and radioPanel are created before
	 * initGeneralTab because that method lays them out and attaches listeners to them.
	 * updateVisibility also reads them. Any exception is logged rather than thrown, so the caller
	 * still gets a dialog that holds whichever tabs were built before the failure.
	 */
	public SettingsDialog2(JFrame frame, @NotNull AppContext4 appContext) {
		super(frame);
		project = Objects.requireNonNull(appContext, stringPool[90]);

		// TOOLKIT_EXCLUDE keeps this dialog usable while a modal dialog is open elsewhere in the
		// application.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		KeyStroke ks_escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child control has the focus.
		getRootPane().registerKeyboardAction(escapeListener, ks_escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		try {
			setSize(437, 500);
			setLocationRelativeTo(appContext.getMainWindow());
			this.setTitle(Translator.translate(stringPool[140]));
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setResizable(true);

			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			mainPanel.setLayout(new BorderLayout(0, 0));
			this.setContentPane(mainPanel);

			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setBorder(null);
			mainPanel.add(tabbedPane, stringPool[56]);

			unitsRadio = new JRadioButton(Translator.translate(stringPool[2]));
			gradeRadio = new JRadioButton(Translator.translate(stringPool[12]));
			slopeRadio = new JRadioButton(Translator.translate(stringPool[80]));
			radioPanel = new JPanel();
			radioPanel.setBorder(null);

			// Tab indices follow the order of these calls. The four flag-gated tabs in the middle
			// shift the index of the map and output tabs, so anything that stores or passes a tab
			// index depends on which flags are set.
			initGeneralTab();
			initUnitsTab();
			if (!Debug.TOUCH_SCREEN.isEnabled()) {
				addView3DTab();
				addCloudTab();
				addPanelTab();
				addPocTab();
			}
			addMapTab();
			addOutputTab();

			// The listener is attached only after all tabs exist. The first addTab selects tab 0
			// and fires a change event, and an earlier listener would then overwrite
			// lastSelectedTab with 0.
			tabbedPane.addChangeListener(this::onTabChanged);
			// updateSliders selects the radio that matches the current settings. Calling
			// setSelected does not fire ActionListeners, so updateVisibility must run next to show
			// the sub-panel for that radio and to restore the remembered tab.
			updateSliders();

			updateVisibility();
		} catch (Exception e) {
			Log.logger.error(Log.trace(e));
		}
	}


	// Creates a color chooser without preview and with some chooser panels removed.
	public static JColorChooser createColorChooser() {
		JColorChooser colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		for (AbstractColorChooserPanel panel : colorChooser.getChooserPanels()) {
			String displayName = panel.getDisplayName();
			if (displayName.equals(SettingsDialog2.stringPool[42])
					|| displayName.equals(SettingsDialog2.stringPool[29])
					|| displayName.equals(SettingsDialog2.stringPool[119])
					|| displayName.equals(SettingsDialog2.stringPool[85])
					|| displayName.equals(SettingsDialog2.stringPool[66])) {
				colorChooser.removeChooserPanel(panel);
			}
		}
		return colorChooser;
	}


	// Builds the first tab.
	private void initGeneralTab() {
		settingsPanel = new JPanel();
		settingsPanel.setBorder(null);
		tabbedPane.addTab(Translator.translate(stringPool[62]), null, settingsPanel, null);
		settingsPanel.setLayout(new MigLayout(
				stringPool[17],
				stringPool[52],
				stringPool[92]));

		groupPanel = new JPanel();
		groupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(stringPool[113]), TitledBorder.LEADING, TitledBorder.TOP, null));
		settingsPanel.add(groupPanel, stringPool[133]);
		groupPanel.setLayout(new MigLayout("", stringPool[152], stringPool[47]));

		groupPanel.add(radioPanel, stringPool[77]);
		ButtonGroup group = new ButtonGroup();
		radioPanel.setLayout(new MigLayout(
				stringPool[106],
				stringPool[53],
				stringPool[67]));

		radioPanel.add(unitsRadio, stringPool[68]);
		// This is only the starting state. updateSliders later selects whichever radio the active
		// node's settings call for.
		unitsRadio.setSelected(true);
		group.add(unitsRadio);

		radioPanel.add(gradeRadio, stringPool[93]);
		group.add(gradeRadio);

		radioPanel.add(slopeRadio, stringPool[104]);
		group.add(slopeRadio);

		sliderPanel = new JPanel();
		groupPanel.add(sliderPanel, stringPool[101]);
		sliderPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		sliderPanel.setLayout(new MigLayout("", stringPool[112], stringPool[160]));

		JLabel label = new JLabel(Translator.translate(stringPool[84]));
		sliderPanel.add(label, stringPool[135]);
		label.setToolTipText(Translator.translate(stringPool[44]));

		// The range is 20 to 250 centimetres. writeSettings converts the value to metres for
		// setScale (150 becomes 1.5), and updateSliders converts back and rounds.
		heightSlider = new JSlider(20, 250);
		heightSlider.addChangeListener(new RefreshListenerA(this));
		FormBuilder.installSliderUiWithFormatter(heightSlider, (c) -> new Measure<>(LengthUnit.CENTIMETER, c).format(0));

		sliderPanel.add(heightSlider, stringPool[129]);

		JLabel tempLabel = new JLabel(Translator.translate(stringPool[0]));
		sliderPanel.add(tempLabel, stringPool[54]);

		unitCombo = new JComboBox<>();
		sliderPanel.add(unitCombo, stringPool[107]);
		unitCombo.addItem(Translator.translate(stringPool[64]));
		unitCombo.addItem(Translator.translate(stringPool[4]));
		// The combo's selected index is stored as the settings mode as-is. updateSliders selects
		// the item whose index equals the view state's mode index, so the order of these two items
		// must match those mode indices.
		unitCombo.addActionListener(e -> applySettings());

		scalePanel = new JPanel();
		groupPanel.add(scalePanel, stringPool[158]);
		scalePanel.setBorder(null);
		scalePanel.setLayout(new MigLayout("", stringPool[86], stringPool[72]));

		JCheckBox checkBox1 = new JCheckBox(Translator.translate(stringPool[78]));
		// This box is shown disabled and has no listener, so it never changes any setting.
		checkBox1.setEnabled(false);
		scalePanel.add(checkBox1, stringPool[115]);

		JCheckBox wheelCheckBox = new JCheckBox(Translator.translate(stringPool[8]));
		wheelCheckBox.setEnabled(true);
		// This box reads and writes a static lock on WalkView3D directly. It does not go through
		// XmlSettings or applySettings.
		wheelCheckBox.setSelected(WalkView3D.isGlobalLocked());
		scalePanel.add(wheelCheckBox, stringPool[98]);
		wheelCheckBox.addActionListener(e -> WalkView3D.setGlobalLocked(wheelCheckBox.isSelected()));

		JLabel label_2 = new JLabel(Translator.translate(stringPool[73]));
		label_2.setToolTipText(Translator.translate(stringPool[95]));
		scalePanel.add(label_2, stringPool[10]);

		// Units are decimetres, 10 to 300. The label shows metres with one decimal (25 shows as
		// 2.5), and writeSettings converts the value from decimetres to metres for setRatio.
		distanceSlider = new JSlider(10, 300);
		distanceSlider.addChangeListener(new RefreshListenerB(this));
		FormBuilder.installSliderUiWithFormatter(distanceSlider, (c) -> new Measure<>(LengthUnit.METRE, c * .1f).format(1));

		scalePanel.add(distanceSlider, stringPool[79]);

		JLabel lblNewLabel_2 = new JLabel(Translator.translate(stringPool[145]));
		lblNewLabel_2.setToolTipText(Translator.translate(stringPool[127]));
		scalePanel.add(lblNewLabel_2, stringPool[60]);

		// Whole metres, 0 to 40. writeSettings passes the value to setFontSize without converting
		// it.
		elevationSlider = new JSlider(0, 40);
		elevationSlider.addChangeListener(new RefreshListenerC(this));
		FormBuilder.installSliderUiWithFormatter(elevationSlider, (c) -> new Measure<>(LengthUnit.METRE, c).format(1));

		scalePanel.add(elevationSlider, stringPool[110]);

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		groupPanel.add(optionsPanel, stringPool[146]);
		optionsPanel.setLayout(new MigLayout("", stringPool[14], stringPool[121]));

		unitComboBox = new UnitComboBox();
		unitComboBox.setEditable(false);
		// The items are loaded from a pool key and the first one is selected. The selected value
		// is written with setLabel.
		unitComboBox.loadItems(stringPool[41]);
		unitComboBox.setSelectedIndex(0);
		unitComboBox.setFont(new Font(stringPool[99], Font.BOLD, 12));
		unitComboBox.addActionListener(e -> applySettings());
		optionsPanel.add(unitComboBox, stringPool[118]);

		// Together with alternateCheckBox this forms a two-bit count in writeSettings: primary
		// adds 1 and alternate adds 2.
		primaryCheckBox = new JCheckBox(Translator.translate(stringPool[148]));
		primaryCheckBox.addChangeListener(new RefreshListenerD(this));
		optionsPanel.add(primaryCheckBox, stringPool[75]);

		alternateCheckBox = new JCheckBox(Translator.translate(stringPool[122]));
		alternateCheckBox.setHorizontalAlignment(SwingConstants.TRAILING);
		alternateCheckBox.addChangeListener(new RefreshListenerE(this));
		optionsPanel.add(alternateCheckBox, stringPool[123]);

		JCheckBox checkBox3 = new JCheckBox(Translator.translate(stringPool[116]));
		optionsPanel.add(checkBox3, stringPool[157]);
		// Added to the layout but hidden. It has no listener.
		checkBox3.setVisible(false);

		JLabel lblNewLabel_1 = new JLabel(Translator.translate(stringPool[147]));
		lblNewLabel_1.setToolTipText(Translator.translate(stringPool[21]));
		optionsPanel.add(lblNewLabel_1, stringPool[87]);

		// Each step stands for 10 cm. A value of 5 is shown as 50 cm and stored as a limit of 0.5
		// m. updateSliders reverses this with an integer division by 10.
		stepSlider = new JSlider(1, 100);
		stepSlider.addChangeListener(new StepSliderListener(this));
		FormBuilder.installSliderUiWithFormatter(stepSlider, (c) -> new Measure<>(LengthUnit.CENTIMETER, c * 10).format(0));
		optionsPanel.add(stepSlider, stringPool[100]);

		// The slope radio passes false and the other two pass true. That value becomes the
		// project's alternate mode and alternate style in updateFlags.
		slopeRadio.addActionListener(e -> updateFlags(false));
		gradeRadio.addActionListener(e -> updateFlags(true));
		unitsRadio.addActionListener(e -> updateFlags(true));

		secondGroupPanel = new JPanel();
		secondGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(stringPool[24]), TitledBorder.LEADING, TitledBorder.TOP, null));
		settingsPanel.add(secondGroupPanel, stringPool[132]);
		secondGroupPanel.setLayout(new MigLayout(
				"",
				stringPool[40],
				stringPool[154]));

		JLabel label_1 = new JLabel(Translator.translate(stringPool[6]));
		label_1.setToolTipText(Translator.translate(stringPool[51]));
		secondGroupPanel.add(label_1, stringPool[87]);

		JLabel label_4 = new JLabel(Translator.translate(stringPool[36]));
		label_4.setHorizontalAlignment(SwingConstants.LEFT);
		secondGroupPanel.add(label_4, stringPool[135]);
		label_4.setToolTipText(Translator.translate(stringPool[37]));

		// Centimetres, 20 to 250. writeSettings stores the value in metres as the thickness (120
		// becomes 1.2).
		widthSlider = new JSlider(20, 250);
		FormBuilder.installSliderUiWithFormatter(widthSlider, (c) -> new Measure<>(LengthUnit.CENTIMETER, c).format(0));

		secondGroupPanel.add(widthSlider, stringPool[129]);
		widthSlider.addChangeListener(new WidthSliderListener(this));

		// Values 1 to 10 are treated as centimetres and stored in metres as the gain, so 4 becomes
		// 0.04. This slider has no formatter, only the plain slider UI.
		depthSlider = new JSlider(1, 10);
		FormBuilder.installSliderUi(depthSlider);
		secondGroupPanel.add(depthSlider, stringPool[27]);
		depthSlider.addChangeListener(new DepthSliderListener(this));

		JLabel label_7 = new JLabel(Translator.translate(stringPool[34]));
		label_7.setToolTipText(Translator.translate(stringPool[138]));
		secondGroupPanel.add(label_7, stringPool[117]);

		// Each step stands for 200 cm. A value of 3 becomes 600 cm, stored as an offset of 6 m.
		// updateSliders divides the centimetre value by 200 to get back to a step.
		speedSlider = new JSlider(1, 10);
		FormBuilder.installSliderUi(speedSlider);
		speedSlider.addChangeListener(new SpeedSliderListener(this));
		secondGroupPanel.add(speedSlider, stringPool[5]);

		settingsPanel.setBounds(0, 0, 425, 500);
	}

	/**
	 * Order: first show the sub-panel that matches the new radio, then push the flag to the
	 * project, then write all controls into the scene node's settings. Setting mode and style to
	 * the same value keeps them in step.
	 */
	private void updateFlags(boolean enabled) {
		updateVisibility();
		project.setAlternateMode(enabled);

		project.setAlternateStyle(enabled);

		applySettings();
	}


	// Builds the second tab.
	private void initUnitsTab() {

		JPanel paneLayout = new JPanel();
		tabbedPane.addTab(Translator.translate(stringPool[137]), null, paneLayout, null);
		paneLayout.setLayout(new MigLayout(stringPool[43], stringPool[74], stringPool[108]));

		JPanel emptyPanel = new JPanel();
		paneLayout.add(emptyPanel, stringPool[128]);

		JPanel distancePanel = new JPanel();
		distancePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(stringPool[28]), TitledBorder.LEADING, TitledBorder.TOP, null));
		paneLayout.add(distancePanel, stringPool[151]);
		distancePanel.setLayout(new MigLayout("", stringPool[70], stringPool[18]));

		JLabel lblNewLabel_15 = new JLabel(Translator.translate(stringPool[16]));
		lblNewLabel_15.setToolTipText(Translator.translate(stringPool[82]));
		distancePanel.add(lblNewLabel_15, stringPool[162]);

		JLabel label__11 = new JLabel(Translator.translate(stringPool[105]));
		label__11.setToolTipText(Translator.translate(stringPool[31]));
		label__11.setHorizontalAlignment(SwingConstants.LEFT);
		distancePanel.add(label__11, stringPool[1]);

		// The maximum comes from Settings2.sizeWidth() when the tab is built. loadValues clamps
		// stored values to the same bound.
		minDistanceSlider = new JSlider(1, Settings2.sizeWidth());

		FormBuilder.installSliderUiWithFormatter(minDistanceSlider,
				(c) -> new Measure<>(LengthUnit.METRE, c).format(0));
		minDistanceSlider.addChangeListener(new SliderValueListener(this));
		distancePanel.add(minDistanceSlider, stringPool[163]);

		maxDistanceSlider = new JSlider(1, Settings2.sizeHeight());
		FormBuilder.installSliderUiWithFormatter(maxDistanceSlider,
				(c) -> new Measure<>(LengthUnit.METRE, c).format(0));
		maxDistanceSlider.addChangeListener(new SecondSliderListener(this));
		distancePanel.add(maxDistanceSlider, stringPool[153]);

		JPanel panel_20 = new JPanel();
		paneLayout.add(panel_20, stringPool[159]);
		panel_20.setLayout(new MigLayout("", stringPool[22], stringPool[50]));

		boolean gridEnabled = false;
		DisplayMode mode = DisplayMode.DEFAULT;
		// If the session has no property bag, the mode stays DEFAULT. Otherwise the stored string
		// is parsed, and the default's own string is used when the key is absent.
		PropertyBag bag = getSession().getProperties();

		if (bag != null) {
			String value = bag.getString((Object) stringPool[71], DisplayMode.DEFAULT.toString());
			mode = Flags.parseDisplayMode(value);
		}

		PointFormatter formatter = AppRegistry.getPointFormatter();
		// Grid modes count as available only when the point formatter has a site and that site
		// reports itself available. A null site leaves them unavailable.
		if (formatter.getSite() != null) {
			gridEnabled = formatter.getSite().isAvailable();
		}
		// Without a site, the two site-related modes fall back to DEFAULT. This keeps a disabled
		// radio button from being the selected one.
		if (!gridEnabled) {
			switch (mode) {
				case DISPLAY_ATTACHED_SITE_LOCAL_AREAS:
				case DISPLAY_NEAREST_SITE_LOCAL_AREAS:
					mode = DisplayMode.DEFAULT;
					break;
				default:
					break;
			}
		}


		JLabel lblNewLabel_4 = new JLabel(Translator.translate(stringPool[46]));
		panel_20.add(lblNewLabel_4, stringPool[49]);
		if (!gridEnabled) {
			// When no site is available, the label text is replaced by a different translated
			// message.
			lblNewLabel_4.setText(Translator.translate(stringPool[83]));
		}

		JRadioButton rdbtnPolar = new JRadioButton(Translator.translate(stringPool[65]));
		panel_20.add(rdbtnPolar, stringPool[111]);
		rdbtnPolar.setEnabled(true);

		JRadioButton rdbtnGrid = new JRadioButton(Translator.translate(stringPool[126]));
		panel_20.add(rdbtnGrid, stringPool[30]);
		rdbtnGrid.setEnabled(true);

		JRadioButton rdbtnSite = new JRadioButton(Translator.translate(stringPool[11]));
		panel_20.add(rdbtnSite, stringPool[130]);
		rdbtnSite.setEnabled(gridEnabled);

		JRadioButton rdbtnNorth = new JRadioButton(Translator.translate(stringPool[38]));
		panel_20.add(rdbtnNorth, stringPool[142]);
		rdbtnNorth.setEnabled(gridEnabled);

		ButtonGroup group_9 = new ButtonGroup();
		group_9.add(rdbtnPolar);
		group_9.add(rdbtnGrid);
		group_9.add(rdbtnSite);
		group_9.add(rdbtnNorth);

		// Mode indices 1 to 4 map to polar, grid, site and north, in that order. For example,
		// index 3 selects buttons[2], the site button. Index 0 leaves the group with nothing
		// selected. An index above 4 would run past the array.
		if (mode.getIndex() > 0) {
			JRadioButton[] buttons = {rdbtnPolar, rdbtnGrid, rdbtnSite, rdbtnNorth};
			JRadioButton selectedButton = buttons[mode.getIndex() - 1];

			selectedButton.setSelected(true);
		}

		// Uses absolute layout with fixed setBounds values, and the panel is hidden. Its controls
		// are built but never shown.
		JPanel panel_20b = new JPanel();
		panel_20b.setLayout(null);
		panel_20b.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Translator.translate(stringPool[141]), TitledBorder.LEADING, TitledBorder.TOP, null));
		paneLayout.add(panel_20b, stringPool[109]);

		panel_20b.setVisible(false);

		JLabel lblNewLabel_4b = new JLabel(Translator.translate(stringPool[48]));
		lblNewLabel_4b.setToolTipText(Translator.translate(stringPool[139]));
		lblNewLabel_4b.setBounds(10, 77, 64, 14);
		panel_20b.add(lblNewLabel_4b);

		UnitComboBox comboBox_4b = new UnitComboBox();
		comboBox_4b.setSelectedIndex(0);
		comboBox_4b.loadItems(stringPool[91]);
		comboBox_4b.setFont(new Font(stringPool[149], Font.BOLD, 12));
		comboBox_4b.setEditable(false);
		comboBox_4b.setBounds(10, 20, 218, 20);
		panel_20b.add(comboBox_4b);

		JCheckBox rdbtnBoth = new JCheckBox(Translator.translate(stringPool[3]));
		rdbtnBoth.setBounds(253, 20, 58, 23);
		panel_20b.add(rdbtnBoth);

		JCheckBox rdbtnGridVis = new JCheckBox(Translator.translate(stringPool[155]));
		rdbtnGridVis.setHorizontalAlignment(SwingConstants.TRAILING);
		rdbtnGridVis.setBounds(313, 20, 70, 23);
		panel_20b.add(rdbtnGridVis);

		JLabel label_6 = new JLabel(Translator.translate(stringPool[134]));
		label_6.setToolTipText(Translator.translate(stringPool[96]));
		label_6.setBounds(10, 54, 55, 14);
		panel_20b.add(label_6);

		panelSliderB = new JSlider(1, 100);
		panelSliderB.setBounds(70, 51, 330, 20);
		FormBuilder.installSliderUi(panelSliderB);
		panel_20b.add(panelSliderB);

		panelSliderC = new JSlider(1, 30);
		panelSliderC.setBounds(70, 74, 330, 20);
		FormBuilder.installSliderUi(panelSliderC);
		panel_20b.add(panelSliderC);

		panelSliderD = new JSlider(1, 10);
		panelSliderD.setBounds(70, 97, 330, 20);
		FormBuilder.installSliderUi(panelSliderD);
		panel_20b.add(panelSliderD);

		JLabel lblNewLabel_3 = new JLabel(Translator.translate(stringPool[156]));
		lblNewLabel_3.setToolTipText(Translator.translate(stringPool[58]));
		lblNewLabel_3.setBounds(10, 100, 64, 14);
		panel_20b.add(lblNewLabel_3);

		JSlider slider_4c = new JSlider(1, 100);
		slider_4c.setBounds(70, 120, 330, 20);
		panel_20b.add(slider_4c);
		FormBuilder.installSliderUi(slider_4c);
		JLabel label_4c = new JLabel(Translator.translate(stringPool[57]));
		label_4c.setBounds(10, 123, 64, 14);
		panel_20b.add(label_4c);
		label_4c.setToolTipText(Translator.translate(stringPool[45]));

		// Also uses absolute layout. Its visible sliders are sliderH (top) and sliderE, each
		// placed by fixed bounds.
		JPanel panel_20c = new JPanel();
		panel_20c.setLayout(null);
		panel_20c.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(stringPool[19]), TitledBorder.LEADING, TitledBorder.TOP, null));
		paneLayout.add(panel_20c, stringPool[26]);

		JLabel label_4_1 = new JLabel(Translator.translate(stringPool[131]));
		label_4_1.setToolTipText(Translator.translate(stringPool[32]));
		label_4_1.setHorizontalAlignment(SwingConstants.LEFT);
		label_4_1.setBounds(10, 53, 58, 14);
		panel_20c.add(label_4_1);

		// loadValues sets this from a stored fraction multiplied by 100 and truncated, so 0.35
		// becomes 35. Its change listener takes this dialog.
		sliderE = new JSlider(1, 100);
		sliderE.setBounds(70, 50, 330, 20);
		FormBuilder.installSliderUi(sliderE);
		panel_20c.add(sliderE);
		sliderE.addChangeListener(new ZoomSliderListener(this));

		// Made visible and then hidden again further down. It ends up disabled and hidden.
		sliderF = new JSlider(1, 10);
		sliderF.setEnabled(false);
		sliderF.setVisible(true);
		sliderF.setBounds(70, 73, 330, 20);
		FormBuilder.installSliderUi(sliderF);
		panel_20c.add(sliderF);
		sliderF.setVisible(false);

		sliderG = new JSlider(1, 10);
		sliderG.setEnabled(false);
		sliderG.setVisible(true);
		sliderG.setBounds(70, 96, 330, 20);
		FormBuilder.installSliderUi(sliderG);
		panel_20c.add(sliderG);
		sliderG.setVisible(false);

		JLabel label_5 = new JLabel(Translator.translate(stringPool[161]));
		label_5.setToolTipText(Translator.translate(stringPool[114]));
		label_5.setHorizontalAlignment(SwingConstants.LEFT);
		label_5.setBounds(10, 30, 58, 14);
		panel_20c.add(label_5);

		// loadValues fills this the same way as sliderE, from a stored fraction times 100.
		sliderH = new JSlider(1, 100);
		sliderH.setVisible(true);
		FormBuilder.installSliderUi(sliderH);
		sliderH.setBounds(70, 27, 330, 20);
		panel_20c.add(sliderH);
		sliderH.addChangeListener(new ScaleSliderListener(this));
	}


	// Adds the 3D settings tab when 3D view is available and quality is not very low.
	private void addView3DTab() {
		if (!Debug.view3D.isSupported() || RenderQuality.VERY_LOW.matches(getSession().getRenderQuality()))
			return;
		EffectSettingsPanel panel = new EffectSettingsPanel(project);
		tabbedPane.addTab(Translator.translate(stringPool[103]), null, panel, null);
	}

	// Adds the map tab.
	private void addMapTab() {
		mapPanel = createMapPanel();
		tabbedPane.addTab(Translator.translate(stringPool[55]), null, mapPanel, null);
	}


	// Adds the output tab.
	private void addOutputTab() {
		outputPanel = createOutputPanel();
		tabbedPane.addTab(Translator.translate(stringPool[143]), null, outputPanel, null);
	}

	/**
	 * Shown when either of two debug flags is on. If the panel fails to build, the error is logged
	 * and the other tabs are still added. The title is a raw pool entry and is not passed through
	 * Translator.
	 */
	private void addCloudTab() {
		if (!Debug.DEMOL_VIEW.isEnabled() && !Debug.CloudSegmentation.isEnabled()) {
			return;
		}
		try {
			DeviceSettingsPanel panel = new DeviceSettingsPanel();
			tabbedPane.addTab(stringPool[61], null, wrapInScrollPane(panel), null);
		} catch (Exception e) {
			Log.logger.error(Log.trace(e));
		}
	}

	/**
	 * Shown when any one of three debug flags is on. If the factory returns null, the tab is still
	 * added with an empty panel.
	 */
	private void addPanelTab() {
		if (!Debug.anyEnabled(Debug.ObjectConstruction, Debug.DebugMode, Debug.AutoDetection)) {
			return;
		}
		try {
			Config config = new Config(getSession());
			JComponent panelInner = DetailFactory.createComponent(config);
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout(
					stringPool[94],
					stringPool[88],
					stringPool[20]));
			if (panelInner != null) {
				panel.add(panelInner);
			}
			tabbedPane.addTab(stringPool[69], null, panel, null);
		} catch (Exception e) {
			Log.logger.error(Log.trace(e));
		}
	}


	/**
	 * This is the only place advancedPanel is assigned. When neither flag is on, it stays null,
	 * and refreshAdvanced checks for that.
	 */
	private void addPocTab() {
		if (!Debug.POCFeatures.isEnabled() && !Debug.DebugMode.isEnabled()) {
			return;
		}
		advancedPanel = createAdvancedPanel();
		tabbedPane.addTab(Translator.translate(stringPool[136]), null, advancedPanel, null);
	}

	/**
	 * Places the settings panel in a scroll pane that only scrolls vertically, under a translated
	 * title.
	 */
	private void addReportTab() {
		SettingsPanel5 panel = new SettingsPanel5();
		tabbedPane.addTab(Translator.translate(stringPool[59]), null, wrapInScrollPane(panel), null);
	}

	/**
	 * Records the new index in the static field so it is remembered across dialog instances. It
	 * also validates the newly shown panel so its layout is current.
	 */
	private void onTabChanged(ChangeEvent ce) {
		Component component = tabbedPane.getSelectedComponent();
		lastSelectedTab = tabbedPane.getSelectedIndex();
		if (component != null) {
			component.validate();
		}
	}

	/**
	 * The horizontal scroll bar is never shown, so the wrapped content has to fit the tab's width.
	 * A vertical bar appears only when the content is taller than the tab.
	 */
	private JScrollPane wrapInScrollPane(Component panel) {
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Two exclusive menu radio items choose which parameter set in Settings2 the sliders edit. A
	 * edits rotationX/Y together with zoomLevel, tiltLevel and sliderLevel. B edits offsetX/Y
	 * together with zoomLevelB and tiltLevelB. Slider edits write into the chosen statics, then
	 * runA marks every session Flags object as out of date.
	 */
	private AdvancedPanel createAdvancedPanel() {
		AdvancedState state = new AdvancedState(this);
		LabeledSlider sliderA = new LabeledSlider(Translator.translate(stringPool[15]), 0, 255, Settings2.offsetX);
		LabeledSlider sliderB = new LabeledSlider(Translator.translate(stringPool[13]), 0, 255, Settings2.offsetY);
		// Clears the up-to-date state of every Flags object in the session. Both the slider
		// listeners and the reset button call it after changing the Settings2 statics.
		Runnable runA = () -> {
			for (Flags flags : getSession().getFlags()) {
				flags.setUpToDate(false);
			}
		};
		JRadioButtonMenuItem radioA = new JRadioButtonMenuItem(Translator.translate(stringPool[120]));
		JRadioButtonMenuItem radioB = new JRadioButtonMenuItem(Translator.translate(stringPool[39]));
		ButtonGroup group = new ButtonGroup();
		group.add(radioA);
		group.add(radioB);

		// Copies sliders A and B into the rotation pair or the offset pair, depending on the
		// selected radio. It then passes runA to Scheduler.schedule instead of running it
		// directly.
		ActionListener radioListener = evt -> {
			if (radioA.isSelected()) {
				Settings2.rotationX = sliderA.getValue();
				Settings2.rotationY = sliderB.getValue();
			} else {
				Settings2.offsetX = sliderA.getValue();
				Settings2.offsetY = sliderB.getValue();
			}
			Scheduler.schedule(runA, 500000000L, 50L);
		};
		sliderA.setEnabled(true);
		sliderB.setEnabled(true);
		sliderA.addValueListener(radioListener);
		sliderB.addValueListener(radioListener);

		// The stored float values are turned into slider steps in the range -100 to 100 by these
		// conversion helpers. labelListener applies the matching stepTo conversions in the reverse
		// direction.
		int scaleA = Settings2.scaleToStep(Settings2.zoomLevel);
		LabeledSlider sliderC = new LabeledSlider(Translator.translate(stringPool[35]), -100, 100, scaleA);
		int scaleB = Settings2.gammaToStep(Settings2.tiltLevel);
		LabeledSlider sliderD = new LabeledSlider(Translator.translate(stringPool[125]), -100, 100, scaleB);
		int scaleC = Settings2.brightnessToStep(Settings2.sliderLevel);
		LabeledSlider sliderE = new LabeledSlider(Translator.translate(stringPool[25]), -100, 100, scaleC);

		// Reloads all five sliders from whichever set is selected. In set A, sliders A and B are
		// disabled and brightness is enabled. In set B it is the other way round. Brightness is
		// always read from sliderLevel because only set A stores it.
		ChangeListener listener = evt -> {
			if (radioA.isSelected()) {
				sliderC.setValue(Settings2.scaleToStep(Settings2.zoomLevel));
				sliderD.setValue(Settings2.gammaToStep(Settings2.tiltLevel));
				sliderE.setValue(Settings2.brightnessToStep(Settings2.sliderLevel));
				sliderA.setValue(Settings2.rotationX);
				sliderB.setValue(Settings2.rotationY);
				sliderA.setEnabled(false);
				sliderB.setEnabled(false);
				sliderE.setEnabled(true);
			} else {
				sliderC.setValue(Settings2.scaleToStep(Settings2.zoomLevelB));
				sliderD.setValue(Settings2.gammaToStep(Settings2.tiltLevelB));
				sliderE.setValue(Settings2.brightnessToStep(Settings2.sliderLevel));
				sliderA.setValue(Settings2.offsetX);
				sliderB.setValue(Settings2.offsetY);
				sliderA.setEnabled(true);
				sliderB.setEnabled(true);
				sliderE.setEnabled(false);
			}
		};

		// Decides which set should be active. An explicit state.selection takes priority.
		// Otherwise the active PovPanel decides: any scheme other than GRAY means set A. With
		// neither, set B is chosen. If the radio already matches, setSelected would fire no
		// change, so the sliders are reloaded by calling listener directly.
		Runnable panelRunner = () -> {
			boolean gridMode = false;
			if (state.selection != null) {
				gridMode = state.selection;
			} else {
				PovPanel active = PovPanel.findActive();
				if (active != null) {
					gridMode = active.getLayerType().getScheme() != ColorScheme.GRAY;
				}
			}
			if (radioA.isSelected() != gridMode) {
				radioA.setSelected(gridMode);
				radioB.setSelected(!gridMode);
			} else {
				listener.stateChanged(null);
			}
		};
		// The panel, its focus handler and its component handler all receive panelRunner. The last
		// two also receive runA, and the component handler also receives the radios and state.
		final AdvancedPanel panel = new AdvancedPanel(this, 1, panelRunner);

		panel.addFocusListener(new FocusHandler(this, runA, panelRunner));
		panel.addComponentListener(new ComponentHandler(this, runA, panelRunner, radioA, radioB, state));

		// Converts the three step values back into floats and stores them in the selected set. Set
		// B has no brightness field, so sliderE's value is dropped in that mode. runA then runs at
		// once instead of being scheduled.
		ActionListener labelListener = evt -> {
			float scaleF = Settings2.stepToScale(sliderC.getValue().intValue());
			float gammaF = Settings2.stepToGamma(sliderD.getValue().intValue());
			float brightnessF = Settings2.stepToBrightness(sliderE.getValue().intValue());
			if (radioA.isSelected()) {
				Settings2.zoomLevel = scaleF;
				Settings2.tiltLevel = gammaF;
				Settings2.sliderLevel = brightnessF;
			} else {
				Settings2.zoomLevelB = scaleF;
				Settings2.tiltLevelB = gammaF;
			}
			runA.run();
		};

		// Only radioA gets this listener. Selecting radioB deselects radioA through the
		// ButtonGroup, which still fires radioA's change event, so both directions reload the
		// sliders.
		radioA.addChangeListener(listener);
		sliderC.addValueListener(labelListener);
		sliderD.addValueListener(labelListener);
		sliderE.addValueListener(labelListener);

		Box box = Box.createHorizontalBox();
		box.add(radioA);
		box.add(radioB);
		panel.add(box);

		Box box2 = Box.createHorizontalBox();
		box2.add(sliderA);
		box2.add(sliderB);
		panel.add(box2);

		panel.add(new JSeparator(SwingConstants.HORIZONTAL));

		Box box3 = Box.createHorizontalBox();
		box3.add(sliderC);
		box3.add(sliderD);
		panel.add(box3);

		panel.add(sliderE);
		// Lets the brightness slider stretch to the dialog's maximum width inside the box-based
		// panel while it keeps its own maximum height.
		sliderE.setMaximumSize(new Dimension(getMaximumSize().width, sliderE.getMaximumSize().height));

		panel.add(new JSeparator(SwingConstants.HORIZONTAL));

		// Restores the Settings2 arrays, marks the Flags objects out of date, and then rereads the
		// restored values into the sliders.
		JButton button = new JButton(stringPool[164]);
		ActionListener buttonListener = evt -> {
			Settings2.restoreArrays();
			runA.run();
			panelRunner.run();
		};
		button.addActionListener(buttonListener);
		panel.add(button);
		return panel;
	}


	private JPanel createMapPanel() {
		return new MapPanel(project);
	}

	private OutputPanel createOutputPanel() {
		return new OutputPanel(Environment.getCurrent());
	}


	/**
	 * Does nothing when the advanced tab was never built because of flags, or when the panel is
	 * not visible.
	 */
	public void refreshAdvanced() {
		if (advancedPanel != null && advancedPanel.isVisible()) {
			advancedPanel.refresh();
		}
	}


	/**
	 * Only the upper bound is checked. An index at or above the tab count is ignored without any
	 * error.
	 */
	public void selectTab(int tab) {
		if (tab < tabbedPane.getTabCount()) {
			tabbedPane.setSelectedIndex(tab);
			tabbedPane.getSelectedComponent().invalidate();
		}
	}

	/**
	 * The units radio shows the slider panel, the grade radio shows the options panel, and the
	 * slope radio shows neither. It also reselects lastSelectedTab. Because that field follows the
	 * current tab, calls made from radio clicks leave the user on the same tab.
	 */
	private void updateVisibility() {
		boolean showSliderPanel = unitsRadio.isSelected();
		boolean showOptionsPanel = gradeRadio.isSelected();
		sliderPanel.setVisible(showSliderPanel);
		optionsPanel.setVisible(showOptionsPanel);
		sliderPanel.revalidate();
		optionsPanel.revalidate();
		groupPanel.revalidate();
		tabbedPane.setSelectedIndex(SettingsDialog2.lastSelectedTab);
		revalidate();
	}


	/**
	 * Returns false for any arguments.
	 */
	public static boolean isSupported(String[] args) {
		return false;
	}


	/**
	 * Returns early if another update is already in progress. Otherwise it holds the guard while
	 * the session call runs, so listeners fired by the session change cannot re-enter. applyScale
	 * and applyOffset follow the same pattern.
	 */
	final void applyHeight(double value, boolean refresh) {
		if (updating) {
			return;
		}
		updating = true;
		getSession().setHeight(value, refresh);
		updating = false;
	}


	final void applyScale(double diameter, boolean refresh) {
		if (updating) {
			return;
		}
		updating = true;
		getSession().setScale(diameter, refresh);
		updating = false;
	}


	final void applyOffset(double offset, boolean refresh) {
		if (updating) {
			return;
		}
		updating = true;
		getSession().setOffset(offset, refresh);
		updating = false;
	}


	/**
	 * Unlike the three methods above, this one checks the guard but does not set it. Listeners
	 * fired from setElevation are therefore not suppressed.
	 */
	final void applyElevation(double elevation, boolean refresh) {
		if (updating) {
			return;
		}
		getSession().setElevation(elevation, refresh);
	}


	// Writes the dialog values into the settings of the active scene node.
	final void applySettings() {
		// Also skipped while the guard is set. Because of this, the programmatic control changes
		// made in updateSliders and loadValues never write back. Each link from the project view
		// to the XmlSettings is checked in turn, and a null anywhere ends the call silently.
		if (updating) {
			return;
		}
		if (project == null) {
			return;
		}
		ProjectView view = project.getProjectView();
		SceneNodeView node = (view == null) ? null : view.getSceneNode();
		if (node == null) {
			return;
		}
		Workspace model = node.getView3d();
		if (model == null) {
			return;
		}
		Metadata meta = model.getMetadata();
		if (meta == null) {
			return;
		}
		XmlSettings settings = meta.getSettings();
		if (settings == null) {
			return;
		}

		writeSettings(meta, settings);
	}


	/**
	 * Maps each control into the settings, converting units where needed. The radio choice is
	 * stored as two booleans: units means grid on, grade means labels on, and slope means both
	 * off. updateSliders decodes them in the same order. Snap is always false and weight is always
	 * 1.0. Any exception is logged at debug level.
	 */
	private void writeSettings(Metadata meta, XmlSettings settings) {
		if (updating) {
			return;
		}
		try {
			if (settings != null) {
				boolean grid = unitsRadio.isSelected();
				boolean labels = gradeRadio.isSelected();
				settings.setShowGrid(grid);
				settings.setShowLabels(labels);
				settings.setSnapToGrid(false);

				settings.setMode(unitCombo.getSelectedIndex());
				float scale = heightSlider.getValue();
				settings.setScale(new Measure(LengthUnit.CENTIMETER, scale).convertTo(LengthUnit.METRE).floatValue());

				float ratio = distanceSlider.getValue();
				settings.setRatio(new Measure(LengthUnit.DECIMETER, ratio).convertTo(LengthUnit.METRE).floatValue());

				float fontSize = elevationSlider.getValue();
				settings.setFontSize(new Measure(LengthUnit.METRE, fontSize).floatValue());

				float measure = stepSlider.getValue() * 10;
				settings.setLimit(new Measure(LengthUnit.CENTIMETER, measure).convertTo(LengthUnit.METRE).floatValue());

				float tempVal = widthSlider.getValue();
				settings.setWeight(1.0f);
				settings.setThickness(new Measure(LengthUnit.CENTIMETER, tempVal).convertTo(LengthUnit.METRE).floatValue());

				float depth = depthSlider.getValue();
				settings.setGain(new Measure(LengthUnit.CENTIMETER, depth).convertTo(LengthUnit.METRE).floatValue());

				float offset = speedSlider.getValue() * 200;
				settings.setOffset(new Measure(LengthUnit.CENTIMETER, offset).convertTo(LengthUnit.METRE).floatValue());

				settings.setLabel((String) unitComboBox.getSelectedValue());
				// Builds a small bit count from the two check boxes: primary adds 1 and alternate
				// adds 2. Both ticked gives 3, and neither gives 0.
				int value = 0;
				try {
					if (primaryCheckBox.isSelected()) {
						value++;
					}
				} catch (Exception ex) {
					throw ex;
				}
				try {
					if (alternateCheckBox.isSelected()) {
						value += 2;
					}
				} catch (Exception ex) {
					throw ex;
				}
				settings.setCount(value);
				refreshSiblings();
			}
		} catch (Exception e) {
			Log.logger.debug(Log.trace(e));
		}
	}

	/**
	 * Refreshes the node's 3D workspace only when that workspace is also the node's component. It
	 * then refreshes each control-panel canvas whose metadata is the same object, compared by
	 * identity, so views that show other metadata are left alone.
	 */
	private void refreshSiblings() {
		if (project == null) {
			return;
		}
		ProjectView view = project.getProjectView();
		SceneNodeView node = (view == null) ? null : view.getSceneNode();
		if (node == null) {
			return;
		}
		Workspace model = node.getView3d();
		Metadata meta = model.getMetadata();
		if (meta == null) {
			return;
		}
		if (model != node.getComponent()) {
			return;
		}
		model.refreshView();

		for (Flags flags : getSession().getFlags()) {
			ControlPanel controlPanel = flags.getControlPanel();
			if (controlPanel != null) {
				model = controlPanel.getCanvas();
				if (model.getMetadata() != meta) {
					continue;
				}
				model.refreshView();
			}
		}
	}

	/**
	 * Takes the larger image dimension, divides it by 70, truncates, and caps the result at 100.
	 * With no image the base is 1000, giving 14. A 4000 by 3000 image gives 57. An 8000-pixel side
	 * gives 114, which is capped to 100.
	 */
	public int computeSampleStep(Metadata metadata) {
		float maxRes = 1000;
		if (metadata.hasImage() && metadata.getImage() != null) {
			String fileName = metadata.getImage().getFileName();
			File file = metadata.getDirectory().resolve(fileName).toFile();
			Dimension dim = ImageUtils.getImageSize(file);
			if (dim.height > dim.width) {
				maxRes = dim.height;
			} else {
				maxRes = dim.width;
			}
		}
		int result = (int) (maxRes / 70);

		if (result > 100) {
			result = 100;
		}
		return result;
	}


	/**
	 * Five of the keys halve the value with integer division, so 7 becomes 3. One key triples it.
	 * Two keys and any unknown key return the value unchanged.
	 */
	public int adjustValue(String key, int value) {
		int result = value;
		int secondary = value / 2;
		int depthMultiplier = 3;
		if (key.equals(stringPool[33])) {
			result = secondary;
		} else if (key.equals(stringPool[63])) {
			result = value;
		} else if (key.equals(stringPool[150])) {
			result = value;
		} else if (key.equals(stringPool[76])) {
			result = value * depthMultiplier;
		} else if (key.equals(stringPool[89])) {
			result = secondary;
		} else if (key.equals(stringPool[9])) {
			result = secondary;
		} else if (key.equals(stringPool[102])) {
			result = secondary;
		} else if (key.equals(stringPool[97])) {
			result = secondary;
		}

		return result;
	}

	/**
	 * Holds the guard while it writes stored properties into the session and the sliders, so
	 * slider listeners do not push values back. A missing or non-double property throws during
	 * unboxing or the cast. That stops the remaining reads, and the exception is logged at debug
	 * level. The finally block clears the guard before updateSliders runs, because updateSliders
	 * would otherwise return at once.
	 */
	public void loadValues() {
		try {
			updating = true;
			double value = (double) getSession().getProperties().get(stringPool[81]);
			getSession().applyStoredValue(value, false);
			// The stored fraction is scaled and truncated for the 1 to 100 slider, so 0.457
			// becomes 45.
			double val = (double) getSession().getProperties().get(stringPool[144]) * 100;
			sliderE.setValue((int) val);
			double val2 = (double) getSession().getProperties().get(stringPool[7]) * 100;
			sliderH.setValue((int) val2);

			double maxDist = (double) getSession().getProperties().get(stringPool[124]);
			// Clamps the stored distance to the slider's current maximum before setting it.
			maxDist = Math.min(maxDist, Settings2.sizeHeight());
			maxDistanceSlider.setValue((int) maxDist);

			double minDist = (double) getSession().getProperties().get(stringPool[23]);
			minDist = Math.min(minDist, Settings2.sizeWidth());
			minDistanceSlider.setValue((int) minDist);
		} catch (Exception ex) {
			Log.logger.debug(Log.trace(ex));
		} finally {
			updating = false;
		}
		updateSliders();
	}

	@Override
	public void dispose() {
		// Unregisters from the session before the window goes away, so the session keeps no
		// handler that refers to a disposed dialog.
		getSession().removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		// Showing the dialog reloads values and registers the key handler. Hiding it unregisters
		// the handler. Both happen before the superclass call.
		if (visible) {
			loadValues();
			getSession().addKeyHandler(this);
		} else
			getSession().removeKeyHandler(this);
		super.setVisible(visible);
	}


	/**
	 * Mode index, scale, ratio, font size, thickness, offset and limit come from the global
	 * XmlSettings instance. The radio choice comes from the active node's own settings. For
	 * example, an offset of 7 m becomes 700 cm, and integer division by 200 gives step 3. A ratio
	 * of 0.25 m becomes 2.5 dm, which rounds to 3.
	 */
	private void updateSliders() {
		if (updating) {
			return;
		}
		updating = true;
		try {
			int i = 0;
			SceneNodeView node = getSession().getActiveSceneNode();
			// With no active node or no view state, the mode combo is set to index 0.
			if (node != null && node.getView3d().getViewState() != null) {
				i = node.getView3d().getViewState().getModeIndex();
			}

			unitCombo.setSelectedIndex(i);

			float scale = XmlSettings.getInstance().getScale();
			int cm1 = Math.round(new Measure(LengthUnit.METRE, scale).convertTo(LengthUnit.CENTIMETER).floatValue());
			heightSlider.setValue(cm1);

			float ratio = XmlSettings.getInstance().getRatio();
			int dm = Math.round(new Measure(LengthUnit.METRE, ratio).convertTo(LengthUnit.DECIMETER).floatValue());
			distanceSlider.setValue(dm);

			float fontSize = XmlSettings.getInstance().getFontSize();
			int measure = Math.round(new Measure(LengthUnit.METRE, fontSize).floatValue());
			elevationSlider.setValue(measure);

			float height = XmlSettings.getInstance().getThickness();
			int tempVal = Math.round(new Measure(LengthUnit.METRE, height).convertTo(LengthUnit.CENTIMETER).floatValue());
			widthSlider.setValue(tempVal);

			float offset = XmlSettings.getInstance().getOffset();
			int depth = Math.round(new Measure(LengthUnit.METRE, offset).convertTo(LengthUnit.CENTIMETER).floatValue());
			speedSlider.setValue((int) (depth / 200));

			float limit = XmlSettings.getInstance().getLimit();
			int measure2 = Math.round(new Measure(LengthUnit.METRE, limit).convertTo(LengthUnit.CENTIMETER).floatValue());
			stepSlider.setValue((int) (measure2 / 10));

			// When no node settings exist, the radios keep their current state. Otherwise grid
			// wins over labels, and slope is chosen only when both are false.
			Optional<XmlSettings> optionalSettings = findSettings();
			optionalSettings.ifPresent(settings -> {
				boolean showGrid = settings.isShowGrid();
				boolean labels = settings.isShowLabels();
				if (showGrid) {
					unitsRadio.setSelected(true);
					return;
				}
				if (labels) {
					gradeRadio.setSelected(true);
					return;
				}

				slopeRadio.setSelected(true);
			});
		} finally {
			updating = false;
		}
	}

	/**
	 * Follows the same chain as applySettings, but yields an empty Optional instead of returning
	 * when any link is null.
	 */
	private Optional<XmlSettings> findSettings() {
		return Optional.ofNullable(project.getProjectView())
				.map(ProjectView::getSceneNode)
				.map(SceneNodeView::getView3d)
				.map(Workspace::getMetadata)
				.map(Metadata::getSettings);
	}

	/**
	 * Claims key events only while this dialog is the active window.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();
	}

	/**
	 * Filled once by the static initializer with 165 entries. Every constraint, key and label
	 * lookup in this class indexes into it.
	 */
	private static String[] stringPool;

	/**
	 * A separate holder that setStrings replaces and getStrings returns. The static initializer
	 * sets it to null.
	 */
	private static String[] sharedStrings;

	// Decodes the string pool.
	static {
		// Each stored text is a run of segments. A segment's length is the character just before
		// it, and the first length comes from the initial value of c. Every character is XORed
		// with key ^ keyMod, where keyMod cycles through seven constants by position within the
		// segment. The two texts use different keys and starting lengths.
		String[] stringArray = new String[165];
		int stringIndex = 0;
		String string = "\005DQJ7Zl$\026WO~J$ E\020[bBhaZYSr]$.D\020\\d\016g3YCNr]$ B\020SxJa2\010\"S\\Q7\036$p\004\006DYY\004\003YDU\007\002D_NdKw\016\"S\\Q7\037$p\032WOxY|\005\005S@I\177\0052UQQr\015\015YSV7\\k5WDTx@\012,WBVr\\W(LU\010\"S\\Q7\036$s\015\000BD\\tFa%\026CTcK\006\015WRX{]\010\016PVNrZ$\030\010\032kkZeAs\034\010\016PVNrZ$\031\020\027_CTuGh(BI\035eOj&S\010(XCXc]$q\006\032kk`Ls\006\002W]XeO\006\032QBR`s(\015WRX{]$'WBI\177KvaWG\\n\016p)W^\035cFm2\026QOr\016l(RTXy\010\032kk`Ls_\034\013,_^y~]p XSX\005\015_^Xd\012\003DYZ\177Zj$EC\015\"S\\Q7\036$u\032WOxY\016\"S\\Q7\037$s\032WOxY|\011\005_CIv@g$E\003\011e|\010\"S\\Q7\037$p#\017SQOr]paW^Y7He3BXXdZ$%_CIv@g$\026CUxYj#\011SYZ\177Z$.P\020I\177K$7_UJ7Of.@U\035cFaaQBRb@`\011-_^X@G`5^\006\016PVNrZ\005\022UQQr\011\025^Y^|@a2E\026\025^Y^|@a2E\020Rq\016p)S\020Q~@a2\014\017SQOr]paEYIr\011\006DQDdMe-S\010\032kkZeAs\034\031\017W]X;fa(QXI;jm2BQStK(\000DU\\\003\011ef\010(XCXc]$q\037\005_CIv@g$\026RXcYa$X\020I\177K$&DYY7Bm/SC\025\016FQ^~Z}aYV\035cFaaZQ_rBw\015\005_CM{O}a[_Yr\024\010\032kk`Ls_\034\004\025O@X\014\"S\\Q7\036$q\026\004\035&\004\032kk`\022\005S@I\177\016k'\026DUr\016h(XUN\006\032QBR`s\006\032kk`Ls\010\"S\\Q7\036$p\003\014W@\006\002S^Ir\\\007\016FQ^~Z}\026\017C]_r\\$.P\020QvLa-E\020N\177As/\010\014WD^\177Gj&\010\"S\\Q7\036$r\013\021YYSc\016G-YEY\007\006S^XeOh\010&DYYDG~$\005\015_^Xd\005\021Y\\\\e\010\022AQItFa2\002\032k\010\"S\\Q7\036$q\023\016TZXtZ$\002Y^Nc\\q\"BYRy\010\032kkZeAs\034\013%_CM{O}\014YTX\010\032kk`Ls_\034\007\022FQ^~@c\006\032QBR`s\010\"S\\Q7\036$p\005%S@I\177";
		int stringLen = "\005DQJ7Zl$\026WO~J$ E\020[bBhaZYSr]$.D\020\\d\016g3YCNr]$ B\020SxJa2\010\"S\\Q7\036$p\004\006DYY\004\003YDU\007\002D_NdKw\016\"S\\Q7\037$p\032WOxY|\005\005S@I\177\0052UQQr\015\015YSV7\\k5WDTx@\012,WBVr\\W(LU\010\"S\\Q7\036$s\015\000BD\\tFa%\026CTcK\006\015WRX{]\010\016PVNrZ$\030\010\032kkZeAs\034\010\016PVNrZ$\031\020\027_CTuGh(BI\035eOj&S\010(XCXc]$q\006\032kk`Ls\006\002W]XeO\006\032QBR`s(\015WRX{]$'WBI\177KvaWG\\n\016p)W^\035cFm2\026QOr\016l(RTXy\010\032kk`Ls_\034\013,_^y~]p XSX\005\015_^Xd\012\003DYZ\177Zj$EC\015\"S\\Q7\036$u\032WOxY\016\"S\\Q7\037$s\032WOxY|\011\005_CIv@g$E\003\011e|\010\"S\\Q7\037$p#\017SQOr]paW^Y7He3BXXdZ$%_CIv@g$\026CUxYj#\011SYZ\177Z$.P\020I\177K$7_UJ7Of.@U\035cFaaQBRb@`\011-_^X@G`5^\006\016PVNrZ\005\022UQQr\011\025^Y^|@a2E\026\025^Y^|@a2E\020Rq\016p)S\020Q~@a2\014\017SQOr]paEYIr\011\006DQDdMe-S\010\032kkZeAs\034\031\017W]X;fa(QXI;jm2BQStK(\000DU\\\003\011ef\010(XCXc]$q\037\005_CIv@g$\026RXcYa$X\020I\177K$&DYY7Bm/SC\025\016FQ^~Z}aYV\035cFaaZQ_rBw\015\005_CM{O}a[_Yr\024\010\032kk`Ls_\034\004\025O@X\014\"S\\Q7\036$q\026\004\035&\004\032kk`\022\005S@I\177\016k'\026DUr\016h(XUN\006\032QBR`s\006\032kk`Ls\010\"S\\Q7\036$p\003\014W@\006\002S^Ir\\\007\016FQ^~Z}\026\017C]_r\\$.P\020QvLa-E\020N\177As/\010\014WD^\177Gj&\010\"S\\Q7\036$r\013\021YYSc\016G-YEY\007\006S^XeOh\010&DYYDG~$\005\015_^Xd\005\021Y\\\\e\010\022AQItFa2\002\032k\010\"S\\Q7\036$q\023\016TZXtZ$\002Y^Nc\\q\"BYRy\010\032kkZeAs\034\013%_CM{O}\014YTX\010\032kk`Ls_\034\007\022FQ^~@c\006\032QBR`s\010\"S\\Q7\036$p\005%S@I\177".length();
		char c = '2';

		// Starts the shared array as null before any decoding happens.
		setStrings(null);

		int x = -1;
		int key = 55;
		boolean firstPart = true;
		x++;
		String encript = string.substring(x, x + c);
		while (true) {
			char[] cArray = encript.toCharArray();
			int y = 0;
			do {
				int keyMod;
				// The seven-step cycle restarts at position 0 in each segment, so every segment is
				// decoded on its own.
				switch (y % 7) {
					case 0:
						keyMod = 118;
						break;
					case 1:
						keyMod = 1;
						break;
					case 2:
						keyMod = 7;
						break;
					case 3:
						keyMod = 10;
						break;
					case 4:
						keyMod = 32;
						break;
					case 5:
						keyMod = 25;
						break;
					default:
						keyMod = 51;
						break;
				}
				// Applying XOR with the same combined value a second time would give back the
				// input, so this step both encodes and decodes.
				cArray[y] = (char) (cArray[y] ^ (key ^ keyMod));
				y++;
			} while (y < cArray.length);
			// Interning makes each pool entry the canonical instance for equal text.
			String ent = new String(cArray).intern();
			stringArray[stringIndex++] = ent;
			// x moves past the current segment. If text remains, the character there gives the
			// next segment's length, and x++ below skips over it.
			if ((x += c) < stringLen) {
				c = string.charAt(x);
			} else if (firstPart) {
				// continue with the second encoded part
				string = "K:58^wM\030s>&\0210\014{18$^3\002\0108+=\032\016K:58^vM\032s>&\0210\025\004f071\013[+6&\033#;I3,1(z>73\033g\002N\177-<\033g\011A,-5\020$\010[\177*<\0210\003\01067t\012/\010\010)01\011&l6*$\022&\024\010260\033gEF0y'\0273\010\0108+=\032g\014^>08\037%\001Mvc\011o-00^4\004R:\004k\022\000\037\010s\002\0023\014(\032u\010K:58^wM\032\006s8+;\011\032\012D>;1\022\020\004L+1\012I/)\027\021)\031M'-\013f>41R\017\010A81 \004s\002\002\011\010K:58^vM\030\010A1*1\0124M\030\032{/87\027)\012\010=< \011\"\010F\177-<\033g\001I=<8\015\022{6#1^(\013\010+11^+\014J:5'\010A<6:-.\027M\014K:58^wM\031\177ktO\006|>1;\023&\016K:58^vM\032s>&\0210\025\015K:58^wM\031s>&\0210\011X00:\012\024\004R:\012\033\033y\021\030!\010K+*\010K:58^uM\030\011e67tQg\000I'\010A1*1\0124M\030\016K:58^vM\031s>&\0210\025\012s\002\002\011%\0326u\004\004\015K:58^wM\033s>&\0210\016K:58^vM\033s>&\0210\025\010K:58^wM\031\010s\002\0023\014(\032u\017o-00^&\003L\17755\034\"\001[\021{<88\033g\002N\177-<\033g\033A:.\014K:58^wM\030\177ktO\012j>:?\0315\002]1=\010K:58^wM\031\022K:58^wM\030\177ktOk\012Z0.,\003`\014\033\006k05;\0135\010s\002\002\011%\0326u\020{::;\020#\014Z&y8\037%\010D,\010K:58^vM\031\013E>!\020\0274\031I1:1\005o>49\037\004o-00\030`:03\0263MG9y \026\"MD>;1\022g\031M'-\010K:58^wM\030\016K:58^vM\030s>&\0210\025\010K:58^uM\031\006`:03\0263\015K:58^wM\031s>&\0210\015K:58^wM\030s>&\0210\004{6#1\010K:58^wM\030\010i;/5\020$\010L\004~6<#$g9?'\0333MG9y \026\"MD671\015g\013Z04t\012/\010\010,,&\030&\016M\022|&)1^(\013\010+11^+\014J:5'\020\033\033y\002\027\"\032\010\014< \012.\003O,\006d>;1\0224\010K:58^tM\031\006g*-$\0133\006@:03\0263\011n07 ^4\004R:\015K:58^wM\033s>&\0210\005z>73\033\016x-09\0375\024\010386\033+\036\006|>1;\023&\010N07 -.\027M\015K:58^wM\031s>&\0210\006s8+;\011\032\016K:58^vM\032s>&\0210\025\006s\002\002\011%\032\004o-00\007l:7'\0273\024\010K:58^wM\033\015K:58^wM\032s>&\0210\015K:58^wM\032s>&\0210\004s\002\002\011\005{<88\033\014K:58^wM\030\177ktO\016K:58^vM\031s>&\0210\025\005z:*1\012";
				stringLen = "K:58^wM\030s>&\0210\014{18$^3\002\0108+=\032\016K:58^vM\032s>&\0210\025\004f071\013[+6&\033#;I3,1(z>73\033g\002N\177-<\033g\011A,-5\020$\010[\177*<\0210\003\01067t\012/\010\010)01\011&l6*$\022&\024\010260\033gEF0y'\0273\010\0108+=\032g\014^>08\037%\001Mvc\011o-00^4\004R:\004k\022\000\037\010s\002\0023\014(\032u\010K:58^wM\032\006s8+;\011\032\012D>;1\022\020\004L+1\012I/)\027\021)\031M'-\013f>41R\017\010A81 \004s\002\002\011\010K:58^vM\030\010A1*1\0124M\030\032{/87\027)\012\010=< \011\"\010F\177-<\033g\001I=<8\015\022{6#1^(\013\010+11^+\014J:5'\010A<6:-.\027M\014K:58^wM\031\177ktO\006|>1;\023&\016K:58^vM\032s>&\0210\025\015K:58^wM\031s>&\0210\011X00:\012\024\004R:\012\033\033y\021\030!\010K+*\010K:58^uM\030\011e67tQg\000I'\010A1*1\0124M\030\016K:58^vM\031s>&\0210\025\012s\002\002\011%\0326u\004\004\015K:58^wM\033s>&\0210\016K:58^vM\033s>&\0210\025\010K:58^wM\031\010s\002\0023\014(\032u\017o-00^&\003L\17755\034\"\001[\021{<88\033g\002N\177-<\033g\033A:.\014K:58^wM\030\177ktO\012j>:?\0315\002]1=\010K:58^wM\031\022K:58^wM\030\177ktOk\012Z0.,\003`\014\033\006k05;\0135\010s\002\002\011%\0326u\020{::;\020#\014Z&y8\037%\010D,\010K:58^vM\031\013E>!\020\0274\031I1:1\005o>49\037\004o-00\030`:03\0263MG9y \026\"MD>;1\022g\031M'-\010K:58^wM\030\016K:58^vM\030s>&\0210\025\010K:58^uM\031\006`:03\0263\015K:58^wM\031s>&\0210\015K:58^wM\030s>&\0210\004{6#1\010K:58^wM\030\010i;/5\020$\010L\004~6<#$g9?'\0333MG9y \026\"MD671\015g\013Z04t\012/\010\010,,&\030&\016M\022|&)1^(\013\010+11^+\014J:5'\020\033\033y\002\027\"\032\010\014< \012.\003O,\006d>;1\0224\010K:58^tM\031\006g*-$\0133\006@:03\0263\011n07 ^4\004R:\015K:58^wM\033s>&\0210\005z>73\033\016x-09\0375\024\010386\033+\036\006|>1;\023&\010N07 -.\027M\015K:58^wM\031s>&\0210\006s8+;\011\032\016K:58^vM\032s>&\0210\025\006s\002\002\011%\032\004o-00\007l:7'\0273\024\010K:58^wM\033\015K:58^wM\032s>&\0210\015K:58^wM\032s>&\0210\004s\002\002\011\005{<88\033\014K:58^wM\030\177ktO\016K:58^vM\031s>&\0210\025\005z:*1\012".length();
				c = '\r';
				x = -1;
				// The second text uses its own key and starting length. x is reset to -1 so that
				// the x++ below starts reading at 0.
				key = 94;
				firstPart = false;
			} else {
				// Runs only after both texts are used up. Together they must produce exactly 165
				// segments: fewer would leave null entries, and more would run past the array.
				SettingsDialog2.stringPool = stringArray;
				SettingsDialog2.lastSelectedTab = 0;
				break;
			}
			x++;
			encript = string.substring(x, x + c);
		}
	}

	/**
	 * Stores the given reference as the shared array. getStrings returns that same reference.
	 */
	public static void setStrings(String[] new_strings) {
		sharedStrings = new_strings;
	}
	public static String[] getStrings() {
		return sharedStrings;
	}
}
