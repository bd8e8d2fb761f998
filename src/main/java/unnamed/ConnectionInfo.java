package unnamed;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Date;

/** Where a project's data lies: a folder of this machine, with its settings folder and state. */
public class ConnectionInfo {

    private final Path root;
    private final boolean local;
    private Date releaseDate;

    private ConnectionInfo(Path root, boolean local) {
        this.root = root.toAbsolutePath().normalize();
        this.local = local;
    }

    /** The project file in a project's folder, and the name of its root element. */
    public static final String PROJECT_FILE = "project.xml";
    public static final String SCHEMA = "project";

    /** The project of the folder, or of the project file in it when file is set; the folder need not exist yet. */
    public static ConnectionInfo load(Path path, boolean file) {
        Path root = file && path.toAbsolutePath().getParent() != null ? path.toAbsolutePath().getParent() : path;
        ConnectionInfo info = new ConnectionInfo(root, true);
        info.refresh();
        return info;
    }

    /** Reads the project's state again: its date is its project file's last change. */
    public void refresh() {
        Path file = root.resolve(PROJECT_FILE);
        try {
            releaseDate = Files.isRegularFile(file) ? new Date(Files.getLastModifiedTime(file).toMillis()) : releaseDate;
        } catch (java.io.IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
        }
    }

    /** The project's folder as text, shown below its title. */
    public String getSubtitle() {
        return getPath();
    }

    /** The project of the folder; an InvalidPathException when the path is no folder. */
    public static ConnectionInfo of(Path root, boolean local) {
        if (!Files.isDirectory(root)) {
            throw new InvalidPathException(root.toString(), "not a project folder");
        }
        return new ConnectionInfo(root, local);
    }

    public Path getRootPath() {
        return root;
    }

    public String getPath() {
        return root.toString();
    }

    public String getName() {
        return root.getFileName() == null ? root.toString() : root.getFileName().toString();
    }

    public String getLabel() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    public Path getLocation() {
        return root;
    }

    public String getLocationText() {
        return getPath();
    }

    public Path getSettingsDir() {
        return root.resolve("settings");
    }

    /** The project's security settings; null when it has none. */
    public ConfigValue getSecurityConfig() {
        return ConfigValue.read(getSettingsDir().resolve("security.properties"));
    }

    public boolean isProtected() {
        return Files.exists(getSettingsDir().resolve("protected"));
    }

    public boolean isLocked() {
        return Files.exists(root.resolve("project.lock"));
    }

    public Date getDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getFormatName() {
        return local ? "folder" : "remote folder";
    }

    public String getHost() {
        return local ? "localhost" : root.getRoot().toString();
    }

    public int getPort() {
        return 0;
    }

    /** The port and protocol this side reads the folder through. */
    public int getLocalPort() {
        return getPort();
    }

    public String getLocalProtocol() {
        return getProtocol();
    }

    /** The port and protocol of the machine that serves the folder: the same as ours for a folder of this machine. */
    public int getRemotePort() {
        return getPort();
    }

    public String getRemoteProtocol() {
        return local ? getProtocol() : "smb";
    }

    public String getMode() {
        return local ? "local" : "remote";
    }

    /** The project's name, with its path when asked. */
    public String getSummary(boolean withPath) {
        return withPath ? getName() + " (" + getPath() + ")" : getName();
    }

    /** The further settings of the connection, by name. */
    public java.util.Map<String, String> getAttributes() {
        java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();
        attributes.put("user", getUser());
        attributes.put("database", getDatabase());
        attributes.put("charset", getCharset());
        attributes.put("schema", getSchema());
        attributes.put("driver", getDriver());
        attributes.put("options", getOptions());
        return attributes;
    }

    public String getUser() {
        return System.getProperty("user.name");
    }

    public String getDatabase() {
        return getName();
    }

    public String getProtocol() {
        return "file";
    }

    public int getTimeout() {
        return 0;
    }

    public String getOptions() {
        return local ? "local" : "";
    }

    public String getCharset() {
        return StandardCharsets.UTF_8.name();
    }

    public String getSchema() {
        return getSettingsDir().toString();
    }

    public String getDriver() {
        return "filesystem";
    }

    /** The project's licence folder: a project that has one is opened only with a valid project licence. */
    public Path getLicensePath() {
        return root.resolve("licence");
    }

    public boolean hasLicensePath() {
        return Files.isDirectory(getLicensePath());
    }

    /** The id a project licence names its project by. */
    public String getProjectId() {
        return getName();
    }

    /** The folder of the project's data. */
    public Path getDataPath() {
        return root;
    }

    public String getDataPathString() {
        return getDataPath().toString();
    }

    /** The project's address. */
    public String getUrl() {
        return root.toUri().toString();
    }

    public String getRuntimeInfo(boolean withVm) {
        String runtime = System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version");
        return withVm ? runtime + " (" + System.getProperty("java.vm.name") + ")" : runtime;
    }

    public String getOsName() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public String getJvmVendor() {
        return System.getProperty("java.vm.vendor");
    }

    public String getJavaHome() {
        return System.getProperty("java.home");
    }

    /** The version of the program the project is opened with. */
    public String getVersion() {
        return VersionInfo2.getDescription();
    }

    /** The size of the screen the project is shown on. */
    public int getWidth() {
        return java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    public int getHeight() {
        return java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
    }
}
