package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of a run: the program's folders, the values read from its settings files, the licence
 * and the project being opened.
 */
public class AppContext {

    /** the program's folder in the user's home */
    private static final String HOME_FOLDER = ".mysurvey";

    private static final AppContext instance = new AppContext();

    private final Properties settings = new Properties();
    private final Map<String, Object> values = new HashMap<>();
    private Class<?> mainClass = AppContext.class;
    private String baseDir = Paths.get(System.getProperty("user.home"), HOME_FOLDER).toString();
    private RuntimeChecks license;
    private ItemRegistry registry;
    private ConnectionInfo project;
    private ConnectionInfo defaultProject;
    private Path infoPath;
    private boolean initialized;

    public static AppContext getInstance() {
        return instance;
    }

    // the user's settings of the panels, shared by the program
    private static final SettingsStore preferences = new SettingsStore();

    public static SettingsStore getPreferences() {
        return preferences;
    }

    public static String getLanguage() {
        return Defaults.getLanguage();
    }

    public static void setLanguage(String language) {
        Defaults.setLanguage(language);
    }

    /** Whether a project file is open in another running viewer: its lock file exists. */
    public static boolean isDuplicate(Path projectFile) {
        return projectFile != null && Files.exists(Paths.get(projectFile + ".lock"));
    }

    public void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    private static Path folder(Path path) {
        path.toFile().mkdirs();
        return path;
    }

    public Path getConfigDir() {
        return folder(Paths.get(baseDir));
    }

    public Path getDataDir() {
        return getConfigDir();
    }

    /** The folder of the location: its own, else {@link #getDefaultPath}. */
    public Path getLocationPath(Location location) {
        return location.getPath() != null ? location.getPath() : getDefaultPath(location, false);
    }

    /** The kind of the snapshot files of the shared folders. */
    public static final FileType FILE_TYPE = FileType.SNAPSHOT;

    /** The folder of the location's files (the data folder for none); made when create is set. */
    public Path getFolder(Location location, boolean create) {
        Path dir = location == null ? getDataDir() : getLocationPath(location);
        return create ? folder(dir) : dir;
    }

    /** The shared folder versions are published to: the snapshot folder of the defaults, else "snapshots" in the data folder. */
    public Path getBaseDirectory() {
        Path shared = Defaults.getInstance().getSnapshotPath();
        return shared != null ? shared : getDataDir().resolve("snapshots");
    }

    /** The version of the project (the "version" setting; "1" without one). */
    public String getVersion() {
        return settings.getProperty("version", "1");
    }

    /** Who works on the project: the user running the program. */
    public String getAuthor() {
        return Defaults.getInstance().getCurrentOwner();
    }

    /** The default folder of the location's files: named after it in the data folder; made when create is set. */
    public Path getDefaultPath(Location location, boolean create) {
        Path dir = location.isValid() ? getDataDir().resolve(location.getName()) : getDataDir();
        if (create) {
            dir.toFile().mkdirs();
        }
        return dir;
    }

    /** The folder the program's classes were loaded from, ending with a separator. */
    public String getInstallDir() {
        try {
            File location = new File(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            File dir = location.isDirectory() ? location : location.getParentFile();
            return dir.getAbsolutePath() + File.separator;
        } catch (URISyntaxException e) {
            return System.getProperty("user.dir") + File.separator;
        }
    }

    public String getInstallDirectory() {
        return getInstallDir();
    }

    public AppEnvironment getEnvironment() {
        return AppEnvironment.getInstance();
    }

    /** Reads the settings file in the folder, when there is one. */
    public void loadFile(Path dir, String name) {
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            settings.load(reader);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
        }
    }

    /** Reads the user's defaults (language and the like). */
    public void loadDefaults() {
        Defaults.getInstance().load(getConfigDir().resolve("defaults.properties"));
    }

    public void save() {
        Defaults.getInstance().save();
    }

