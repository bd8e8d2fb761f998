/*
 * Builds a modal, tabbed dialog that edits directory, sharing, key-binding, interface and system
 * settings held in the host AppWindow's AppContext. The constructor builds the tabs, then
 * loadSettings and populateFields copy preferences into the fields while the updating flag keeps
 * those writes from counting as edits. User edits set modified and per-path change flags, and
 * updateOkState checks the paths to decide whether the apply button is enabled. Apply runs
 * finish(true), which saves through saveSettings and the registered validators, while Escape and
 * Cancel go through requestClose. Most texts and layout constraints come from a static string
 * table unpacked once at class load.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements PathChangeListener, KeyHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Bound to the Escape key in the constructor, so Escape acts like Cancel: when there are
	 * unsaved edits, it asks whether to save them.
	 */
	ActionListener listener = (ActionEvent e) -> {
		requestClose();
	};
	/**
	 * Stays false until the constructor has built and filled the fields. While it is false,
	 * updateOkState returns at once and the language combo ignores its events, so the setup calls
	 * made during construction do not run any checks.
	 */
	boolean initialized = false;
	/**
	 * This flag is used to avoid unwanted and unnecessary updates while loading or
	 * saving the settings form data.
	 */
	@Deprecated
	boolean updating = false;

	/**
	 * Set by the browse actions for the cache, log and data directories, and loadSettings clears
	 * the cache and data flags. A failed path check blocks the apply button only for a path whose
	 * flag is set.
	 */
	boolean changedCachePath = false;
	boolean changedLogPath = false;
	boolean changedDataPath = false;

	/**
	 * A reference to the main window.
	 */
	@NotNull
	private AppWindow host;

	/**
	 * Preferences store taken from the host in the constructor. Most fields are loaded from it,
	 * and saveSettings and finish write back to it.
	 */
	private AppContext preferences;

	/**
	 * Holds the apply button returned by createButtonBar, not a close button. markChanged enables
	 * it, loadSettings disables it, and updateOkState enables it only when there are edits and no
	 * counted path check failed.
	 */
	private javax.swing.JButton closeButton;
	/**
	 * Indicates whether any settings have been changed and not yet saved.
	 */
	boolean modified = false;

	/**
	 * Lists the available look-and-feels.
	 */
	protected static JList<?> itemList;

	/**
	 * Theme list index last accepted by the selection listener. It is used to restore the
	 * selection when the selection is cleared, and refreshLookAndFeel installs the theme at this
	 * index.
	 */
	protected int lastSelectedIndex = 0;

	/**
	 * Reacts to selections in itemList.
	 */
	protected ListSelectionListener selectionListener = null;

	public void setHost(AppWindow host) {
		this.host = host;
	}

	public AppWindow getHost() {
		return this.host;
	}

	/**
	 * Selects the first theme whose text starts with str, searching forward from index 0, or
	 * clears the selection when nothing matches. Clearing fires the selection listener, which puts
	 * lastSelectedIndex back. itemList is static and set to null at class load, so a call before
	 * any dialog is built throws inside the try and the exception is only logged.
	 */
	public static void selectMatch(String str) {
		try {
			int idx = itemList.getNextMatch(str, 0, Position.Bias.Forward);
			if (idx != -1) {
				itemList.setSelectedIndex(idx);
			} else {
				itemList.clearSelection();
			}
		} catch (Exception ex) {
			Log.LOGGER.error(ex);
		}
	}

	/**
	 * Recomputes whether the apply button may be enabled. inputOK starts true and any check that
	 * counts can clear it. The install directory counts whenever the name is set, the connection
	 * exists and the enable box is ticked. The data, cache and log directories count only once
	 * their change flags are set. Example: with modified true, changedCachePath false and an
	 * invalid cache path, apply stays enabled; after browsing to a new invalid cache path, it is
	 * disabled.
	 */
	public void updateOkState() {

		boolean inputOK = true;
		boolean isUserValid = false;
		if (initialized) {

			// Shows a wait cursor on both this dialog and the host frame while the checks run;
			// both are reset to the default cursor at the end.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			getHost().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log.trace(strings[115]);

			// Skips the checks while a load, a language setup or another check holds the updating
			// flag, but the apply-button decision below still runs.
			if (!updating) {

				updating = true;
				if (profileField.getText().trim() != "") {

					// The connection is looked up by type in the shared AppEnvironment. A null
					// result leaves isUserValid false, which also skips the install and data
					// directory checks below.
					ConnectionInfo connection = AppEnvironment.getInstance().find(ConnectionInfo.class);
					JLabel icon = new JLabel();
					JLabel applicationIcon = new JLabel();
					if (connection != null) {
						isUserValid = true;

						icon.setIcon(IconLoader.loadIcon(strings[74], strings[168], 14));
						icon.setToolTipText(Translator.translate(strings[80]));

						statusLabel.setText(connection.getName() + strings[13] + connection.getPath());
						statusLabel.setToolTipText(null);

						profileField.setToolTipText(null);

						applicationIcon.setVisible(true);
						applicationIcon.setToolTipText(HtmlToolTip.buildTooltipHtml(connection));
					} else {

						icon.setIcon(IconLoader.loadIcon(strings[35], strings[17], 14));
						icon.setToolTipText(Translator.translate(strings[51]));

						statusLabel.setForeground(Color.RED);
						statusLabel.setToolTipText(Translator.translate(strings[101]));

						profileField.setForeground(Color.RED);
						profileField.setToolTipText(Translator.translate(strings[101]));

						applicationIcon.setVisible(false);
					}
				}

				// A blank name, like a missing connection, skips the install and data directory
				// checks entirely rather than failing them.
				boolean nameOK = !nameField.getText().trim().equals("");

				boolean cancel = false;

				JLabel installDirOk = new JLabel();
				JLabel dataDirOk = new JLabel();

				if (nameOK && isUserValid) {
					if (enabledCheck.isSelected()) {
						installBrowseButton.setEnabled(true);
						installDirField.setEnabled(true);
						dataBrowseButton.setEnabled(true);
						installDirOk.setVisible(true);
						// A null result from validatePath counts as an invalid path. The install
						// directory is checked here without any change flag.
						if (PathSelectionPanel.validatePath(installDirField, installDirOk, "", "", false, cancel) == null) {
							inputOK = false;
						}
					} else {
						installDirOk.setVisible(false);
						installBrowseButton.setEnabled(false);
						installDirField.setEnabled(false);
						dataBrowseButton.setEnabled(false);
					}

					dataDirOk.setVisible(true);
					var valid = PathSelectionPanel.validatePath(dataDirField, dataDirOk, "", "", false, cancel);
					if (changedDataPath) {
						if (valid == null) {
							inputOK = false;
						}
					}
				}

				// The cache and log paths are checked even when the name or connection is missing,
				// so their icon labels stay current. The log check passes true where the other
				// checks pass false.
				var valid = PathSelectionPanel.validatePath(cacheField, cacheIconLabel, "", "", false, cancel);
				if (changedCachePath) {
					if (valid == null) {
						inputOK = false;
					}
				}

				Boolean logAlloAll = true;
				valid = PathSelectionPanel.validatePath(logField, logIconLabel, "", "", logAlloAll, cancel);
				if (changedLogPath) {
					if (valid == null) {
						inputOK = false;
					}
				}

				updating = false;
			}

			// The button is disabled first and enabled again only when there are unsaved edits and
			// no counted check failed. With no edits, it stays disabled even if every path is
			// valid.
			closeButton.setEnabled(false);
			if (modified && inputOK) {

				closeButton.setEnabled(true);
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			getHost().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Stores the selected tab index in the static selectedTab, so a later dialog opens on that
	 * tab. It gives the selected tab the active icon variant and every other tab the idle variant,
	 * at 24 pixels.
	 */
	public void updateTabIcons() {

		selectedTab = tabs.getSelectedIndex();

		String active = strings[133];
		String idle = strings[71];

		for (int i = 0; i < tabs.getTabCount(); i++) {

			String iconText = idle;
			if (i == selectedTab) {
				iconText = active;
			} else {
				iconText = idle;
			}

			// Tabs are matched to SettingsTab by position, so the order of the addTab calls in the
			// constructor decides which icon name each position gets. A position with no
			// SettingsTab keeps its current icon.
			var tab = SettingsTab.fromIndex(i);

			if (null != tab) {
				ImageIcon icon = IconLoader.loadIcon(
						strings[35] + iconText, tab.getIconName(), 24);
				tabs.setIconAt(i, icon);
			}
		}
		tabs.repaint();

	}

	@NotNull
	private final JTabbedPane tabs;

	/**
	 * Selects a tab by index and records it in selectedTab, ignoring any index outside 0 to
	 * tabCount-1. It returns this so calls can be chained; with five tabs, selectTab(5) leaves the
	 * selection unchanged.
	 */
	@NotNull
	public SettingsDialog selectTab(int tabIndex) {

		if (tabIndex > -1 && tabIndex < tabs.getTabCount()) {
			selectedTab = tabIndex;

			tabs.setSelectedIndex(selectedTab);
		}
		return this;
	}

	private JTextField nameField;

	private JTextField profileField;

	private JTextField versionField;

	private JTextField installDirField;
	private JCheckBox enabledCheck;

	private JButton installBrowseButton;
	private JButton dataBrowseButton;

	private JTextField dataDirField;

	private JLabel statusLabel;
	private JPanel settingsPanel;

	private LanguageCombo languageCombo;
	/**
	 * Language code read from the application context at the first load and refreshed by
	 * saveSettings. finish writes currentPath only when it differs from this value.
	 */
	private String savedPath = "";

	/**
	 * Language code chosen in the language combo. Despite the name, it holds a language, not a
	 * path.
	 */
	public String currentPath = "";

	private JCheckBox optionCheck;

	private JLabel sharingLabel;

	private JTextField sharingField;

	private JCheckBox optionOneCheck;

	private JCheckBox optionTwoCheck;

	/**
	 * Static, so the last selected tab outlives a disposed dialog and is reselected by the next
	 * dialog's constructor. The static initializer sets it to 0.
	 */
	private static int selectedTab;

	private JCheckBox sortCheck;

	private JLabel hintLabel;

	private JTextField cacheField;

	private JLabel cacheIconLabel;
	private JLabel cacheTitleLabel;

	private JTextField logField;
	private JLabel logIconLabel;
	private JLabel logTitleLabel;
	@NotNull
	private final JPanel contentPanel;
	private JPanel interfacePanel;
	private PathSelectionPanel pathSelector;
	/**
	 * Holds a theme name despite its name. It starts as LookAndFeelManager.currentTheme,
	 * refreshLookAndFeel replaces it with the newly installed theme, and finish stores it as the
	 * look-and-feel when it is not null.
	 */
	private String languageTag = LookAndFeelManager.currentTheme;

	private Exporter exporter;

	private JTextField extraPathField;
	private JLabel themeLabel;
	private JRadioButton modeAutoRadio;
	private JRadioButton modeDefaultRadio;
	private JRadioButton modeManualRadio;
	/**
	 * Checks that validateAll runs in order before anything is saved; each must return TRUE for
	 * saving to go ahead.
	 */
	@NotNull
	private List<Callable<Boolean>> validators = new ArrayList<>();

	// Konstruktor der Klasse
	public SettingsDialog(java.awt.Window parent, @NotNull AppWindow appWindow) {
		// APPLICATION_MODAL blocks input to the other windows of the application while the dialog
		// is shown.
		super(parent, ModalityType.APPLICATION_MODAL);

		addWindowListener(new SettingsWindowListener(this));
		LocaleSwitcher.addListener(new ObserverForwarder(this));
		getContentPane().setLayout(new MigLayout("", strings[106], strings[157]));

		// contentPanel and tabs are assigned before the try because a final field must be
		// definitely assigned even when the setup below throws and the catch completes normally.
		contentPanel = createContentPanel();
		tabs = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP);

		try {

			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(listener, escape, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

			// A null appWindow makes requireNonNull throw here, and the catch below only logs it,
			// so the dialog is left without tabs or loaded settings.
			this.host = Objects.requireNonNull(appWindow, strings[73]);
			this.preferences = appWindow.getPreferences();
			this.setSize(650, 720);
			setResizable(true);

			Log.LOGGER.debug(strings[27]);

			contentPanel.add(tabs);
			tabs.setFocusable(false);

			tabs.addChangeListener(new VisibleChangeListener(this));

			String frame = strings[136];
			// The button bar is built before the tabs because loadSettings disables the returned
			// apply button and markChanged enables it.
			closeButton = createButtonBar(frame);

			// Tab order matters twice: updateTabIcons maps positions to SettingsTab, and
			// createGeneralPanel must run before createSharingPanel because the cache and log
			// fields copy dataDirField's border.
			tabs.addTab(SettingsTab.GENERAL.getTitle(),
					SettingsTab.GENERAL.getIcon(),
					createGeneralPanel(frame), null);

			tabs.addTab(SettingsTab.SHARING.getTitle(),
					SettingsTab.SHARING.getIcon(),
					createSharingPanel(frame), null);

			tabs.addTab(SettingsTab.BINDINGS.getTitle(),
					SettingsTab.BINDINGS.getIcon(),
					createBindingsPanel(), null);

			tabs.addTab(SettingsTab.INTERFACE.getTitle(),
					SettingsTab.INTERFACE.getIcon(),
					createInterfacePanel(frame), null);

			tabs.addTab(SettingsTab.SYSTEM.getTitle(),
					SettingsTab.SYSTEM.getIcon(),
					createSystemPanel(), null);

			// Loading, filling and language setup all run while initialized is still false, so
			// their updateOkState calls return at once. modified is then cleared so these
			// programmatic writes are not reported as unsaved edits.
			loadSettings();
			populateFields();
			initLanguage();
			initialized = true;
			modified = false;

			// Reopens on the tab that was selected in the previous dialog, using the static
			// selectedTab.
			selectTab(selectedTab);

			setLocationRelativeTo(parent);
		} catch (Exception e) {

			Log.LOGGER.error(Translator.translate(strings[146]) + e.getMessage());
			Log.LOGGER.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Adds a BorderLayout panel to the content pane and returns it. The constructor places the tab
	 * pane into this panel.
	 */
	private JPanel createContentPanel() {

		JPanel contentPannel = new JPanel();
		contentPannel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(contentPannel, strings[0]);
		return contentPannel;
	}

	/**
	 * The bindings panel reports edits through markChanged and adds its validateAndSave step to
	 * the validators that saveSettings runs first.
	 */
	private SettingsPanel3 createBindingsPanel() {

		SettingsPanel3 panel = new SettingsPanel3(getHost(), this::markChanged);
		this.validators.add(panel::validateAndSave);
		return panel;
	}

	/**
	 * Runs every registered validator in registration order and stops at the first failure. A
	 * FALSE or null result, or a thrown exception (which is logged), makes the whole check fail;
	 * an empty list passes.
	 */
	public boolean validateAll() {

		for (Callable<Boolean> callable : validators) {
			try {
				Boolean result = callable.call();
				if (!Boolean.TRUE.equals(result)) {
					return false;
				}
			} catch (Exception e) {
				Log.LOGGER.error(Log.stackTraceOf(e));
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the general tab: the version and install directory settings, the connection and
	 * location section, the name and hint section, and two behaviour check boxes. It assigns the
	 * fields that loadSettings, populateFields and updateOkState later read, so it must run before
	 * them.
	 */
	private JPanel createGeneralPanel(String frame) {

		JPanel propsPanel = new JPanel();
		settingsPanel = new JPanel();
		settingsPanel.setPreferredSize(new Dimension(503, 90));
		String settingsTab = strings[9];
		JLabel titleSettingsLabel = new JLabel(Translator.translate(settingsTab));
		titleSettingsLabel.setOpaque(true);
		titleSettingsLabel.setFont(titleSettingsLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		propsPanel.setLayout(new MigLayout("", strings[122], strings[163]));
		LabelBorder bdr = new LabelBorder(titleSettingsLabel, settingsPanel, BorderFactory.createEtchedBorder());
		settingsPanel.setBorder(bdr);

		propsPanel.add(settingsPanel, strings[99]);
		settingsPanel.setLayout(new MigLayout("", strings[77], strings[113]));
		String verKey = strings[43];
		String ver = Translator.translate(verKey);
		JLabel v = new JLabel(ver);
		v.setToolTipText(Translator.translate(strings[154]));
		settingsPanel.add(v,strings[26]);
		v.setFont(new Font(frame, Font.ITALIC, 11));

		versionField = new JTextField();
		settingsPanel.add(versionField, strings[123]);
		versionField.setEnabled(false);
		versionField.setEditable(false);
		versionField.setToolTipText(Translator.translate(strings[25]));
		versionField.setFont(new Font(frame, Font.PLAIN, 11));
		versionField.setColumns(10);
		versionField.setBorder(BorderFactory.createCompoundBorder(versionField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		enabledCheck = new JCheckBox(Translator.translate(strings[120]));
		enabledCheck.setEnabled(false);
		settingsPanel.add(enabledCheck, strings[7]);
		// Ticking the box outside a load marks an edit and rechecks input at once, so the install
		// directory check starts or stops counting immediately.
		enabledCheck.addActionListener((ActionEvent e) -> {
			if (!updating) {
				modified = true;
				updateOkState();
			}
		});
		String enableKey = strings[62];
		String enableText = Translator.translate(enableKey);
		enabledCheck.setToolTipText(strings[91] + enableText + strings[114]);
		enabledCheck.setFont(new Font(frame, Font.PLAIN, 11));

		installDirField = new JTextField();
		installDirField.setToolTipText(Translator.translate(strings[176]));
		installDirField.addKeyListener(new InstallDirKeyListener(this));
		settingsPanel.add(installDirField, strings[151]);
		installDirField.setEnabled(false);
		installDirField.setFont(new Font(frame, Font.PLAIN, 11));
		installDirField.setColumns(10);
		installDirField.setBorder(BorderFactory.createCompoundBorder(installDirField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		// This button edits installDirField, not dataDirField; the data directory has its own
		// button, dataDirBrowse, further down.
		dataBrowseButton = new JButton("");
		dataBrowseButton.setIcon(IconLoader.loadIcon(strings[35], strings[148], 24));
		settingsPanel.add(dataBrowseButton, strings[104]);
		dataBrowseButton.addActionListener((ActionEvent e) -> {

			File file = new File(installDirField.getText());
			AppFileChooser chooser = new AppFileChooser();

			chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setCurrentDirectory(file.getAbsoluteFile());
			chooser.setSelectedFile(file.getAbsoluteFile());
			String titleKey = strings[96];
			String title = Translator.translate(titleKey);
			chooser.setDialogTitle(title);
			chooser.setApproveButtonText(Translator.translate(strings[156]));

			// The chooser is modal. Afterwards, focus is requested back for this dialog.
			int result = chooser.showOpenDialog(this);
			File selected = null;
			requestFocus();
			// Only APPROVE_OPTION does anything, and it falls through into the empty cases.
			// Cancel, error and any other result leave the field unchanged.
			switch (result) {
			case javax.swing.JFileChooser.APPROVE_OPTION:

				if (chooser.getSelectedFile() != null) {

					if (chooser.getSelectedFile().exists()) {
						selected = chooser.getSelectedFile();
					} else {

						// A chosen name that does not exist is replaced by its parent directory;
						// for example, choosing /home/u/new when new is missing stores /home/u.
						selected = new File(chooser.getSelectedFile().getParent());
					}
					modified = true;

					installDirField.setText(selected.getAbsolutePath());
					installDirField.setToolTipText(installDirField.getText());
				}
			case javax.swing.JFileChooser.CANCEL_OPTION:
			case javax.swing.JFileChooser.ERROR_OPTION:
			default:

			}
			chooser.removeAll();
			chooser = null;

		});
		dataBrowseButton.setEnabled(false);

		dataDirField = new JTextField();
		dataDirField.addKeyListener(new DataDirKeyListener(this));
		String downKey = strings[12];
		String downPath = Translator.translate(downKey);
		JLabel iv2 = new JLabel(downPath);
		settingsPanel.add(iv2, strings[45]);
		iv2.setToolTipText(null);
		iv2.setFont(new Font(frame, Font.ITALIC, 11));

		settingsPanel.add(dataDirField, strings[24]);
		dataDirField.setToolTipText(Translator.translate(strings[93]));
		dataDirField.setFont(new Font(frame, Font.PLAIN, 11));
		dataDirField.setColumns(10);
		dataDirField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		JLabel installDirOk = new JLabel("");
		installDirOk.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		installDirOk.setHorizontalAlignment(SwingConstants.CENTER);
		installDirOk.setFont(new Font(frame, Font.PLAIN, 11));
		settingsPanel.add(installDirOk,strings[41]);

		JLabel dataDirCheck = new JLabel("");
		dataDirCheck.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		dataDirCheck.setHorizontalAlignment(SwingConstants.CENTER);
		dataDirCheck.setFont(new Font(frame, Font.PLAIN, 11));
		settingsPanel.add(dataDirCheck,strings[155]);

		JLabel extraDirCheck = new JLabel("");
		extraDirCheck.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		extraDirCheck.setHorizontalAlignment(SwingConstants.CENTER);
		extraDirCheck.setFont(new Font(frame, Font.PLAIN, 11));
		settingsPanel.add(extraDirCheck,strings[10]);

		JButton dataDirBrowse = new JButton();
		dataDirBrowse.setIcon(IconLoader.loadIcon(strings[35], strings[46], 24));
		dataDirBrowse.setMaximumSize(new Dimension(30, 30));
		// The browse button is disabled when the preferences fix the data directory, and
		// populateFields disables the text field in the same case.
		dataDirBrowse.setEnabled(!preferences.isDataDirFixed());
		settingsPanel.add( dataDirBrowse,strings[15]);

		installBrowseButton = new JButton(Translator.translate(strings[5]));
		settingsPanel.add(installBrowseButton,strings[92]);
		installBrowseButton.setEnabled(false);
		// Same chooser flow as the install button, but it fills dataDirField and also sets
		// changedDataPath.
		dataDirBrowse.addActionListener((ActionEvent e) -> {

			File file = new File(dataDirField.getText());
			AppFileChooser chooser = new AppFileChooser();

			chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setCurrentDirectory(file.getAbsoluteFile());
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.setDialogTitle(Translator.translate(strings[117]));
			chooser.setApproveButtonText(Translator.translate(strings[56]));

			int result = chooser.showOpenDialog(this);
			File selected = null;
			requestFocus();
			switch (result) {
			case javax.swing.JFileChooser.APPROVE_OPTION:

				if (chooser.getSelectedFile() != null) {

					if (chooser.getSelectedFile().exists()) {
						selected = chooser.getSelectedFile();
					} else {

						selected = new File(chooser.getSelectedFile().getParent());
					}
					modified = true;
					// Once changedDataPath is set, later updateOkState calls count an invalid data
					// directory against the apply button.
					changedDataPath = true;

					dataDirField.setText(selected.getAbsolutePath());
					dataDirField.setToolTipText(dataDirField.getText());
				}
			case javax.swing.JFileChooser.CANCEL_OPTION:
			case javax.swing.JFileChooser.ERROR_OPTION:
			default:

			}
			chooser.removeAll();
			chooser = null;

		});

		JPanel connectionPanel = new JPanel();
		connectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		propsPanel.add(connectionPanel, strings[70]);
		connectionPanel.setLayout(new MigLayout("", strings[95], strings[105]));

		JLabel connectionIcon = new JLabel("");
		connectionPanel.add(connectionIcon, strings[97]);
		connectionIcon.setIcon(IconLoader.loadIcon(strings[35], strings[107], 24));
		connectionIcon.setHorizontalAlignment(SwingConstants.CENTER);
		connectionIcon.setFont(new Font(frame, Font.PLAIN, 11));

		statusLabel = new JLabel(strings[171]);
		connectionPanel.add(statusLabel, strings[37]);
		statusLabel.setFont(new Font(frame, Font.BOLD, 11));

		JLabel status = new JLabel("");
		connectionPanel.add(status, strings[85]);
		status.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		status.setHorizontalAlignment(SwingConstants.CENTER);
		status.setFont(new Font(frame, Font.PLAIN, 11));

		profileField = new JTextField("");
		connectionPanel.add(profileField, strings[118]);
		profileField.setEnabled(false);
		profileField.setEditable(false);

		profileField.setFont(new Font(frame, Font.PLAIN, 11));
		profileField.setColumns(10);
		profileField.setBorder(BorderFactory.createCompoundBorder(profileField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		// The current layer supplies the entries offered by the path selector, and populateFields
		// reads the version and directory values from it too.
		Layer toPath = AppEnvironment.getInstance().getLayer();
		String title = Messages.format(strings[172]);

		// This dialog is passed as the first argument. As a PathChangeListener, its pathChanged
		// method marks an edit and rechecks input.
		pathSelector = new PathSelectionPanel(this, preferences.getDefaultPath(),
				toPath.getEntries(),
				title,
				"",
				strings[28],
				true, true, false);
		connectionPanel.add(pathSelector, strings[81]);
		ActionFactory2.setEnabled(pathSelector, false);

		JPanel huggingPanel = new JPanel();
		huggingPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		propsPanel.add(huggingPanel, strings[0]);
		huggingPanel.setLayout(new MigLayout("", strings[149], strings[49]));

		hintLabel = new JLabel("");
		huggingPanel.add(hintLabel, strings[173]);
		hintLabel.setFont(new Font(frame, Font.PLAIN, 11));
		String nameKey = strings[20];
		String name = Translator.translate(nameKey);
		JLabel nameLabel = new JLabel(name);
		huggingPanel.add(nameLabel, strings[88]);
		nameLabel.setFont(new Font(frame, Font.PLAIN, 11));

		nameField = new JTextField();
		huggingPanel.add(nameField, strings[30]);
		nameField.setEditable(false);
		nameField.setToolTipText(Translator.translate(strings[137]));
		
		nameField.setFont(new Font(frame, Font.BOLD, 14));
		nameField.setColumns(10);

		JTextField advertiseLabel = new JTextField();
		huggingPanel.add(advertiseLabel, strings[127]);
		advertiseLabel.setEditable(false);
		advertiseLabel.setEnabled(false);

		advertiseLabel.setColumns(10);

		JPanel behaviorPanel = new JPanel();
		behaviorPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[111]), Translator.translate(strings[179]), TitledBorder.LEADING, TitledBorder.TOP, null));
		behaviorPanel.setLayout(new MigLayout(strings[129], strings[152], strings[16]));

		// Both behaviour boxes start disabled. loadSettings clears them, and saveSettings copies
		// their states to the host's dialog registry.
		optionOneCheck = new JCheckBox(Translator.translate(strings[44]));
		optionOneCheck.setEnabled(false);
		optionOneCheck.addActionListener((ActionEvent e) -> {
			markChanged();
		});
		behaviorPanel.add(optionOneCheck, strings[174]);

		optionTwoCheck = new JCheckBox(Translator.translate(strings[72]));
		optionTwoCheck.setEnabled(false);
		optionTwoCheck.addActionListener((ActionEvent e) -> {
			markChanged();
		});
		optionTwoCheck.setSelected(false);
		behaviorPanel.add(optionTwoCheck, strings[134]);
		propsPanel.add(behaviorPanel, strings[131]);

		return propsPanel;
	}

	/**
	 * Builds the directories tab for the cache and log paths and the sharing option and name. When
	 * the exporter has a target, it also adds a read-only export path row. The cache and log
	 * fields copy dataDirField's current border, so createGeneralPanel must already have run.
	 */
	private java.awt.Component createSharingPanel(String frame) {

		JPanel sharingPannel = new JPanel();
		sharingPannel.setLayout(new MigLayout("", strings[82], strings[140]));

		JPanel cachePathPanel = new JPanel();
		cachePathPanel.setPreferredSize(new Dimension(503, 90));
		cachePathPanel.setBounds(3, 339, 581, 119);
		String cacheKey = strings[90];
		String cache = Translator.translate(cacheKey);
		JLabel cacheLabel = new JLabel(cache);
		cacheLabel.setOpaque(true);
		cacheLabel.setFont(cacheLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		LabelBorder bd = new LabelBorder(cacheLabel, cachePathPanel, BorderFactory.createEtchedBorder());
		cachePathPanel.setBorder(bd);
		sharingPannel.add(cachePathPanel, strings[0]);
		cachePathPanel.setLayout(new MigLayout(strings[64], strings[142], strings[169]));

		cacheTitleLabel = new JLabel(Translator.translate(strings[102]));
		cacheTitleLabel.setToolTipText(null);
		cacheTitleLabel.setFont(new Font(frame, Font.ITALIC, 11));
		cachePathPanel.add(cacheTitleLabel, strings[164]);

		cacheIconLabel = new JLabel("");
		cacheIconLabel.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		cacheIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		cacheIconLabel.setFont(new Font(frame, Font.PLAIN, 11));
		cachePathPanel.add(cacheIconLabel, strings[124]);

		cacheField = new JTextField();
		cacheField.addKeyListener(new CacheDirKeyListener(this));

		cacheField.setFont(new Font(frame, Font.PLAIN, 11));
		cacheField.setColumns(10);
		cacheField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		cachePathPanel.add(cacheField, strings[33]);

		JButton cacheDirBrowse = new JButton("");
		cachePathPanel.add(cacheDirBrowse, strings[84]);
		cacheDirBrowse.setMaximumSize(new Dimension(30, 30));

		cacheDirBrowse.setIcon(IconLoader.loadIcon(strings[35], strings[46], 24));
		// Disabled when the preferences fix the cache directory, matching the disabled cacheField
		// that populateFields sets.
		cacheDirBrowse.setEnabled(!preferences.isCacheDirFixed());
		cacheDirBrowse.addActionListener((ActionEvent e) -> {

			// Open popups of the host are closed before the chooser is shown.
			getHost().getDialogs().closePopups();

			File file = new File(cacheField.getText());
			AppFileChooser chooser = new AppFileChooser();

			chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setCurrentDirectory(file.getAbsoluteFile());
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.setDialogTitle(Translator.translate(strings[68]));
			chooser.setApproveButtonText(Translator.translate(strings[109]));

			int result = chooser.showOpenDialog(this);
			File selected = null;

			requestFocus();

			switch (result) {
			case javax.swing.JFileChooser.APPROVE_OPTION:

				if (chooser.getSelectedFile() != null) {

					if (chooser.getSelectedFile().exists()) {
						selected = chooser.getSelectedFile();
					} else {

						selected = new File(chooser.getSelectedFile().getParent());
					}
					// This chooser rechecks input right after storing the path, so an invalid new
					// cache path disables apply as soon as it is chosen.
					cacheField.setText(selected.getAbsolutePath());
					modified = true;
					changedCachePath = true;
					updateOkState();
				}
			case javax.swing.JFileChooser.CANCEL_OPTION:
			case javax.swing.JFileChooser.ERROR_OPTION:

			default:

			}
			chooser.removeAll();
			chooser = null;

		});

		JPanel sharingCheckPanel = new JPanel();
		cachePathPanel.add(sharingCheckPanel, strings[177]);
		sharingCheckPanel.setLayout(new MigLayout(strings[64], strings[57], strings[63]));

		optionCheck = new JCheckBox(Translator.translate(strings[98]));
		optionCheck.setEnabled(false);
		sharingCheckPanel.add(optionCheck, strings[130]);

		sharingLabel = new JLabel(Translator.translate(strings[139]));
		sharingCheckPanel.add(sharingLabel, strings[158]);

		sharingField = new JTextField();
		sharingField.addKeyListener(new SharingNameKeyListener(this));
		sharingCheckPanel.add(sharingField, strings[153]);
		sharingField.setColumns(10);

		JPanel logPathPanel = new JPanel();
		logPathPanel.setPreferredSize(new Dimension(503, 90));
		logPathPanel.setBounds(3, 339, 581, 119);
		JLabel logPathLabel = new JLabel(Translator.translate(strings[52]));
		logPathLabel.setOpaque(true);
		logPathLabel.setFont(logPathLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		LabelBorder bdr2 = new LabelBorder(logPathLabel, logPathPanel, BorderFactory.createEtchedBorder());
		logPathPanel.setBorder(bdr2);

		sharingPannel.add(logPathPanel, strings[70]);
		logPathPanel.setLayout(new MigLayout(strings[64], strings[161], strings[4]));

		logTitleLabel = new JLabel(Translator.translate(strings[53]));
		logTitleLabel.setToolTipText(null);
		logTitleLabel.setFont(new Font(frame, Font.ITALIC, 11));
		logPathPanel.add(logTitleLabel, strings[144]);

		logIconLabel = new JLabel("");
		logIconLabel.setIcon(IconLoader.loadIcon(strings[35], strings[22], 14));
		logIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logIconLabel.setFont(new Font(frame, Font.PLAIN, 11));
		logPathPanel.add(logIconLabel, strings[1]);

		logField = new JTextField();
		logField.addKeyListener(new LogDirKeyListener(this));

		logField.setFont(new Font(frame, Font.PLAIN, 11));
		logField.setColumns(10);
		logField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		logPathPanel.add(logField, strings[33]);

		JButton logDirBrowse = new JButton("");
		logPathPanel.add(logDirBrowse, strings[116]);
		logDirBrowse.setMaximumSize(new Dimension(30, 30));

		logDirBrowse.setIcon(IconLoader.loadIcon(strings[35], strings[46], 24));
		logDirBrowse.setEnabled(!preferences.isLogDirFixed());
		logDirBrowse.addActionListener((ActionEvent e) -> {

			getHost().getDialogs().closePopups();

			File file = new File(logField.getText());
			// This chooser also receives the starting location through its constructor, then sets
			// the same directory and selection explicitly.
			AppFileChooser chooser = new AppFileChooser(file.getAbsoluteFile());

			chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setCurrentDirectory(file.getAbsoluteFile());
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.setDialogTitle(Translator.translate(strings[19]));
			chooser.setApproveButtonText(Translator.translate(strings[138]));

			int result = chooser.showOpenDialog(this);
			File selected = null;

			requestFocus();

			switch (result) {
			case javax.swing.JFileChooser.APPROVE_OPTION:

				if (chooser.getSelectedFile() != null) {
					if (chooser.getSelectedFile().exists()) {
						selected = chooser.getSelectedFile();
					} else {
						selected = new File(chooser.getSelectedFile().getParent());
					}
					logField.setText(selected.getAbsolutePath());
					modified = true;
					changedLogPath = true;
					updateOkState();
				}
			case javax.swing.JFileChooser.CANCEL_OPTION:
			case javax.swing.JFileChooser.ERROR_OPTION:

			default:

			}
			chooser.removeAll();
			chooser = null;

		});

		// The export path row is added only when the exporter reports a target; otherwise
		// extraPathField stays null.
		AppContext3 config = AppContext3.getInstance();
		if (config.getExporter().getTarget() != null) {

			JLabel toExport = new JLabel(Translator.translate(strings[66]));
			logPathPanel.add(toExport, strings[47]);

			extraPathField = new JTextField();
			extraPathField.setEditable(false);
			extraPathField.setText(config.getExporter().getTarget().getPath().toString());
			logPathPanel.add(extraPathField, strings[160]);
			extraPathField.setColumns(10);

		}

		return sharingPannel;
	}

	/**
	 * Builds the interface tab: the language combo, theme list, tooltip switch and theme mode
	 * radios. It replaces the static itemList, so selectMatch works on the list of the most
	 * recently built dialog.
	 */
	private java.awt.Component createInterfacePanel(String frame) {

		JPanel interfacePanel = new JPanel();

		// Ignores intermediate events while the user drags. An empty selection is turned back into
		// lastSelectedIndex, so the list keeps one theme selected, and reselecting the same index
		// goes no further. A new index is recorded, and the theme swap is posted with invokeLater
		// so it runs after this event has been delivered.
		selectionListener = event -> {
			if (event.getValueIsAdjusting()) {
				return;
			}
			if (!updating) {
				modified = true;
			}
			if (itemList.getSelectedIndex() != -1) {

				if (lastSelectedIndex == itemList.getSelectedIndex())
					return;

				markChanged();
				lastSelectedIndex = itemList.getSelectedIndex();
				SwingUtilities.invokeLater(() -> {
					refreshLookAndFeel();
				});
			} else {

				itemList.setSelectedIndex(lastSelectedIndex);
			}
		};

		interfacePanel.setLayout(new MigLayout("", strings[167], strings[126]));
		this.interfacePanel = new JPanel();
		interfacePanel.add(this.interfacePanel, strings[175]);
		this.interfacePanel.setLayout(new MigLayout("", strings[103], strings[38]));

		JLabel languageLabel = new JLabel(Translator.translate(strings[79]));

		this.interfacePanel.add(languageLabel, strings[3]);

		languageCombo = new LanguageCombo();
		this.interfacePanel.add(languageCombo, strings[34]);

		// Changing the language switches Translator and LocaleSwitcher at once, shows an
		// information message, marks an edit and sets the combo again through initLanguage. The
		// chosen code is kept in currentPath, and only finish stores it.
		languageCombo.addActionListener(e -> {
			if (!initialized)
				return;
			String b = languageCombo.getLanguage();
			currentPath = b;
			// The Locale is built from the combo's language code alone, without a country part.
			Locale newLocale = new Locale(b);
			Translator.setLocale(newLocale);
			LocaleSwitcher.setLocale(newLocale);
			JOptionPane.showMessageDialog(this,
					Translator.translate(strings[8]),
					Translator.translate(strings[54]),
					JOptionPane.INFORMATION_MESSAGE);
			markChanged();
			initLanguage();

		});

		JLabel themeSelectLable = new JLabel(Translator.translate(strings[119]));
		this.interfacePanel.add(themeSelectLable, strings[147]);

		// Filled from LookAndFeelManager.themeNames with index 0 selected before the listener is
		// attached, so that first selection does not trigger a theme change.
		itemList = new JList<>(LookAndFeelManager.themeNames);
		this.interfacePanel.add(itemList, strings[55]);
		itemList.setFont(new Font(frame, Font.PLAIN, 12));
		itemList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		itemList.setSelectedIndex(0);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		itemList.addListSelectionListener(selectionListener);

		sortCheck = new JCheckBox(Translator.translate(strings[32]));
		sortCheck.setEnabled(false);
		this.interfacePanel.add(sortCheck, strings[42]);
		sortCheck.setSelected(true);

		JCheckBox tooltip = new JCheckBox(Translator.translate(strings[178]));
		this.interfacePanel.add(tooltip, strings[83]);
		// The tooltip switch acts on the shared ToolTipManager at once, so it turns tooltips on or
		// off for the whole application, not just this dialog.
		tooltip.addActionListener((ActionEvent e) -> {
			markChanged();
			ToolTipManager manager = ToolTipManager.sharedInstance();
			manager.setEnabled(tooltip.isSelected());
		});

		tooltip.setSelected(true);

		themeLabel = new JLabel(Translator.translate(strings[69]));
		this.interfacePanel.add(themeLabel, strings[128]);

		ButtonGroup themeModeButtonGroup = new ButtonGroup();

		modeAutoRadio = new JRadioButton(Translator.translate(strings[23]));
		this.interfacePanel.add(modeAutoRadio, strings[100]);

		modeDefaultRadio = new JRadioButton(Translator.translate(strings[11]));
		this.interfacePanel.add(modeDefaultRadio, strings[67]);

		modeManualRadio = new JRadioButton(Translator.translate(strings[141]));
		this.interfacePanel.add(modeManualRadio, strings[61]);

		themeModeButtonGroup.add(modeAutoRadio);
		themeModeButtonGroup.add(modeDefaultRadio);
		themeModeButtonGroup.add(modeManualRadio);

		// All three radios share onModeChanged, which reads which radio is selected rather than
		// which one fired.
		modeAutoRadio.addActionListener(this::onModeChanged);
		modeDefaultRadio.addActionListener(this::onModeChanged);

		modeManualRadio.addActionListener(this::onModeChanged);

		// The initial radio comes from the host's theme mode: 16 selects modeAutoRadio, 48 selects
		// modeManualRadio, and any other value selects modeDefaultRadio. setSelected fires no
		// ActionEvent, so this does not call onModeChanged.
		if (host.getThemeMode() == 16) {
			modeAutoRadio.setSelected(true);
		} else if (host.getThemeMode() == 48) {
			modeManualRadio.setSelected(true);
		} else {
			modeDefaultRadio.setSelected(true);
		}

		return interfacePanel;
	}

	/**
	 * Builds the Cancel and Apply bar at the bottom of the content pane and returns the Apply
	 * button, which the constructor keeps as closeButton. Apply is the root pane's default button,
	 * so Enter applies as well.
	 */
	private JButton createButtonBar(String frame) {

		JPanel southernPanel = new JPanel();
		southernPanel.setBorder(null);

		southernPanel.setBounds(0, 513, 589, 37);

		JButton applyButton = new JButton(Translator.translate(strings[21]));
		applyButton.setIcon(IconLoader.loadIcon(strings[35], strings[22], 24));

		applyButton.setFont(new Font(frame, Font.BOLD, 11));
		applyButton.addActionListener((ActionEvent e) -> finish(true));

		JButton cancelButton = new JButton(Translator.translate(strings[65]));
		// Cancel goes through requestClose, so unsaved edits bring up the save question instead of
		// being discarded at once.
		cancelButton.addActionListener((ActionEvent e) -> requestClose());

		southernPanel.setLayout(new MigLayout("", strings[94], strings[143]));
		cancelButton.setIcon(IconLoader.loadIcon(strings[35], strings[2], 24));
		cancelButton.setActionCommand(strings[86]);
		southernPanel.add(cancelButton, strings[0]);
		applyButton.setActionCommand(strings[40]);
		southernPanel.add(applyButton, strings[135]);

		getRootPane().setDefaultButton(applyButton);

		getContentPane().add(southernPanel, strings[70]);
		return applyButton;
	}

	/**
	 * Builds the system tab with fixed controls. Its text fields are disabled and left empty here,
	 * and SystemInfoPanel is added as its last component.
	 */
	private javax.swing.JPanel createSystemPanel() {

		JPanel tab = new JPanel();
		tab.setBorder(new javax.swing.border.TitledBorder(UIManager.getBorder(strings[75]),
				Translator.translate(strings[110]),
				javax.swing.border.TitledBorder.LEADING,
				javax.swing.border.TitledBorder.TOP, null));
		tab.setLayout(new LayoutBuilder().columns(strings[6]).rows(strings[132]).build());

		JRadioButton native30 = new JRadioButton(Translator.translate(strings[39]));
		native30.setSelected(true);
		tab.add(native30, strings[166]);

		JRadioButton gpu = new JRadioButton(Translator.translate(strings[87]));
		gpu.setEnabled(false);
		tab.add(gpu, strings[89]);

		JLabel versionLabel = new JLabel(Translator.translate(strings[18]));
		tab.add(versionLabel, strings[60]);

		JLabel jvmDetailsLabel = new JLabel(strings[76]);
		tab.add(jvmDetailsLabel, strings[170]);

		JTextField jvmdetailsField = new JTextField();
		jvmdetailsField.setEnabled(false);
		jvmdetailsField.setText("");
		jvmdetailsField.setHorizontalAlignment(SwingConstants.RIGHT);
		jvmdetailsField.setColumns(10);
		tab.add(jvmdetailsField, strings[112]);

		JLabel versionNumberLabel = new JLabel(strings[36]);
		tab.add(versionNumberLabel, strings[59]);

		// A local variable that shadows the versionField member, so the general tab's version
		// field is not affected.
		JTextField versionField = new JTextField();
		versionField.setEnabled(false);
		versionField.setText("");
		versionField.setHorizontalAlignment(SwingConstants.RIGHT);
		versionField.setColumns(10);
		tab.add(versionField, strings[108]);

		JLabel memoryLabel = new JLabel(strings[121]);
		tab.add(memoryLabel, strings[150]);

		JTextField memoryField = new JTextField();
		memoryField.setEnabled(false);
		memoryField.setText("");
		memoryField.setHorizontalAlignment(SwingConstants.RIGHT);
		memoryField.setColumns(10);
		tab.add(memoryField,strings[31]);

		JCheckBox palette = new JCheckBox(Translator.translate(strings[14]));
		palette.setEnabled(false);
		tab.add(palette, strings[78]);
		tab.add(new SystemInfoPanel(), strings[162]);

		return tab;
	}

	/**
	 * Maps the selected radio to a theme mode: manual gives 48, automatic 16, otherwise 32. It
	 * returns early when the host already has that mode, so a repeated click does nothing.
	 * Otherwise it stores the mode in the host and AppContext, refreshes the host's theme and
	 * icons, selects the theme again, relays out and updates the frame, and marks an edit.
	 */
	public void onModeChanged(ActionEvent e) {

		if (modeManualRadio.isSelected()) {
			if (host.getThemeMode() == 48) {
				return;
			}

			host.setThemeMode(48);

		} else if (modeAutoRadio.isSelected()) {

			if (host.getThemeMode() == 16) {
				return;
			}

			host.setThemeMode(16);

		} else {

			if (host.getThemeMode() == 32) {
				return;
			}

			host.setThemeMode(32);

		}

		AppContext.setThemeMode(host.getThemeMode());

		host.updateTheme();
		host.updateIcons();

		// The current theme name is saved, themeClassNames[8] is selected, and then the saved name
		// is selected again, so the current theme is reselected after the mode change.
		// refreshLookAndFeel uses the same two-step sequence.
		String appearanceName = LookAndFeelManager.getThemeName();
		LookAndFeelManager.selectThemeByName(LookAndFeelManager.themeClassNames[8]);
		LookAndFeelManager.selectThemeByName(appearanceName);
		host.updateLayout();

		SwingUtilities.updateComponentTreeUI(host.getFrame());
		markChanged();
	}

	/**
	 * Removes the dialog from the host's dialog registry before the window is released; setVisible
	 * keeps the same registry in step with visibility.
	 */
	@Override
	public void dispose() {

		host.getDialogs().unregister(this);
		super.dispose();
	}

	/**
	 * Showing registers the dialog with the host's registry and hiding unregisters it, both before
	 * the superclass changes visibility. For this modal dialog, super.setVisible(true) blocks
	 * until the dialog closes, so registration happens before that wait.
	 */
	@Override
	public void setVisible(boolean b) {

		if (b) {
			host.getDialogs().register(this);
		} else {
			host.getDialogs().unregister(this);
		}
		super.setVisible(b);
	}

	/**
	 * Records a user edit and enables the apply button at once, without running the path checks.
	 * Calls made while updating is set are ignored, and the null check covers calls made before
	 * the button bar exists.
	 */
	public void markChanged() {
		if (updating)
			return;
		modified = true;
		if (closeButton != null) {

			closeButton.setEnabled(true);
		}
	}

	/**
	 * Copies the stored settings into the fields with updating set, so markChanged does not count
	 * them as edits. Any exception is logged and populateFields still runs, which clears updating
	 * and rechecks input.
	 */
	public void loadSettings() {
		updating = true;
		try {

			Layer toLoad = AppEnvironment.getInstance().getLayer();
			try {
				modified = false;
				changedCachePath = false;
				changedDataPath = false;

				closeButton.setEnabled(false);
				// savedPath is read from the application context only while it is empty, so later
				// loads keep the language recorded at the last save.
				if (savedPath.isEmpty()) {

					savedPath = AppContext.getLanguage();
				}
			} catch (Exception ex) {

				throw ex;
			}
			currentPath = savedPath;

			installDirField.setText(preferences.getInstallDir(toLoad));
			installDirField.setToolTipText(installDirField.getText());
			enabledCheck.setSelected(preferences.isInstallDirEnabled());

			dataDirField.setText(preferences.getDataDir(toLoad).toString());
			dataDirField.setToolTipText(dataDirField.getText());

			Location af = AppEnvironment.getInstance().getLocation();
			pathSelector.setPathText(af.getPath().toString());

			// An empty stored sharing name falls back to the general name.
			String sharedName = preferences.getSharingName();
			if (sharedName.equals("")) {
				sharedName = preferences.getName();
			}

			sharingField.setText(sharedName);

			optionOneCheck.setSelected(false);
			optionTwoCheck.setSelected(false);

		} catch (Exception e) {

			Log.LOGGER.error(Log.stackTraceOf(e));
		}
		populateFields();
	}

	/**
	 * Writes the form into preferences and returns true only when every step succeeded. Validators
	 * run first, and a failure returns false before anything is written. Directory errors are
	 * collected in log; a non-empty log shows one error dialog and returns false, but the values
	 * already written stay in preferences.
	 */
	private boolean saveSettings() {
		String log = "";

		try {

			if (!validateAll()) {
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}

		String initKey = strings[29];
		String InitText = Messages.format(initKey);

		log = "";

		// Missing install and data directories are created before their paths are stored. The
		// install directory is created even when the install option is off.
		File install = new File(installDirField.getText());
		if (!install.exists()) {
			try {

				install.mkdirs();
			} catch (Exception ex) {

				log += "\n" + InitText + install.getAbsolutePath();
				Log.LOGGER.error(log);
			}
		}

		File data = new File(dataDirField.getText());
		if (!data.exists()) {
			try {

				data.mkdirs();
			} catch (Exception ex) {

				log += "\n" + InitText + data.getAbsolutePath();
				Log.LOGGER.error(log);
			}
		}

		if (!data.exists()) {
			try {

				data.mkdirs();
			} catch (Exception ex) {

				log += "\n" + InitText + data.getAbsolutePath();
				Log.LOGGER.error(log);
			}
		}

		try {

			preferences.setInstallDir(installDirField.getText());

			String enableIsChecked = String.valueOf(enabledCheck.isSelected());
			preferences.setInstallDirEnabled(enableIsChecked);

			// A fixed data directory is never overwritten from the field.
			if (!preferences.isDataDirFixed()) {

				preferences.setDataDir(dataDirField.getText());
			}

		} catch (Exception e) {

			throw e;
		}

		// The cache path is written only when it differs from the stored one, ignoring case. A
		// missing folder is created first, and if creating or storing it throws, the message goes
		// into log instead.
		String config = preferences.getCacheDir().toString();
		if (!cacheField.getText().equalsIgnoreCase(config)) {
			File folder = new File(cacheField.getText());

			if (!folder.exists()) {

				try {

					folder.mkdirs();

					preferences.setCacheDir(cacheField.getText());
				} catch (Exception e) {

					log += "\n" + InitText + "\n" + folder.getAbsolutePath();
					Log.LOGGER.error(log);
				}
			} else {
				try {
					preferences.setCacheDir(cacheField.getText());
				} catch (Exception e) {
					throw e;
				}

			}
		}

		try {

			String isChecked = String.valueOf(optionCheck.isSelected());
			preferences.setSharingOptionEnabled(isChecked);

			if (!preferences.isSharingNameFixed()) {
				preferences.setSharingName(sharingField.getText());
			}
		} catch (Exception e) {
			throw e;
		}

		// Unlike the cache path, a missing log directory is not created: the message goes into
		// log, the stored log path is kept, and saving reports failure.
		var savedLogPath = preferences.getLogDir().toString();
		if (!logField.getText().equalsIgnoreCase(savedLogPath)) {

			var newLogRoot = new File(logField.getText());

			if (!newLogRoot.exists()) {

				var logmsg = Messages.format(strings[48]);

				log += "\n" + logmsg + "\n" + newLogRoot.getAbsolutePath();
				try {

					Log.LOGGER.error(log);
				} catch (Exception e) {
					throw e;
				}

			} else {
				try {
					preferences.setLogDir(logField.getText());
				} catch (Exception e) {
					throw e;
				}

			}
		}

		// The two behaviour options are stored in the host's dialog registry, not in preferences.
		var reg = getHost().getDialogs();

		try {
			boolean enableOption = optionOneCheck.isSelected();
			reg.setOptionOneEnabled(enableOption);

			boolean enableHotKeys = optionTwoCheck.isSelected();
			reg.setOptionTwoEnabled(enableHotKeys);

			// Refreshes savedPath from the context, so finish compares the combo's language with
			// the value stored at this point.
			savedPath = AppContext.getLanguage();
			if (log.isEmpty()) {
				return true;
			}

			JOptionPane.showMessageDialog(this, log, strings[145], JOptionPane.ERROR_MESSAGE);

			return false;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Ends the dialog. When saving, a failed saveSettings keeps the dialog open. Otherwise,
	 * language, theme and several Defaults values are stored, the exporter watches the log
	 * directory, and preferences are saved and then applied to the current layer. Without saving,
	 * the host reloads and the fields are loaded again from preferences. Both completed paths
	 * clear modified and dispose the dialog.
	 */
	private void finish(boolean saveChanges) {

		if (saveChanges) {
			if (!saveSettings()) {
				// Sets DO_NOTHING_ON_CLOSE so closing the window does not dismiss the dialog while
				// the rejected input is still shown.
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
			}
			if (!currentPath.equals(savedPath)) {

				AppContext.setLanguage(currentPath);
			}

			if (this.languageTag != null) {
				preferences.setLookAndFeel(languageTag);
			}

			// The Defaults setters first receive the current filter and axis values and then the
			// host's fields. The Primary, Axis and Extent setters are each called twice in this
			// sequence.
			Defaults.setPrimary(Filter.current());
			Defaults.setLevel((int) Filter.level());
			Defaults.setAxis(Axis2.current());
			Defaults.setExtent(host.W);
			Defaults.setOffset(host.X);

			Defaults.setPrimary(host.Y);
			Defaults.setAxis(host.U);
			Defaults.setExtent(host.V);

			Layer selectedLayer = AppEnvironment.getInstance().getLayer();
			var logPath = preferences.getLogDir().toFile();

			// The exporter is looked up only when the AppContext3 instance exists. With no
			// exporter, the log directory is not watched.
			var config = AppContext3.getInstance();
			exporter = null;
			if (config != null) {
				exporter = AppContext3.getExporter();
			}
			if (exporter != null) {

				exporter.watch(Exporter.primaryName, logPath);

			}
			// Preferences are saved before they are applied to the layer currently chosen in the
			// environment.
			preferences.save();

			preferences.apply(selectedLayer);

		} else {

			host.reload();
			loadSettings();
		}
		modified = false;
		dispose();
	}

	/**
	 * Asks whether to save when there are unsaved edits. result starts at 1, which is
	 * JOptionPane.NO_OPTION, so with no edits the dialog closes through finish(false) without
	 * asking. Yes falls through into the No case with save set, and Cancel keeps the dialog open.
	 * Closing the question box returns CLOSED_OPTION, which matches no case, so the dialog stays
	 * open.
	 */
	final void requestClose() {

		boolean save = false;
		int result = 1;
		if (modified) {

			result = JOptionPane.showConfirmDialog(this, Translator.translate(strings[159]),
					Translator.translate(strings[50]), JOptionPane.YES_NO_CANCEL_OPTION);
		}

		switch (result) {
		case JOptionPane.CANCEL_OPTION:
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			return;
		case JOptionPane.YES_OPTION:
			save = true;
		case JOptionPane.NO_OPTION:
			finish(save);
		}
	}

	/**
	 * Installs the theme at lastSelectedIndex after first selecting themeClassNames[8], records
	 * its name in languageTag for finish, and refreshes the host. It then updates every
	 * displayable window so open windows take the new look, and pack resizes this dialog to the
	 * new component sizes. An exception is logged at debug level and skips the remaining steps.
	 */
	public void refreshLookAndFeel() {
		try {

			LookAndFeelManager.selectThemeByName(LookAndFeelManager.themeClassNames[8]);
			LookAndFeelManager.selectThemeByIndex(lastSelectedIndex);
			languageTag = LookAndFeelManager.getThemeName();
			host.updateTheme();
			host.updateIcons();
			host.updateLayout();
			SwingUtilities.updateComponentTreeUI(host.getFrame());

			Window[] windows = Window.getWindows();
			for (Window window : windows) {
				if (window.isDisplayable()) {

					SwingUtilities.updateComponentTreeUI(window);
				}
			}

			pack();
			markChanged();
		} catch (Exception e) {
			Log.LOGGER.debug(Log.stackTraceOf(e));
		}

	}

	/**
	 * Scrolls the list so its lead selection is visible. getCellBounds returns null for -1 or an
	 * out-of-range index, and then nothing scrolls.
	 */
	public void scrollToLeadSelection(JList<?> list) {
		int idx = list.getLeadSelectionIndex();
		Rectangle cellBounds = list.getCellBounds(idx, idx);
		if (cellBounds != null) {
			list.scrollRectToVisible(cellBounds);
		}
	}

	/**
	 * Any reported path change marks an edit, even while updating is set, and then rechecks input.
	 */
	@Override
	public void pathChanged(PathChangeEvent event) {
		modified = true;
		updateOkState();

	}

	/**
	 * Fills the fields from preferences and the current layer and disables the data, cache,
	 * sharing and log fields whose values the preferences fix. It ends by clearing updating and
	 * calling updateOkState, so it must come last in a load sequence.
	 */
	private void populateFields() {

		setTitle(Translator.translate(strings[125]));
		hintLabel.setText(Translator.translate(strings[165]));

		Layer toPath = AppEnvironment.getInstance().getLayer();
		nameField.setText(preferences.getName());
		versionField.setText(preferences.getVersion(toPath,
				false).toString());
		installDirField.setText(preferences.getInstallDir(toPath));
		enabledCheck.setSelected(preferences.isInstallDirEnabled());

		dataDirField.setText(preferences.getDataDir(toPath).toString());
		dataDirField.setEnabled(!preferences.isDataDirFixed());

		cacheField.setText(preferences.getCacheDir().toString());
		cacheField.setEnabled(!preferences.isCacheDirFixed());
		cacheField.setToolTipText(cacheField.getText());

		optionCheck.setSelected(preferences.isSharingOptionEnabled());

		sharingField.setText(preferences.getSharingName());
		sharingField.setEnabled(!preferences.isSharingNameFixed());

		logField.setText(preferences.getLogDir().toString());
		logField.setEnabled(!preferences.isLogDirFixed());
		logField.setToolTipText(logField.getText());
		updating = false;
		updateOkState();

	}

	/**
	 * Selects the current dialog language in the language combo.
	 */

	private void initLanguage() {
		// markChanged calls triggered while the combo is set here are ignored because updating is
		// set.
		updating = true;
		String tag = Translator.getLocale().getLanguage();

		// An empty language code from the translator's locale falls back to a default code from
		// the string table.
		if (tag.equals("")) {
			tag = strings[58];
		}
		languageCombo.setLanguage(tag);

		updateOkState();
		updating = false;
	}

	/**
	 * Shows the dialog through the overridden setVisible, which registers it with the host's
	 * registry.
	 */
	public void showDialog() {
		this.setVisible(true);
		toFront();

	}

	/**
	 * Reports every key event as handled without acting on it.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Decoded once at class load. The translation keys, icon names and layout constraints used in
	 * the class are indexes into this table.
	 */
	private static final String[] strings;
	// Decodes the packed string table: two parts, each made of length-prefixed chunks.
	static {
		// Has 180 slots, filled in order across both packed parts; k is the next free slot.
		String[] t = new String[180];
		int k = 0;
		String s = "\013q85F\005QX83+\011B\010\013q85F\004QX\006\013u::\003Y\010\013q85F\005QX\0043I\017\004\006*f;.\025P\0103I\017>\024Z\0065\010\013q85F\005QY2<|1y\010P\006Hx57\001@\020\017qt0\025\025\027\035x8 FT\001\030x=<\002\025\020\016`1+FTQ\032q'-\007G\005F\0078f;>\024T\034\010\013q85F\007QX\007,q28\023Y\005\013,u 8FS\036\004p1+\003H9t\035=g1y\022]\024Hg-*\022P\034Hw;5\011@\003Hd55\003A\005\015\010\013q85F\006QZ\0043I\017\004\005\015f&6\024\007:a:-\017X\024\025+|;6\025PQ\034|1y\012Z\026Hr;5\002P\003\004&u9<\005)d$5\037\002\007\177\011)a 6\013T\005\001w\016\013q85F\004QZ83+\011B\011\032<|1y\020P\003\033};7FZ\027H`<<FE\003\007s&8\013\010\013q85F\005QX\027'd17\017[\026H`<<FE\003\015r1+\003[\022\015g\031<|1y\000Z\035\014q&y\011SQ\034|1y\026G\036\002q7-\031+u:7\011AQ\013f18\022PQ\034|1y\000Z\035\014q&c\016\013q85F\004QY83+\011B\011\016\013q85F\004Q]83+\011B\011\027;{&-FA\031\0154 1\003X\024\03346 F[\020\005q\016\013q85F\007QX83+\011B\011\016\013q85F\004QX83+\011B\011\006\001w;7\025\032\007>q&*\017Z\037\010\013q85F\004QX\0223I\017>\024Z\0065O\011\002;n,3I\017\004\031&u 0\020PQ\032q:=\003G\030\006stq)E\024\006S\030p\005\011d$5\037\010\013q85F\007QY\010\013q85F\004QZ\007>q&*\017Z\037\023;|;.FA\031\0154'-\007G\005Hd5>\003\010\013q85F\005QZ\006\016{8=\003G\014\013q85F\005QY4fyW\036<|1y\012Z\026Hr;5\002P\003Hp;<\025\025\037\007`t<\036\\\002\034.\0063I\017\004=h\0138f1?\003G\024\006w1*\022&{t)\024Z\033\015w y\017FQ\007d17\007${3>\017[\026\012${3y\000Z\035\014q&\010$u:>\023T\026\015\015\013q85F\004QY83+\011B\006+|;6\025P\0103I\017>\024Z\0065\002\015z\010\013q85F\005Q\\\014\013q85F\005QZ4fyW\010\013q85F\004Q^ =g1y\007[Q\001z'-\007Y\035Hr;5\002P\003H{2y\017A\002H{#7\0043I\017\004\010\001z'<\022FQ\\\006+u::\003Y\016?u :\016P\025Hr;5\002P\003\010\013q85F\004Q]\027+|;6\025PQ\034|1y\005T\022\000qt?\011Y\025\015f\012<|14\003\025\034\007p1\016\013q85F\005QY83+\011B\011\005\001p8<I\031-z5;\012PQ\003q-;\011T\003\0144'1\011G\005\013a *\011\011d$\016\017[\025\007c\015\001w;7\025\032\002\034u ,\025\032\023<} 5\003Q3\007f0<\024\033\023\007f0<\024\003\"B\031\0143I\017>\024Z\0065O\011\002;\014\013q85F\005Q^4fyW\010$u:>\023T\026\015\023<|1y\026G\036\002q7-F\\\002H{$<\010\022\013q85F\005QZ4gyW\031\026\032{#!\0063s&6\021h\010\013q85F\004Q[\010\013q85F\006QX\010\013q85F\007QX\006\013u::\003Y\026/D\001y\024P\037\014q&0\010RQ@[$<\010v=A\010\013q85F\005QY\014\013q85F\005QY4fyW\005+u71\003\006T| 4\012\013\025\013q85F\004Q[855\017R\037\0204&0\001]\005";
		int z = s.length();
		// n is the length of the chunk about to be read. The first chunk of each part gets its
		// length here, and each later chunk reads it from the char just before it.
		char n = 13;
		int x = -1;
		int key = 36;
		boolean second = false;
		// Each pass decodes one chunk: x moves past the length char, n chars are copied and
		// unmasked, and the result is stored.
		for (;;) {
			x++;
			char[] c = s.substring(x, x + n).toCharArray();
			int j = 0;
			boolean check = c.length > 1;
			// The check flag makes the body run at least once; after that it continues for every
			// char of the chunk.
			while (!check || j < c.length) {
				int i2;
				// The mask constant depends on the position within the chunk modulo 7, so position
				// 7 reuses the constant of position 0. It is then combined with the part's key.
				switch (j % 7) {
				case 0:
					i2 = 76;
					break;
				case 1:
					i2 = 48;
					break;
				case 2:
					i2 = 112;
					break;
				case 3:
					i2 = 125;
					break;
				case 4:
					i2 = 66;
					break;
				case 5:
					i2 = 17;
					break;
				default:
					i2 = 85;
					break;
				}
				c[j] = (char) (c[j] ^ (key ^ i2));
				j++;
				check = true;
			}
			// Strings are interned, so equal entries share one instance.
			t[k++] = new String(c).intern();
			// x now points at the length char of the next chunk. The part ends when that index
			// reaches the end of the string.
			x += n;
			if (x < z) {
				n = s.charAt(x);
				continue;
			}
			// After the first part, the second part is loaded with its own first-chunk length and
			// key, and the loop starts again; running out of the second part ends decoding.
			if (second) {
				break;
			}
			s = "\036^\023[\"x?.S\004[0\1776jF\004\024.r0>EV\032*ss>^\023\022677+B\027[%e6jA\004\0220c6$\026\002\024j\010:C\005\023\037J\010\027\012\021k-\0346x$\027m+\031\011^\031\0247rs>^\023[-y >W\032\027dq<&R\023\011\014)S\032\027d'sz\026G[v \031^\027\011!7'\"SV\030%t;/\026\001\0220\177s%B\036\03667&9S\004\010\016)S\032\027d'sx\032\021\011+`+\010)S\032\027d&s~#\004YV\0136x9/U\002[-ds%F\023\025~7<:S\030[+y6jP\037\0117c}\014\011W\025\023!75%Z\022\0366\010\021k-\0346x$\027\010)S\032\027d$s{\006\021k-&\037J\006\021Q\004\0243J\007:D\031\021!t'\016)S\032\027d&s~\032\021\011+`+\006\011^\031\0247r\011\030S\030\037!e:$Q\023\036_\002\027!s\021%D\022\036691%D\022\0366\016)S\032\027d&sy\032\021\011+`+\010\021k-&\037J\010\027\007v\031\036\017){m\030\011^\023\030/~=-\026\002\023!7#8S\020\0366r=)S\005\010)S\032\027d$sz\026\011^\031\0247rs>^\023[ v'+\026\020\024(s68\022)S\032\027d&s{\026D[u;48Y\001\003\015\006Y\031\020dv=.\026\020\036!{\016\003X\005\017%{?jP\031\027 r!\006\007S\033\0246n\006\021Q\004\0243J\016)S\032\027d&sz\032\021\011+`+\010)S\032\027d&sz\013\032D\023\035!e6$U\023\010\006\021Q\004\0243J\016)S\032\027d&sx\032\021\011+`+\010)S\032\027d's~\010#X\005\0360ds~\014)S\032\027d'sz\026D[u\016)S\032\027d'sy\032\021\011+`+\024\021k-&\037J\010\027m+ \031L\016\021Q\004\0243J\007+U\002\0222r|\010)S\032\027d's{\010)S\032\027d&sz\006\016_\027\027+p\027\036^\023[*v>/\026\031\035dc;/\026\006\011+p!+[\006\011^\031\0247r\014\031^\027\011-y4jX\027\026!\004\021k-&\006\007W\030\016%{\014\021k-&\037p!%A+ \031\002\021k\010)S\032\027d'sz\025\032D\023\035!e6$U\023\010dy<>\026\005\0322r7\035\011W\030\025+cs%F\023\025dc;/\026\006\011!q68S\030\030!dij\023)S\032\027d's{\032\027\027-p=3\026\002\0244\013,Y\032\037!e~%F\023\025\010\021k-\0346x$\027\010)S\032\027d's\177\016)S\032\027d&s{\032\021\011+`+\006\021Q\004\0243J\016)S\032\027d&s{\032\021\011+`+\032\036^\023[2r!9_\031\025dx5jB\036\036dg!%Q\004\032)\010)S\032\027d%sx\006\011^\031\0247r\010\021Q\004\0243J\010\027\010)S\032\027d's{(\036^\023[4e6,S\004\036*t69\026\001\0366rs)^\027\025#r7d\026%\0322rs>^\023\026{\022)S\032\027d%s{\026D[u;48Y\001\003\014\021k-&\037p!%A+ \031\021)S\032\027d's}\026D[u;48Y\001\010\021k-&\037J\010\027\010)S\032\027d'sz)\011^\027\025#r jB\027\020!76,P\023\03007$\"S\030[=x&jF\004\0367ds\013F\006\027=9\014)S\032\027d'sz\026D[u\006\021Q\004\0243J\011)Y\030\025!t'/R\004\021k-&\010)S\032\027d'sy\012\004YV\0136x9/U\002\016\032D\031\021!t'jP\031\027 r!\014)S\032\027d'sz\026D[u\010)S\032\027d'sz\015)S\032\027d'sz\032\021\011+`&\036^\023[\"x?.S\004[0\1776jF\004\024#e2'\026\037\010d~=9B\027\027(r7j_\030\021)S\032\027d's{\026B[u;48Y\001\016\031^\031\014dc<%ZV\017-g \011\010S\036\0322~<?D";
			z = s.length();
			n = 54;
			x = -1;
			key = 6;
			second = true;
		}
		strings = t;

		// Starts with no theme list and the first tab; createInterfacePanel replaces the list, and
		// selectTab and updateTabIcons change the tab index.
		SettingsDialog.itemList = null;
		selectedTab = 0;
	}
}
