/*
 * A modal Swing dialog where the user picks or opens a project directory, names it, chooses a UI
 * language, and chooses between a default and a custom output location before confirming. The
 * constructor builds the header, project row, location panel and buttons in that order, then sets
 * the initialized flag and runs refreshTexts, which ends in refreshButtonStates. That chain loads
 * the selected path, validates the name and the target folder, and enables confirm only when every
 * check passes. The handlers share project, chosenPath, projectName and initialized; while
 * initialized is false, the listeners do nothing. Because the constructor makes the dialog visible
 * under application modality, it returns only after the dialog closes.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Results are read by the caller through the getters and the public confirmed and selectedLanguage
 * fields once the blocking constructor returns.
 */
public class ProjectSetupDialog
        extends JDialog
        implements PathChangeListener {
    /**
     * Taken from table entry 103, which is also the first argument of almost every
     * IconLoader.loadIcon call in the dialog.
     */
    private static final String iconPackage;
    /**
     * Taken from table entry 49, the family name used by most Font instances built here.
     */
    private static final String fontName;
    private static final long serialVersionUID = 1L;
    /**
     * A table of 120 text entries filled once by the static initializer. Every caption key, layout
     * constraint, icon name and font name in the dialog is read from it by index, so reordering
     * entries changes the UI silently.
     */
    private static final String[] strings;

    /**
     * Returns the project loaded most recently, or the one passed to the constructor. Both cancel
     * paths differ: the cancel button resets it to null, while Escape only hides the dialog.
     */
    public ConnectionInfo getProject() {
        return this.project;
    }

    /**
     * Holds the normalized name stored by validateName, replaced by the trimmed field text on
     * confirm and cleared by the cancel button.
     */
    public String getProjectName() {
        return this.projectName;
    }

    /**
     * A fresh random identifier is created for each dialog instance in the constructor.
     */
    public UUID getSessionId() {
        return this.sessionId;
    }

    /**
     * Supplies the known project entries, the fixed name and the entry that confirmProject writes
     * back to.
     */
    private final ItemRegistry projectStore;

    /**
     * Replaced by every call to loadProject. It stays null until a path loads, unless the
     * constructor received a project.
     */
    private ConnectionInfo project = null;
    private String projectName = "";
    private String infoText = "";
    /**
     * A folder picked through the browse button or restored from a stored entry's summary. When it
     * is not blank, resolvePathString prefers it over the custom location from settings.
     */
    private String chosenPath;
    /**
     * Set to true only at the end of a successful confirmProject. The caller reads it after the
     * constructor returns.
     */
    public boolean confirmed = false;
    private UUID sessionId = null;
    /**
     * Gates applyLocationState, refreshButtonStates, updateVisibility and the language listener.
     * It is false during construction and while loadProject reorders the combo, so events fired by
     * component setup are ignored.
     */
    private boolean initialized = false;

    private final JPanel contentPanel = new JPanel();
    private JButton confirmButton;
    private JButton cancelButton;

    private JComboBox<ModuleInfo> pathCombo;
    private JTextField nameField;
    private JTextField defaultLocationField;
    private JTextField customLocationField;
    private JRadioButton defaultLocationRadio;
    private JRadioButton customLocationRadio;

    private JLabel titleLabel;
    private JLabel statusLabel;
    private JLabel customStatusLabel;
    private JLabel defaultStatusLabel;
    private JLabel customIconLabel;
    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameCaptionLabel;

    private JButton browseButton;
    private LanguageCombo languageChooser;

    private final AppContext settings;

    /**
     * Derived from the dialog locale in refreshTexts. The constructor passes it to
     * languageChooser.selectLanguage.
     */
    private String languageCode = "";
    /**
     * Written by the language listener and by refreshTexts. confirmProject persists it through
     * AppContext.setLanguage only when it is not empty.
     */
    public String selectedLanguage = "";

    /**
     * Bound to Escape. It only hides the dialog and leaves project, projectName and confirmed as
     * they are, unlike the cancel button, which clears them and disposes the window.
     */
    ActionListener cancelListener = e -> {
        setVisible(false);
    };

    /**
     * Makes the default and custom location radios mutually exclusive.
     */
    private final ButtonGroup locationGroup = new ButtonGroup();

    private JPanel defaultPanel;
    private JPanel customPanel;
    private JPanel pathPanel;

    private JLabel headerLabel;
    private JButton browseFileButton;
    private JButton openExistingButton;

    /**
     * True when no project was given to the constructor. It controls whether the combo, its editor
     * and the browse buttons can be used.
     */
    private boolean editable;
    /**
     * Read once from DialogRegistry. It switches the window icon, the titles and the confirm
     * captions between two sets of table entries.
     */
    private boolean expertMode;

    @Override
    public void pathChanged(PathChangeEvent e) {
    }

    /**
     * Opens in editable mode, where the user chooses the project path.
     */
    public ProjectSetupDialog(AppContext settings, ItemRegistry store) {
        this(settings, store, null);
    }

    /**
     * A non-null project puts the dialog in read-only mode: the combo shows only that project's
     * registry entry and cannot be edited.
     */
    public ProjectSetupDialog(AppContext settings, ItemRegistry store, ConnectionInfo project) {
        // The window is created without an owner. The modality set here is replaced by
        // APPLICATION_MODAL before the dialog is shown.
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);
        this.settings = settings;

        this.projectStore = store;

        // The lookup falls back to false. The cast requires the returned object to be a Boolean.
        this.expertMode = (Boolean) DialogRegistry.get(DialogRegistry::isExpertMode, false);
        if (project != null) {
            this.project = project;
            this.editable = false;
        } else this.editable = true;

        // Escape runs cancelListener whenever the dialog window has focus, not only when a
        // particular field does.
        KeyStroke CancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, CancelKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setResizable(false);

        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        String resource = this.expertMode ? strings[31] : strings[115];

        Image img = toolkit.getImage(IconResources.getResource(resource));
        setIconImage(img);

        // infoText must be set before buildProjectRow, because titleLabel is created from it. In
        // editable mode the environment's location wins, then the first registry entry, then a
        // translated fallback. In read-only mode the supplied project is used.
        if (this.editable) {
            List<ModuleInfo> knownProjects = this.projectStore.getEntries();
            Location location = AppEnvironment.getInstance().getLocation();
            if (location != null) {
                this.infoText = location.getTitle() + strings[109] + location.getSubtitle();
            } else {
                if (!CollectionUtils.isEmpty(knownProjects)) {
                    ModuleInfo lastProject = knownProjects.get(0);
                    this.infoText = lastProject.getTitle() + strings[109] + lastProject.getSubtitle();
                } else {
                    this.infoText = Translator.translate(strings[32]);
                }
            }
        } else {
            this.infoText = this.project.getTitle() + strings[109] + this.project.getSubtitle();
        }

        this.sessionId = UUID.randomUUID();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        String title = this.expertMode ? Translator.translate(strings[18]) : Translator.translate(strings[42]);
        setTitle(title);

        // The size is fixed and the window is centered. For example, on a 1920x1080 screen the
        // integer division gives (1920-747)/2 = 586 and (1080-439)/2 = 320.
        int appWidth = 747;
        int appHeight = 439;
        setBounds(100, 100, appWidth, appHeight);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);

        getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, strings[76]);
        this.contentPanel.setLayout(new MigLayout("", strings[26], strings[114]));

        // The build order matters. buildProjectRow creates pathPanel before buildProjectCombo uses
        // it, and the location fields and buttons must exist before any refresh touches them. The
        // action event fired by selecting index 0 during the build is ignored because initialized
        // is still false.
        buildHeaderPanel();
        buildProjectRow();
        buildLocationPanel();
        buildButtons();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Listeners may act only from here on, once every component they touch exists.
        this.initialized = true;

        // These run after the flag is set so they take effect. refreshTexts ends in
        // refreshButtonStates, which performs the first full validation and decides whether
        // confirm starts enabled.
        updateVisibility();
        refreshTexts();
        this.languageChooser.selectLanguage(this.languageCode);
        // Because the dialog is modal, this call blocks until the dialog is hidden by confirm,
        // cancel or Escape.
        this.setVisible(true);
    }

    /**
     * Builds the logo, a header label whose text refreshTexts fills in later, and a right-aligned
     * label showing the version description and build date.
     */
    private void buildHeaderPanel() {
        JPanel panel = new JPanel();
        this.contentPanel.add(panel, strings[38]);
        panel.setLayout(new MigLayout(Translator.translate(strings[34]), strings[95], strings[80]));

        JLabel logoLabel = new JLabel("");
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(IconResources.getLogo(true));
        panel.add(logoLabel, strings[15]);

        this.headerLabel = new JLabel("");
        this.headerLabel.setFont(new Font(strings[49], Font.ITALIC, 9));
        this.headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(this.headerLabel, strings[43]);

        this.versionLabel = new JLabel("");
        this.versionLabel.setText(strings[75] + VersionInfo2.getDescription() +
                " " + VersionInfo2.getBuildDate() + " ");
        // refreshTexts overwrites this tooltip using a different table key and the same version
        // details.
        this.versionLabel.setToolTipText(Translator.translate(strings[88])
                + settings.getVersionDetails());
        this.versionLabel.setFont(new Font(strings[49], Font.ITALIC, 9));
        this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(this.versionLabel, strings[5]);
    }

    /**
     * Builds the row with the info icon, the project title, the status icon, the path combo and
     * the browse button. An open-existing button is created only in expert mode, and added to the
     * row only when the Debug.MSCREATOR flag is on.
     */
    private void buildProjectRow() {
        pathPanel = new JPanel();
        contentPanel.add(pathPanel, strings[47]);
        pathPanel.setLayout(new MigLayout("", strings[74], strings[104]));

        infoLabel = new JLabel("");
        pathPanel.add(infoLabel, strings[108]);
        infoLabel.addMouseListener(new LabelMouseHandler(this));
        infoLabel.setIcon(IconLoader.loadIcon(strings[103], strings[56], 16));

        // Shows the startup infoText until updateLocationStatus replaces it with the project title
        // or a failure message.
        titleLabel = new JLabel(strings[2] + infoText);
        pathPanel.add(titleLabel, strings[107]);
        titleLabel.setAlignmentX(4.0F);
        titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        titleLabel.setFont(new Font(strings[61], Font.BOLD, 12));

        statusLabel = new JLabel("");
        pathPanel.add(statusLabel, strings[17]);
        statusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));

        buildProjectCombo();

        browseFileButton = new JButton("", IconLoader.loadIcon(strings[103], strings[101], 16));
        browseFileButton.addActionListener(e -> chooseProjectFile());
        pathPanel.add(browseFileButton, strings[87]);
        // In read-only mode the browse button stays disabled, so the fixed project cannot be
        // swapped.
        browseFileButton.setEnabled(editable);

        // Returning here leaves openExistingButton null, which is why refreshTexts checks it
        // before setting a tooltip.
        if (!this.expertMode) return;

        openExistingButton = new JButton("", IconLoader.loadIcon(strings[103], strings[94], 16));
        openExistingButton.addActionListener(e -> {
            if (!chooseExistingFile()) {
                showErrorDialog();
            }
        });
        openExistingButton.setEnabled(editable);
        // When the debug flag is off, the button is still created and configured but never placed
        // in the panel.
        if (!Debug.MSCREATOR.isEnabled()) return;

        pathPanel.add(openExistingButton, strings[83]);
    }

    /**
     * Logs and shows the translated error. It runs when chooseExistingFile returns false, which
     * happens both when the chooser is cancelled and when the file does not read as a
     * ConnectionInfo.
     */
    private void showErrorDialog() {
        String errorMessage = Translator.translate(strings[73]);
        Log.logger.error(errorMessage);
        JOptionPane.showMessageDialog(this, errorMessage, strings[25], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Builds the name row and the language row, then the default and custom location panels, each
     * with a radio, a status icon and a read-only path field. The trailing customStatusLabel
     * reports the result of name validation, not location validation.
     */
    private void buildLocationPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.contentPanel.add(panel, strings[40]);
        panel.setLayout(new MigLayout("", strings[53], strings[46]));

        buildNameRow(panel);
        buildLanguageRow(panel);

        this.defaultPanel = new JPanel();
        panel.add(this.defaultPanel, strings[69]);
        this.defaultPanel.setLayout(new MigLayout(strings[13], strings[10], strings[8]));

        defaultLocationRadio = new JRadioButton(Translator.translate(strings[112]));
        this.defaultPanel.add(defaultLocationRadio, strings[29]);
        this.locationGroup.add(defaultLocationRadio);
        // The radio enables its own path field, then re-checks the location state with valid
        // forced to true, so only the folder is judged here, not the name.
        defaultLocationRadio.addActionListener(e -> {
            defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
            applyLocationState(true);
        });
        defaultLocationRadio.setFont(new Font(strings[49], Font.ITALIC, 11));
        defaultLocationRadio.setVerticalAlignment(SwingConstants.TOP);
        // This replaces the caption given to the constructor, and refreshTexts replaces it again.
        defaultLocationRadio.setText(Translator.translate(strings[66]));

        this.defaultStatusLabel = new JLabel("");
        this.defaultPanel.add(this.defaultStatusLabel, strings[99]);
        this.defaultStatusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));

        defaultLocationField = new JTextField("");
        styleTextField(defaultLocationField, strings[7]);
        this.defaultPanel.add(defaultLocationField, strings[68]);

        this.customPanel = new JPanel();
        panel.add(this.customPanel, strings[105]);
        this.customPanel.setLayout(new MigLayout(strings[81], strings[70], strings[79]));

        customLocationRadio = new JRadioButton(Translator.translate(strings[30]));
        this.customPanel.add(customLocationRadio, strings[102]);
        customLocationRadio.addActionListener(e -> {
            customLocationField.setEnabled(customLocationRadio.isSelected());
            applyLocationState(true);
        });
        // The custom option starts selected. updateVisibility and loadProject may switch to the
        // default option later.
        customLocationRadio.setSelected(true);
        this.locationGroup.add(customLocationRadio);
        customLocationRadio.setFont(new Font(strings[49], Font.ITALIC, 11));
        customLocationRadio.setVerticalAlignment(SwingConstants.TOP);

        customIconLabel = new JLabel("");
        customIconLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));
        this.customPanel.add(customIconLabel, strings[99]);

        customLocationField = new JTextField("");
        styleTextField(customLocationField, strings[14]);
        this.customPanel.add(customLocationField, strings[58]);

        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.loadIcon(strings[103], strings[93], 16));
        this.customPanel.add(browseButton, strings[72]);
        browseButton.setToolTipText(Translator.translate(strings[106]));
        // The browse button opens a directory chooser for the custom location.
        browseButton.addActionListener(e -> browseCustomFolder());

        customStatusLabel = new JLabel("");
        customStatusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));
        panel.add(customStatusLabel, strings[21]);
    }

    /**
     * Opens a directory-only chooser starting at the folder currently shown in the custom field.
     * An approved choice becomes chosenPath as an absolute path, and the fields and location state
     * are refreshed. Cancelling leaves all state unchanged.
     */
    private void browseCustomFolder() {
        String path = this.customLocationField.getText();
        File currentDir = new File(path);

        AppFileChooser chooser = new AppFileChooser(currentDir);
        chooser.setDialogTitle(Translator.translate(strings[96]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        int result = chooser.showOpenDialog(this);

        File selectedDir = null;
        if (result == JFileChooser.APPROVE_OPTION) {
            selectedDir = chooser.getSelectedFile();
        }

        if (selectedDir == null) return;

        this.chosenPath = selectedDir.getAbsolutePath();

        refreshPathFields();
        applyLocationState(true);
    }

    /**
     * Every key event in the name field runs revalidateInputs. A non-empty fixed name from the
     * registry makes the field read-only. Otherwise it starts with the settings' default name,
     * though updateVisibility later resets editability from settings.isNameLocked.
     */
    private void buildNameRow(JPanel panel) {
        this.nameField = new JTextField("");
        this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
        this.nameField.setToolTipText(Translator.translate(strings[60]));
        this.nameField.addKeyListener(new NameKeyListener(this::revalidateInputs));

        this.nameCaptionLabel = new JLabel(Translator.translate(strings[52]));
        this.nameCaptionLabel.setFont(new java.awt.Font(strings[49], java.awt.Font.BOLD, 12));
        panel.add(this.nameCaptionLabel, strings[41]);

        if (!this.projectStore.getFixedName().equals("")) {
            this.nameField.setText(this.projectStore.getFixedName());
            this.nameField.setEditable(false);
        } else {
            this.nameField.setText(this.settings.getDefaultProjectName());
            this.nameField.setEditable(true);
        }
        this.nameField.setFont(new Font(strings[49], Font.BOLD, 14));
        this.nameField.setColumns(10);
        panel.add(this.nameField, strings[23]);
    }

    /**
     * A language choice made after initialization switches the Translator and LocaleSwitcher
     * locale to the chosen language code. refreshTexts then re-translates every caption and
     * re-runs validation.
     */
    private void buildLanguageRow(JPanel panel) {
        this.languageChooser = new LanguageCombo();
        this.languageChooser.setVisible(true);
        this.languageChooser.addActionListener(e -> {
            if (this.initialized) {
                this.selectedLanguage = this.languageChooser.getSelectedLanguage();
                Locale newLocale = new Locale(this.selectedLanguage);
                Translator.setLocale(newLocale);
                LocaleSwitcher.apply(newLocale);
                refreshTexts();
            }
        });
        panel.add(this.languageChooser, strings[6]);
    }

    /**
     * Makes a path field look like a label: not editable, with no border and a transparent
     * background. Its text is then set only by refreshPathFields.
     */
    private void styleTextField(JTextField field, String tooltip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(strings[49], Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Translator.translate(tooltip));
    }

    /**
     * The cancel button clears the results, hides the dialog and disposes it. The confirm button
     * starts disabled; applyLocationState and refreshButtonStates enable it once the inputs are
     * valid.
     */
    private void buildButtons() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.getContentPane().add(panel, strings[9]);

        this.cancelButton = new JButton(
                Translator.translate(strings[24]),
                IconLoader.loadIcon(strings[103], strings[36], 12)
        );
        this.cancelButton.addActionListener(e -> {
            projectName = "";
            project = null;
            confirmed = false;
            this.setVisible(false);
            this.dispose();
        });
        this.cancelButton.setFont(new Font(strings[49], Font.PLAIN, 14));
        this.cancelButton.setActionCommand(strings[100]);
        panel.add(cancelButton);

        String confirmText = this.expertMode
                ? Translator.translate(strings[57])
                : Translator.translate(strings[86]);
        this.confirmButton = new JButton(confirmText, IconLoader.loadIcon(strings[103], strings[48], 12));
        this.confirmButton.addActionListener(e -> confirmProject());
        this.confirmButton.setFont(new Font(strings[49], Font.BOLD, 14));
        this.confirmButton.setEnabled(false);
        this.confirmButton.setActionCommand(strings[71]);
        panel.add(this.confirmButton);

        // As the default button, confirm is triggered by Enter, but only while it is enabled.
        this.getRootPane().setDefaultButton(this.confirmButton);
    }

    /**
     * Opens a single-file chooser at the current path. It returns false when nothing is chosen or
     * when Frame2.read rejects the file against the ConnectionInfo schema. Otherwise it finds the
     * project file next to the choice and loads it.
     */
    private boolean chooseExistingFile() {
        Path path = getSelectedPath();

        File selectedFile = Owner2.chooseFile(FileDialogMode.OPEN_ONE,
                path.toFile(),
                new Messages(strings[19]));

        if (selectedFile == null) return false;

        Path filePath = selectedFile.toPath();
        if (Frame2.read(filePath, ConnectionInfo.class, ConnectionInfo.SCHEMA) == null) return false;

        File fileToLoad = FileUtil.findProjectFile(selectedFile, false);

        loadProjectFromFile(fileToLoad);

        return true;
    }

    /**
     * A null argument, for example when FileUtil.findProjectFile finds nothing in a chosen folder,
     * is ignored.
     */
    private void loadProjectFromFile(File selectedFile) {
        if (selectedFile == null) return;

        // loadProject, called below, reloads from the parent directory and replaces this value, so
        // refresh on the next lines acts on that second load.
        this.project = ConnectionInfo.load(selectedFile.toPath(), true);

        Path projectDir = selectedFile.toPath();
        Path projectPath = projectDir.getParent();
        // The combo editor shows the containing directory, not the file. For example, choosing
        // /work/demo/p shows /work/demo, which is what getSelectedPath then returns.
        this.pathCombo.getEditor().setItem(projectPath.toString());

        loadProject(projectPath);
        this.project.refresh();
        refreshPathFields();
    }

    /**
     * Offers one translated extension filter. A chosen directory is resolved to the project file
     * inside it. The method returns true whenever the chooser was approved, even if no project
     * file was found and nothing loaded.
     */
    private boolean chooseProjectFile() {
        Path path = getSelectedPath();

        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(
                Translator.translate(strings[4]),
                strings[27]));

        ChooserResult result = Owner2.chooseFile(FileDialogMode.OPEN_ONE,
                path.toFile(),
                "",
                filters,
                null,
                new Messages(strings[37]));

        if (!result.isApproved()) return false;

        File selectedFile = result.getFile();
        if (selectedFile.isDirectory()) selectedFile = FileUtil.findProjectFile(selectedFile, false);

        loadProjectFromFile(selectedFile);

        return true;
    }

    /**
     * The combo's editability and enabled state follow the editable flag before its items are
     * filled.
     */
    private void buildProjectCombo() {
        this.pathCombo = new JComboBox<>();
        this.pathCombo.setEditable(this.editable);
        this.pathCombo.setEnabled(this.editable);
        pathPanel.add(this.pathCombo, strings[113]);
        refreshProjectItems();
    }

    /**
     * This is called once, from buildProjectCombo, so its listeners and binders are registered
     * once. In editable mode it installs a path editor and a listener that re-runs validation,
     * binds typed text to loadProjectFromText, and lists the registry entries in stored order. In
     * read-only mode it lists only the supplied project's entry.
     */
    private void refreshProjectItems() {
        Vector<ModuleInfo> entries = new Vector<>();

        if (this.editable) {
            this.pathCombo.setRenderer(new BasicComboBoxRenderer());
            this.pathCombo.setEditor(new PathEditor());

            this.pathCombo.addActionListener(e -> refreshButtonStates());

            new ComponentBinder(pathPanel, (PathInputListener) this::loadProjectFromText);
            new ComponentBinder(this.pathCombo, (PathInputListener) this::loadProjectFromText);

            List<ModuleInfo> storedProjects = this.projectStore.getEntries();
            if (storedProjects != null) {
                for (ModuleInfo storedProject : storedProjects) {
                    entries.add(storedProject);
                }
            }
        } else {
            ModuleInfo singleEntry = this.projectStore.getEntry(this.settings, this.project);
            if (singleEntry != null) entries.add(singleEntry);
        }

        // A new model replaces the previous one, and the first entry is selected when the list is
        // not empty.
        DefaultComboBoxModel<ModuleInfo> model = new DefaultComboBoxModel<>(entries);
        this.pathCombo.setModel(model);

        if (!entries.isEmpty()) {
            this.pathCombo.setSelectedIndex(0);
        }
    }

    /**
     * Blank text is ignored. Any other text is treated as a directory path and loaded.
     */
    private void loadProjectFromText(String pathText) {
        if (CollectionUtils.isBlank(pathText)) return;

        Path fixedPath = Paths.get(pathText);
        loadProject(fixedPath);
    }

    /**
     * Loads the project at the path and fetches its registry entry. The entry's root path is set
     * from the project.
     */
    private void loadProject(Path fixedPath) {
        this.project = ConnectionInfo.load(fixedPath, false);

        // A project counts as new when the workspace lookup finds no entry for it.
        boolean isNewProject = this.projectStore.getEntry(this.settings.getWorkspace(), this.project) == null;

        ModuleInfo entry = this.projectStore.getEntry(this.settings, this.project);
        entry.setRootPath(this.project.getRootPath());

        // For a known project, the location state saved on a previous confirm is restored: the
        // summary becomes chosenPath, and the enabled flag selects the default radio, mirroring
        // what confirmProject writes.
        if (!isNewProject) {
            this.chosenPath = entry.getSummary();
            this.defaultLocationRadio.setSelected(entry.isEnabled());
            this.customLocationRadio.setSelected(!entry.isEnabled());
        }

        // keep the combo's action listener quiet while the entry is moved to the top
        this.initialized = false;
        // The finally block restores the flag even if removeItem or insertItemAt throws, so the
        // listeners are not left switched off.
        try {
            this.pathCombo.removeItem(entry);
            this.pathCombo.insertItemAt(entry, 0);
        } finally {
            this.initialized = true;
        }
        // The selection is set after the flag is restored, so the combo's listeners do see this
        // change.
        this.pathCombo.setSelectedIndex(0);
    }

    /**
     * The text in the combo editor wins. If it parses to an empty path, the selected entry's root
     * path is used, and with no entry the result is AppPaths.EMPTY.
     */
    @NotNull
    private Path getSelectedPath() {
        ModuleInfo selectedEntry = getSelectedProjectEntry();

        Path path = Paths.get(this.pathCombo.getEditor().getItem().toString());
        if (!CollectionUtils.isEmpty(path)) return path;

        if (selectedEntry != null) return selectedEntry.getRootPath();
        else return AppPaths.EMPTY;
    }

    /**
     * Loads the project and refreshes the path fields only when the selected path is a project
     * directory. The returned value is the detection result used by refreshButtonStates.
     */
    private boolean tryLoadDirectory() {
        boolean isProjectDirectory = false;

        Path path = getSelectedPath();
        if (isProjectDirectory(path)) {
            loadProject(path);
            this.project.refresh();
            refreshPathFields();
            isProjectDirectory = true;
        }

        return isProjectDirectory;
    }

    /**
     * An empty path, a non-directory, or a directory in which FileUtil.findProjectFile finds no
     * existing file all give false.
     */
    private boolean isProjectDirectory(Path path) {
        if (CollectionUtils.isEmpty(path)) return false;

        File pathFile = path.toFile();
        if (pathFile.isDirectory()) {
            File projectFile = FileUtil.findProjectFile(pathFile, false);
            return (projectFile != null) && projectFile.exists();
        }

        return false;
    }

    /**
     * Returns null when the combo holds typed text rather than a registry entry.
     */
    private ModuleInfo getSelectedProjectEntry() {
        ModuleInfo projectEntry = null;

        Object selectedItem = this.pathCombo.getSelectedItem();
        if (selectedItem instanceof ModuleInfo) {
            projectEntry = (ModuleInfo) selectedItem;
        }
        return projectEntry;
    }

    /**
     * On detection, the title shows the project title and subtitle in black, with the info icon
     * visible and carrying an HTML tooltip built from the project. Otherwise the title shows a
     * translated failure message in red, with a failure icon and the info icon hidden.
     */
    private void updateLocationStatus(boolean detected) {
        String info = "";
        Color color;

        if (detected) {
            info = Translator.translate(strings[50]);
            color = Color.BLACK;
            this.statusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));
            this.infoText = this.project.getTitle() + strings[62] + this.project.getSubtitle();
            this.infoLabel.setVisible(true);
            this.infoLabel.setToolTipText(HtmlToolTip.buildTooltipHtml(this.project));
        } else {
            info = Translator.translate(strings[11]);
            color = Color.RED;
            this.statusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[33], 12));
            this.infoText = Translator.translate(strings[89]);
            this.infoLabel.setVisible(false);
        }

        this.statusLabel.setToolTipText(info);
        this.titleLabel.setForeground(color);
        this.titleLabel.setText(this.infoText);

        this.titleLabel.setToolTipText(info);
        this.pathCombo.setForeground(color);
        this.pathCombo.setToolTipText(info);
    }

    /**
     * Applies settings-driven layout. The name lock comes from settings, and the default radio
     * follows usesDefaultLocation for the current project. When the location choice is hidden,
     * only the panel of the option not chosen is hidden.
     */
    private void updateVisibility() {
        if (!this.initialized) return;

        this.nameField.setEditable(!this.settings.isNameLocked());

        boolean isDefaultLocation = this.settings.usesDefaultLocation(this.project);
        this.defaultLocationRadio.setSelected(isDefaultLocation);

        if (isDefaultLocation) {
            this.customPanel.setVisible(!this.settings.isLocationChoiceHidden());
        } else {
            this.defaultPanel.setVisible(!this.settings.isLocationChoiceHidden());
        }
    }

    /**
     * The full validation pass. It syncs the field enablement with the radios, tries to load the
     * selected directory and shows the result, then validates the name and checks the target
     * folder. Confirm ends up enabled only when all three succeed.
     */
    private void refreshButtonStates() {
        if (!this.initialized) return;

        this.defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
        this.customLocationField.setEnabled(customLocationRadio.isSelected());
        this.browseButton.setEnabled(customLocationRadio.isSelected());

        boolean locationValid = tryLoadDirectory();
        updateLocationStatus(locationValid);
        refreshPathFields();

        boolean nameValid = validateName();

        // The folder check runs only in full when both the path and the name are valid. Otherwise
        // applyLocationState disables the whole location section.
        boolean stateApplied = applyLocationState(locationValid && nameValid);
        this.confirmButton.setEnabled(locationValid && nameValid && stateApplied);
    }

    /**
     * Runs on each key in the name field. Unlike refreshButtonStates, it does not reload the
     * project; it only re-checks the path. For example, a blank name gives false, the path check
     * is skipped through short-circuiting, and the location section and confirm are disabled.
     */
    final void revalidateInputs() {
        boolean projectNameValid = validateName();
        boolean pathValid = projectNameValid && isProjectDirectory(getSelectedPath());
        applyLocationState(pathValid);
    }

    /**
     * Returns false before initialization. When valid, it enables both radios, shows the status
     * icon of the selected option, disables the other option's controls, and checks the resolved
     * folder, which decides confirm. When not valid, it disables both options and confirm.
     */
    private boolean applyLocationState(boolean valid) {
        boolean result = false;
        if (!this.initialized) return false;

        this.defaultLocationField.setEnabled(defaultLocationRadio.isSelected());
        this.customLocationField.setEnabled(customLocationRadio.isSelected());
        this.browseButton.setEnabled(customLocationRadio.isSelected());

        if (valid) {
            this.defaultLocationRadio.setEnabled(true);
            this.customLocationRadio.setEnabled(true);

            boolean defaultSelected = this.defaultLocationRadio.isSelected();
            this.defaultStatusLabel.setVisible(defaultSelected);
            this.customIconLabel.setVisible(!defaultSelected);

            updateOptionVisibility(!defaultSelected);

            boolean optionsValid;
            if (defaultSelected) {
                optionsValid = updateLocationLabel(defaultSelected, this.defaultStatusLabel);
            } else {
                optionsValid = updateLocationLabel(defaultSelected, this.customIconLabel);
            }
            result = optionsValid;

            this.confirmButton.setEnabled(result);
            return result;
        } else {
            result = false;
            this.defaultLocationRadio.setEnabled(false);
            this.defaultLocationField.setEnabled(false);
            this.defaultStatusLabel.setVisible(false);

            this.customLocationRadio.setEnabled(false);
            this.customLocationField.setEnabled(false);
            this.browseButton.setEnabled(false);
            this.customIconLabel.setVisible(false);

            this.confirmButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Disables the controls of whichever option is not selected, after applyLocationState has
     * enabled them from the radio state.
     */
    private void updateOptionVisibility(boolean useCustom) {
        if (useCustom) {
            this.defaultLocationField.setEnabled(false);
            this.defaultStatusLabel.setVisible(false);
        } else {
            this.customLocationField.setEnabled(false);
            this.browseButton.setEnabled(false);
            this.customIconLabel.setVisible(false);
        }
    }

    /**
     * Checks the folder resolved for the chosen option. An existing folder passes only if it is
     * writable; a missing folder passes. The option's icon and tooltip, and the confirm caption
     * and icon, change to match.
     */
    private boolean updateLocationLabel(boolean useDefault, JLabel locationLabel) {
        File resolvedLocation = (useDefault ? getDefaultPath() : getCustomPath()).toFile();
        boolean locationValid = false;

        if (resolvedLocation != null) {
            this.confirmButton.setText(this.expertMode
                    ? Translator.translate(strings[110])
                    : Translator.translate(strings[82]));

            if (resolvedLocation.exists()) {
                locationLabel.setIcon(IconLoader.loadIcon(strings[28], strings[44], 12));
                locationLabel.setToolTipText(Translator.translate(strings[3]));
                this.confirmButton.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));
                // For example, an existing read-only folder makes canWrite false, so the error
                // icon below is shown and applyLocationState keeps confirm disabled.
                locationValid = resolvedLocation.canWrite();
            } else {
                // a missing folder is created on confirm
                locationLabel.setIcon(IconLoader.loadIcon(strings[103], strings[55], 12));
                locationLabel.setToolTipText(Translator.translate(strings[22]));
                this.confirmButton.setIcon(IconLoader.loadIcon(strings[103], strings[91], 12));
                locationValid = true;
            }
        }

        if (!locationValid) {
            locationLabel.setIcon(IconLoader.loadIcon(strings[103], strings[84], 12));
            locationLabel.setToolTipText(Translator.translate(strings[116]));
        }
        return locationValid;
    }

    /**
     * An empty or whitespace-only name fails and shows an error icon on customStatusLabel.
     * Otherwise the name is normalized and stored in both the field and settings, and the icon
     * shows whether this project is already registered under the projects root and key.
     */
    private boolean validateName() {
        String projectName = this.nameField.getText();
        if (projectName.trim().equals("")) {
            this.customStatusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[33], 12));
            this.customStatusLabel.setToolTipText(Translator.translate(strings[12]));
            return false;
        }

        projectName = App.normalizeName(projectName);
        this.projectName = projectName;
        this.settings.setProjectName(projectName);
        // Writing the normalized name back into the field means the user sees the exact name that
        // will be stored.
        this.nameField.setText(projectName);

        if ((this.project != null) && (ItemRegistry.isRegistered(this.settings.getProjectsRoot(), this.settings.getProjectKey(), this.project))) {
            this.customStatusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[48], 12));
            this.customStatusLabel.setToolTipText(Translator.translate(strings[119]) + this.projectName + Translator.translate(strings[51]));
        } else {
            this.customStatusLabel.setIcon(IconLoader.loadIcon(strings[103], strings[91], 12));
            this.customStatusLabel.setToolTipText(Translator.translate(strings[98]) + this.projectName + Translator.translate(strings[54]));
        }

        // Refreshes the location fields after the name in settings has changed.
        refreshPathFields();
        return true;
    }

    /**
     * Writes the resolved custom and default paths into the read-only fields.
     */
    private void refreshPathFields() {
        this.customLocationField.setText(getCustomPath().toString());
        this.defaultLocationField.setText(getDefaultPath().toString());
    }

    /**
     * With no project loaded, the result is AppPaths.EMPTY. Otherwise settings resolve the
     * location from the project's root path.
     */
    private Path getDefaultPath() {
        Path defaultPath;

        if (this.project == null) {
            defaultPath = AppPaths.EMPTY;
        } else {
            defaultPath = this.settings.resolveLocation(this.project, false, this.project.getRootPath().toString());
        }
        return defaultPath;
    }

    /**
     * Resolution goes through settings even when no project is loaded yet.
     */
    private Path getCustomPath() {
        String customPath = resolvePathString();
        return this.settings.resolveLocation(this.project, false, customPath);
    }

    /**
     * A non-blank folder chosen in this dialog overrides the custom location stored in settings.
     */
    private String resolvePathString() {
        if (!CollectionUtils.isBlank(this.chosenPath)) {
            return this.chosenPath;
        }
        return this.settings.getCustomLocation();
    }

    /**
     * Takes the language code from the dialog locale, using table entry 85 when the locale has no
     * language. It re-translates the title, header, tooltips and captions, then re-runs full
     * validation.
     */
    private void refreshTexts() {
        this.languageCode = getLocale().getLanguage();
        if (this.languageCode.equals("")) {
            this.languageCode = strings[85];
        }
        this.selectedLanguage = this.languageCode;

        String title = this.expertMode ? Translator.translate(strings[67]) : Translator.translate(strings[97]);
        setTitle(title);

        String headerText = Translator.translate(strings[77]);
        SessionInfo session = this.settings.getSession();
        if (session != null) {
            SessionState state = session.getState();
            // The translated header is a format pattern. The session state's message, or a fixed
            // message when there is no session, is inserted into it.
            headerText = String.format(headerText,
                    Messages.format(state.getMessageKey(), new Object[0]) + " ");
        } else {
            headerText = String.format(headerText, Messages.format(strings[20], new Object[0]) + " ");
        }

        this.headerLabel.setText(headerText);
        this.versionLabel.setToolTipText(Translator.translate(strings[1]) + this.settings.getVersionDetails());
        this.browseFileButton.setToolTipText(Translator.translate(strings[65]));
        if (this.openExistingButton != null) {
            this.openExistingButton.setToolTipText(Translator.translate(strings[78]));
        }

        this.nameField.setToolTipText(Translator.translate(strings[0]));
        this.nameCaptionLabel.setText(Translator.translate(strings[63]));
        this.defaultLocationField.setToolTipText(Translator.translate(strings[64]));
        this.browseButton.setToolTipText(Translator.translate(strings[111]));
        this.customLocationField.setToolTipText(Translator.translate(strings[92]));
        this.cancelButton.setText(Translator.translate(strings[39]));
        // This caption can be replaced again by updateLocationLabel, which refreshButtonStates
        // calls below when the inputs are valid.
        this.confirmButton.setText(Translator.translate(strings[59]));
        this.defaultLocationRadio.setText(Translator.translate(strings[16]));
        this.customLocationRadio.setText(Translator.translate(strings[45]));

        refreshButtonStates();
    }

    /**
     * Saves the language and settings, then stores the trimmed name and resolves the folder for
     * the selected option. A missing folder is created with mkdirs. For a non-empty folder, when
     * the warning is enabled, an OK/Cancel prompt is shown, and Cancel keeps the dialog open.
     */
    private void confirmProject() {
        try {
            if (!this.selectedLanguage.equals("")) {
                AppContext.setLanguage(this.selectedLanguage);
            }

            this.settings.saveSettings();

            this.projectName = this.nameField.getText().trim();
            this.projectStore.setProjectName(this.projectName);

            Path resolvedPath = (this.defaultLocationRadio.isSelected()) ? getDefaultPath() : getCustomPath();

            File resolvedFile = resolvedPath.toFile();
            if (!resolvedFile.exists()) {
                resolvedFile.mkdirs();
            } else if ((resolvedFile.list().length > 0) && (this.settings.isNonEmptyWarningEnabled())) {
                String exceptionText = Translator.translate(strings[118]);
                String confirmMessage = exceptionText + "\n" + resolvedPath + "\n" + Translator.translate(strings[117]);

                System.out.println(confirmMessage);
                if (JOptionPane.showConfirmDialog(this, confirmMessage, Translator.translate(strings[90]), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                    // An empty path skips the save block below, so the dialog stays open with
                    // confirmed still false.
                    resolvedPath = AppPaths.EMPTY;
                }
            }

            // Writes the chosen folder and option into the registry entry. The default option
            // stores the marker from entry 35 as the location setting. The custom option stores
            // the path string as both the setting and the entry summary, which loadProject later
            // restores as chosenPath.
            if (!CollectionUtils.isEmpty(resolvedPath)) {
                this.projectStore.setProjectName(this.projectName);
                ModuleInfo entry = this.projectStore.getEntry(this.settings, this.project);
                entry.setFilePath(resolvedPath);
                entry.setEnabled(this.defaultLocationRadio.isSelected());

                if (this.defaultLocationRadio.isSelected()) {
                    this.settings.setLocationSetting(strings[35]);
                } else {
                    String pathText = resolvePathString();
                    this.settings.setLocationSetting(pathText);
                    entry.setSummary(pathText);
                }

                this.confirmed = true;

                this.setVisible(false);
                this.dispose();
            }
        } catch (HeadlessException loadError) {
            this.setVisible(false);
            Log.logger.debug(Log.stackTrace(loadError));
            System.exit(-1);
        }
    }

    static {
        // Fills the 120-entry table from two literals. Each literal is a run of parts. The first
        // part's length is given by chunkSize, and each later part is preceded by a char holding
        // its length. Every char of a part is XORed with keyBase ^ value, where value cycles
        // through seven constants by position within the part.
        String[] decodedArray = new String[120];
        int decodedIndex = 0;
        String dataChunk = "%#(ra\006\004K6-ra\031\020\004( t5EB\014+3r/I\026\004b,c2I\004\004.!r3\017;0*p3\010\017K4 e2\000\015\005\011;0*}$\012\026Qb4?* 7'\006\016\017'77$\021\013\03066-a\035\012\016b5e.\003\007\0106bda\036\015\031)e~2I\003\017& sa\035\015K+1\015;0*}$\012\026K$,{$\032\025\010'){a[B[n${(\016\014\023b7~&\001\026\024\010'){aXBZn${(\016\014\023b)r'\035%?* 71\033\015\001'&cf\032B\0045+7'\006\016\017'77'\006\020K+1da\036\015\031)\0020\037\0058-0c)\0120\037\036J\032\016\020\0045\030\037%-eg3\006\010\016!17'\006\027\005&e~/I\026\003+67'\006\016\017'7\034.,1r3I\003K,$z$I\004\0040ec)\014B\0330*}$\012\026\010\002,6r5\032B[(?* 7'\006\016\017'77\"\001\015\030'+7'\006\020K6-ra\031\020\004( t5N\021K5*e*\010\010'){aYB[\027\",ec)\014B\0330*}$\012\026L1eq.\005\006\0160\010\010'){aYBZ\026;0*}$\012\026K1 c4\031BC'=g$\033\026B\023$2 ya\010B\0330*}$\012\026K$,{$\012%-e{(\012\007\005! \010\010'){a[B[:?* 7'\006\016\017'77%\006\007\030b+x5I\007\023+6ca\020\007\037xe~5I\013\030b(v%\014B\034* ya\020\015\036b&x/\017\013\031/\016\010'){aXB[n\"e.\036\032\006(#+t$\005\005.07x3\0060%7x64\005Al=z-\015\002!*y2F\021\037#1b2F\010\010'){aYB[\021\",ev/\006\026\003'77'\006\016\017'7\036\002!*y2F\003\0332ja(\014\025\0160hv-\035\007\031,$c$G\022\005%\025%-eg3\006\010\016!17\"\001\015\030'+78\014\026\011\01607x3G\022\005%\010\002,6r5\032B[\007\017'#v4\005\026\012\010#+t$\005L\033,\"\022(**x2\014B\037* 71\033\015\001'&c\016\010'){aYB[n\"e.\036\032\006(#+t$\005\015\010'){aYBYn\"e.\036";
        int dataLength = "%#(ra\006\004K6-ra\031\020\004( t5EB\014+3r/I\026\004b,c2I\004\004.!r3\017;0*p3\010\017K4 e2\000\015\005\011;0*}$\012\026Qb4?* 7'\006\016\017'77$\021\013\03066-a\035\012\016b5e.\003\007\0106bda\036\015\031)e~2I\003\017& sa\035\015K+1\015;0*}$\012\026K$,{$\032\025\010'){a[B[n${(\016\014\023b7~&\001\026\024\010'){aXBZn${(\016\014\023b)r'\035%?* 71\033\015\001'&cf\032B\0045+7'\006\016\017'77'\006\020K+1da\036\015\031)\0020\037\0058-0c)\0120\037\036J\032\016\020\0045\030\037%-eg3\006\010\016!17'\006\027\005&e~/I\026\003+67'\006\016\017'7\034.,1r3I\003K,$z$I\004\0040ec)\014B\0330*}$\012\026\010\002,6r5\032B[(?* 7'\006\016\017'77\"\001\015\030'+7'\006\020K6-ra\031\020\004( t5N\021K5*e*\010\010'){aYB[\027\",ec)\014B\0330*}$\012\026L1eq.\005\006\0160\010\010'){aYBZ\026;0*}$\012\026K1 c4\031BC'=g$\033\026B\023$2 ya\010B\0330*}$\012\026K$,{$\012%-e{(\012\007\005! \010\010'){a[B[:?* 7'\006\016\017'77%\006\007\030b+x5I\007\023+6ca\020\007\037xe~5I\013\030b(v%\014B\034* ya\020\015\036b&x/\017\013\031/\016\010'){aXB[n\"e.\036\032\006(#+t$\005\005.07x3\0060%7x64\005Al=z-\015\002!*y2F\021\037#1b2F\010\010'){aYB[\021\",ev/\006\026\003'77'\006\016\017'7\036\002!*y2F\003\0332ja(\014\025\0160hv-\035\007\031,$c$G\022\005%\025%-eg3\006\010\016!17\"\001\015\030'+78\014\026\011\01607x3G\022\005%\010\002,6r5\032B[\007\017'#v4\005\026\012\010#+t$\005L\033,\"\022(**x2\014B\037* 71\033\015\001'&c\016\010'){aYB[n\"e.\036\032\006(#+t$\005\015\010'){aYBYn\"e.\036".length();
        char chunkSize = '(';
        int chunkOffset = -1;
        int keyBase = 30;
        // two encoded blocks, each split into length-prefixed parts
        while (true) {
            // chunkOffset starts at -1, so the first part is substring(0, 40), since '(' is 40.
            // After that, chunkOffset points at a length char, and the pre-increment skips it. For
            // example, the second part starts at 41 and its length is charAt(40).
            char[] textArray = dataChunk.substring(++chunkOffset, chunkOffset + chunkSize).toCharArray();
            int charIndex = 0;
            do {
                int value;
                switch (charIndex % 7) {
                    case 0:
                        value = 117;
                        break;
                    case 1:
                        value = 92;
                        break;
                    case 2:
                        value = 91;
                        break;
                    case 3:
                        value = 9;
                        break;
                    case 4:
                        value = 95;
                        break;
                    case 5:
                        value = 119;
                        break;
                    default:
                        value = 124;
                        break;
                }
                textArray[charIndex] = (char) (textArray[charIndex] ^ (keyBase ^ value));
                charIndex++;
            } while (charIndex < textArray.length);
            // Interning gives equal entries a shared String instance.
            decodedArray[decodedIndex++] = new String(textArray).intern();
            // While characters remain, the next length is read and decoding continues in the same
            // literal.
            if ((chunkOffset += chunkSize) < dataLength) {
                chunkSize = dataChunk.charAt(chunkOffset);
                continue;
            }
            // keyBase becomes 94 only when switching to the second literal, so the loop ends once
            // that literal is used up.
            if (keyBase == 94) {
                break;
            }
            // Switches to the second literal with a first part length of 24 and a new keyBase. The
            // offset is reset to -1 so that part again starts at index 0.
            dataChunk = "Hgi;!\031\002\033.d;hNLS\"q%`@NBlb\015{pj=dJV\013q`#tY\016Hgi;!\030\002\033.b%n^Z\012Mmi3d[\014[lb\021bl%6oFVCgwwgFNOgw\010p_^\012Ztyv\016Hgi;!\031\002\032.b%n^Z\006Di+'oN\006okd;nN\015{pj=dJV\013dj\"oM'\013g}>r]Q\013ci%dHFR8%>uZ\002\\mw<!NMNq%8o\011VCgw2\004ech2\012p_^0sFUvYX\033\013kvwoLU\021\"l#r\011DDna2s\011KX\"h6eL\016Mmi3d[}EgryqGE\010Blc8/YLL\006hp`6uL\016Hgi;!\033\002\033.b%n^Z\002dI\036\177j`woHON\"j1!]JN\"u%nCGHv\"$!^MYi\006okd;nN\003\013/%\004ech2%\177j`wq[MAgf#&Z\002DukwgFNOgwwgFP\013kq$!^MYi\025hjj8rL\002J\"u%nCGHv%1hEG\027bl%#iL\002[pj=dJV\014q%1nEFNp\026{pj=dJV\013q`#tY\002\003g}'d[V\002\016Hgi;!\033\002\033.b%n^Z\022Hgi;!\031\002\031\"6w0\005EYmr/\014p_^\012ZNPDuX\014\\\002dI\010Hgi;!\032\002\033\033\177j`wg@NN\"l$!GM\013rw8kLA_\"c>mL\014p_^0sFUvYX\014\\\010}gw$hFL\013\006hgk#d[+\016q(wbAMDq`wuAG\013rw8kLA_.%>uZ\002Ech2!HLO\"c8mMGY\023dr`9!H\002[pj=dJV\013dl;d\002p_\002p_\010Blv2uZ\002\033\002dI\010Hgi;!\032\002\032\015Mmw5hMFNl+'oN\002Nl\002dI\010Hgi;!\033\002\032\017{pj0sHO\013t`%r@ME\027hjj8rL\002J\"u%nCGHv%1nEFNp\020mmi3d[\002EmqwdDR_{\007JfayqGE(\177j`wgFNOgwwbAMXgkwgFP\013vm2!YPDh`4u\016Q\013uj%j\017Mmi3d[}Dr`9/YLL\010Dr`9/YLL\012p_^0sFUvYX'hjj8rL\002_j`wgFNOgwwnO\002_j`wq[MAgf#&Z\002\\mw<\015{pj=dJV\013q`#tY\014\177j`wq[MAgf#!\010Hgi;!\030\002\033\006hck4dE\015Mki2^FRNl+'oN\010Hgi;!\031\002\033\016Baj9r\006CHvl8oZ\015\004p_^\012\022Hgi;!\031\002\030\"6w0\005EYmr/\021hjj8rL\002_j`wgFNOgw\014Hgi;!\030\002\033\"6w0\010Hgi;!\031\002\033\003\013/%\006hp`6uL\021hjj8rL\002_j`wgFNOgw\027bl%#iL\002[pj=dJV\014q%1nEFNp\016Hgi;!\030\002\032.b%n^Z\012p_^\012ZNPDuX\024Baj9r\006C[r*!hLUNp+'oN\037\177j`wgFNOgwwbHLEmqwcL\002\\pl#uLL\013vj\024~q`wh]\002JniwuAG\013qd:d\026\037\177j`wgFNOgwwiFNOq%1hEGX\"d;sLCO{?\014\177j`wq[MAgf#!";
            dataLength = "Hgi;!\031\002\033.d;hNLS\"q%`@NBlb\015{pj=dJV\013q`#tY\016Hgi;!\030\002\033.b%n^Z\012Mmi3d[\014[lb\021bl%6oFVCgwwgFNOgw\010p_^\012Ztyv\016Hgi;!\031\002\032.b%n^Z\006Di+'oN\006okd;nN\015{pj=dJV\013dj\"oM'\013g}>r]Q\013ci%dHFR8%>uZ\002\\mw<!NMNq%8o\011VCgw2\004ech2\012p_^0sFUvYX\033\013kvwoLU\021\"l#r\011DDna2s\011KX\"h6eL\016Mmi3d[}EgryqGE\010Blc8/YLL\006hp`6uL\016Hgi;!\033\002\033.b%n^Z\002dI\036\177j`woHON\"j1!]JN\"u%nCGHv\"$!^MYi\006okd;nN\003\013/%\004ech2%\177j`wq[MAgf#&Z\002DukwgFNOgwwgFP\013kq$!^MYi\025hjj8rL\002J\"u%nCGHv%1hEG\027bl%#iL\002[pj=dJV\014q%1nEFNp\026{pj=dJV\013q`#tY\002\003g}'d[V\002\016Hgi;!\033\002\033.b%n^Z\022Hgi;!\031\002\031\"6w0\005EYmr/\014p_^\012ZNPDuX\014\\\002dI\010Hgi;!\032\002\033\033\177j`wg@NN\"l$!GM\013rw8kLA_\"c>mL\014p_^0sFUvYX\014\\\010}gw$hFL\013\006hgk#d[+\016q(wbAMDq`wuAG\013rw8kLA_.%>uZ\002Ech2!HLO\"c8mMGY\023dr`9!H\002[pj=dJV\013dl;d\002p_\002p_\010Blv2uZ\002\033\002dI\010Hgi;!\032\002\032\015Mmw5hMFNl+'oN\002Nl\002dI\010Hgi;!\033\002\032\017{pj0sHO\013t`%r@ME\027hjj8rL\002J\"u%nCGHv%1nEFNp\020mmi3d[\002EmqwdDR_{\007JfayqGE(\177j`wgFNOgwwbAMXgkwgFP\013vm2!YPDh`4u\016Q\013uj%j\017Mmi3d[}Dr`9/YLL\010Dr`9/YLL\012p_^0sFUvYX'hjj8rL\002_j`wgFNOgwwnO\002_j`wq[MAgf#&Z\002\\mw<\015{pj=dJV\013q`#tY\014\177j`wq[MAgf#!\010Hgi;!\030\002\033\006hck4dE\015Mki2^FRNl+'oN\010Hgi;!\031\002\033\016Baj9r\006CHvl8oZ\015\004p_^\012\022Hgi;!\031\002\030\"6w0\005EYmr/\021hjj8rL\002_j`wgFNOgw\014Hgi;!\030\002\033\"6w0\010Hgi;!\031\002\033\003\013/%\006hp`6uL\021hjj8rL\002_j`wgFNOgw\027bl%#iL\002[pj=dJV\014q%1nEFNp\016Hgi;!\030\002\032.b%n^Z\012p_^\012ZNPDuX\024Baj9r\006C[r*!hLUNp+'oN\037\177j`wgFNOgwwbHLEmqwcL\002\\pl#uLL\013vj\024~q`wh]\002JniwuAG\013qd:d\026\037\177j`wgFNOgwwiFNOq%1hEGX\"d;sLCO{?\014\177j`wq[MAgf#!".length();
            chunkSize = '\u0018';
            chunkOffset = -1;
            keyBase = 94;
        }
        // Publishes the table and the two named entries only after both literals are fully
        // processed.
        strings = decodedArray;
        iconPackage = decodedArray[103];
        fontName = decodedArray[49];
    }


}