    public void loadSettings() {
        loadFile(getConfigDir(), "settings.properties");
    }

    public boolean isGuiMode() {
        DialogRegistry env = DialogRegistry.getInstance();
        return env != null && env.allowsInput() && env.isSupported();
    }

    public String getName() {
        return settings.getProperty("name", mainClass.getSimpleName());
    }

    public String getProjectName() {
        return chosenProjectName != null ? chosenProjectName : settings.getProperty("project", "");
    }

    public String getDescription() {
        return settings.getProperty("description", "");
    }

    public String getWorkingDir() {
        return System.getProperty("user.dir");
    }

    public String getWorkspace() {
        return settings.getProperty("workspace", getConfigDir().resolve("workspace").toString());
    }

    public String getRootPath() {
        return project != null ? project.getRootPath().toString() : getWorkspace();
    }

    public boolean isDebugMode() {
        return DialogRegistry.debugEnabled;
    }

    public String getHost() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** The folder the program writes its results to; null when none is set. */
    public Path getOutputDir() {
        String dir = settings.getProperty("outputDir");
        return dir == null ? null : Paths.get(dir);
    }

    public String getOutputDeniedTitle() {
        return "Output folder";
    }

    public String getOutputDeniedText() {
        return "The output folder " + getOutputDir() + " cannot be reached.";
    }

    public boolean isExportEnabled() {
        return Boolean.parseBoolean(settings.getProperty("export", "false"));
    }

    public String getArchiveName() {
        return settings.getProperty("archive", mainClass.getSimpleName().toLowerCase() + ".zip");
    }

    public String getExportDir(ConnectionInfo connection) {
        return settings.getProperty("exportDir", connection.getSettingsDir().toString());
    }

    /** The project's settings folder, made when asked. */
    public Path getConfigPath(ConnectionInfo connection, boolean create) {
        Path dir = connection.getSettingsDir();
        return create ? folder(dir) : dir;
    }

    public Path getProjectDir(ConnectionInfo connection, boolean create) {
        Path dir = connection.getRootPath();
        return create ? folder(dir) : dir;
    }

