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
        return settings.getProperty("project", "");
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
}