    public Path getProjectFile(boolean create) {
        return project == null ? null : getProjectDir(project, create).resolve(project.getName());
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    /** The folder of the location's files (the data folder for none): {@link #getFolder}. */
    public Path resolvePath(Location location, boolean create) {
        return getFolder(location, create);
    }

    /** The licence the program runs under. */
    public RuntimeChecks getModel() {
        return license;
    }

    public RuntimeChecks getLicense() {
        return license;
    }

    public void setLicense(RuntimeChecks license) {
        this.license = license;
    }

    public ItemRegistry getItemRegistry() {
        return registry;
    }

    public void setRegistry(ItemRegistry registry) {
        this.registry = registry;
    }

    public boolean hasProject() {
        return project != null;
    }

    public void setDefaultProject(ConnectionInfo connection) {
        defaultProject = connection;
    }

    public ConnectionInfo getDefault() {
        return defaultProject;
    }

    public void setProject(ConnectionInfo connection) {
        project = connection;
    }

    public ConnectionInfo getProjectData() {
        return project != null ? project : defaultProject;
    }

    public void setInfoPath(Path infoPath) {
        this.infoPath = infoPath;
    }

    public void initialize() {
        initialized = true;
    }

    public Theme getTheme() {
        return Theme.fromName(settings.getProperty("theme", LookAndFeelManager.getThemeName()));
    }

    /** Ends the start-up: the project is set and the folders are made. */
    public void finishSetup() {
        if (initialized && project != null) {
            getProjectDir(project, true);
            Log.logger.info("Project " + project.getName() + " set up, info in " + infoPath);
        }
    }

    /** The folder of the licence files. */
    public Path getLicenseDir() {
        return getConfigDir().resolve("licence");
    }

    /** The name of the licence files, without their suffix. */
    public String getLicenseBaseName() {
        return settings.getProperty("licence", "licence");
    }

    /** The folder of the user's data, where a licence of the data may lie. */
    public String getDataRoot() {
        return getDataDir().toString();
    }

    /** The user's defaults. */
    public Defaults getSettings() {
        return Defaults.getInstance();
    }

    /** The folder of the log files; null before a log file was attached. */
    public Path getLogPath() {
        return Log.logDir == null ? null : Log.logDir.toPath();
    }

    // ---- the preferences dialog (SettingsDialog): the user's folders and choices, kept in the defaults; a folder
    // the run's settings file names is fixed there (the dialog does not change it)

    private static String preference(String key, String fallback) {
        return Defaults.getInstance().getString(key, fallback);
    }

    private static void setPreference(String key, String value) {
        Defaults.getInstance().putString(key, value);
    }

    private String fixedOr(String key, String fallback) {
        return settings.getProperty(key, preference(key, fallback));
    }

    /** The folder the chooser of the project folder starts in: the data folder. */
    public Path getDefaultPath() {
        return getDataDir();
    }

    /** The install folder the user chose for the layer's files, else the program's folder. */
    public String getInstallDir(Layer layer) {
        return preference("installDir", getInstallDir());
    }

    public void setInstallDir(String dir) {
        setPreference("installDir", dir);
    }

    public boolean isInstallDirEnabled() {
        return Boolean.parseBoolean(preference("installDir.enabled", "false"));
    }

    public void setInstallDirEnabled(String enabled) {
        setPreference("installDir.enabled", enabled);
    }

    /** The user's data folder for the layer's files: the one chosen, else {@link #getDataDir()}. */
    public Path getDataDir(Layer layer) {
        return Paths.get(fixedOr("dataDir", getDataDir().toString()));
    }

    public boolean isDataDirFixed() {
        return settings.containsKey("dataDir");
    }

    public void setDataDir(String dir) {
        setPreference("dataDir", dir);
    }

    /** The folder of the cached files: the one chosen, else "cache" in the program's folder. */
    public Path getCacheDir() {
        return Paths.get(fixedOr("cacheDir", getConfigDir().resolve("cache").toString()));
    }

    public boolean isCacheDirFixed() {
        return settings.containsKey("cacheDir");
    }

    public void setCacheDir(String dir) {
        setPreference("cacheDir", dir);
    }

    /** The folder of the log files: the one chosen, else the log's own, else "logs" in the program's folder. */
    public Path getLogDir() {
        Path log = getLogPath();
        return Paths.get(fixedOr("logDir", (log != null ? log : getConfigDir().resolve("logs")).toString()));
    }

    public boolean isLogDirFixed() {
        return settings.containsKey("logDir");
    }

    public void setLogDir(String dir) {
        setPreference("logDir", dir);
    }

    /** The name this user shares under; empty when none was chosen. */
    public String getSharingName() {
        return fixedOr("sharingName", "");
    }

    public boolean isSharingNameFixed() {
        return settings.containsKey("sharingName");
    }

    public void setSharingName(String name) {
        setPreference("sharingName", name);
    }

    public boolean isSharingOptionEnabled() {
        return Boolean.parseBoolean(preference("sharing.enabled", "false"));
    }

    public void setSharingOptionEnabled(String enabled) {
        setPreference("sharing.enabled", enabled);
    }

    /** The look and feel (theme name) chosen; the current one without a choice. */
    public String getLookAndFeel() {
        return preference("lookAndFeel", LookAndFeelManager.getThemeName());
    }

    public void setLookAndFeel(String name) {
        setPreference("lookAndFeel", name);
    }

    /** The theme mode chosen (16 automatic, 32 default, 48 manual). */
    public static int getThemeMode() {
        return Integer.parseInt(preference("themeMode", "32"));
    }

    public static void setThemeMode(int mode) {
        setPreference("themeMode", String.valueOf(mode));
    }

    /** The version of the program for the layer; with the build number when asked. */
    public String getVersion(Layer layer, boolean withBuild) {
        return getVersion();
    }

    /** Applies the saved preferences to the running program: the language of the texts. */
    public void apply(Layer layer) {
        String language = getLanguage();
        if (!language.isEmpty()) {
            Translator.setLocale(new java.util.Locale(language));
        }
    }
    // ---- the project setup dialog (ProjectSetupDialog): the project's name and the folder its work is kept in,
    // the project's own folder ("default") or one the user chose; the run's settings file may fix either

    /** The value of the location setting that stands for the project's own folder. */
    public static final String DEFAULT_LOCATION = "default";

    // the name chosen in the dialog; null before one was
    private String chosenProjectName;

    /** The program's runtime, shown with its version. */
    public String getVersionDetails() {
        return " (Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + ")";
    }

    /** The name a new project gets: the one set, else "project". */
    public String getDefaultProjectName() {
        return getProjectName().isEmpty() ? "project" : getProjectName();
    }

    /** Whether the run's settings file fixes the project's name. */
    public boolean isNameLocked() {
        return settings.containsKey("project");
    }

    public void setProjectName(String name) {
        chosenProjectName = name;
    }

    /** The workspace holding the projects' folders. */
    public String getProjectsRoot() {
        return getWorkspace();
    }

    /** The name the project is kept under. */
    public String getProjectKey() {
        return getProjectName();
    }

    private String getLocationSetting() {
        return fixedOr("location", DEFAULT_LOCATION);
    }

    /** Whether the project's work is kept in its own folder rather than a chosen one. */
    public boolean usesDefaultLocation(ConnectionInfo project) {
        return DEFAULT_LOCATION.equals(getLocationSetting());
    }

    /** Whether the run's settings file fixes the location, so the other choice is not offered. */
    public boolean isLocationChoiceHidden() {
        return settings.containsKey("location");
    }

    /** The folder chosen for the projects' work: the location setting, else the workspace. */
    public String getCustomLocation() {
        String location = getLocationSetting();
        return DEFAULT_LOCATION.equals(location) ? getWorkspace() : location;
    }

    /** Keeps the location chosen: {@link #DEFAULT_LOCATION} or a folder. */
    public void setLocationSetting(String location) {
        setPreference("location", location);
    }

    /** The folder of the project's work: the project's name in the base folder; made when create is set. */
    public Path resolveLocation(ConnectionInfo project, boolean create, String base) {
        Path dir = Paths.get(base == null ? "" : base).resolve(getProjectName());
        return create ? folder(dir) : dir;
    }

    /** The licence session of the run; null before a licence was loaded. */
    public SessionInfo getSession() {
        return license == null ? null : new SessionInfo(license);
    }

    /** Saves the user's defaults (language, location). */
    public void saveSettings() {
        save();
    }

    /** Whether the user is asked before the project's work goes to a folder holding files already. */
    public boolean isNonEmptyWarningEnabled() {
        return Boolean.parseBoolean(settings.getProperty("warnNonEmpty", "true"));
    }

    // ---- the project-item chooser (FileChooserDialog2): its row size and the location it was left on

    /** The row size chosen last in the project-item chooser; "" before one was chosen. */
    public String getOption() {
        return preference("chooserRowSize", "");
    }

    public void setOption(String option) {
        setPreference("chooserRowSize", option);
    }

    /** The folder of the location's items, as the chooser's path field shows it. */
    public String getPathFor(Location location) {
        return resolvePath(location).toString();
    }

    /** Keeps the location the chooser was left on. */
    public void saveLocation(Location location) {
        setPreference("chooserLocation", location == null ? "" : location.getName());
    }

    /** The folder of the location's items (the data folder for none): {@link #getFolder}. */
    public Path resolvePath(Location location) {
        return resolvePath(location, false);
    }
}
