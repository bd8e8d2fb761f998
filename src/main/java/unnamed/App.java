package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The program as a whole: the theme its windows and icons are drawn in. */
public final class App {

    private static final App instance = new App();
    private static String themeName;

    private App() {
    }

    public static App instance() {
        return instance;
    }

    public static App current() {
        return instance;
    }

    /** Who runs the program: the user of the defaults. */
    public String getAuthor() {
        return Defaults.getInstance().getCurrentOwner();
    }

    public static App getInstance() {
        return instance;
    }

    /** The size of toolbar icons, from the settings ("iconSize"); 0 or less for the default. */
    public static int getIconSize() {
        return AppSettings.settings == null ? 0 : AppSettings.settings.getInt("iconSize", 0);
    }

    /** The frame of the open project; null before one is open. */
    public Frame2 getProject() {
        return AppRegistry.getFrame();
    }

    /** The version reports give when no program is running. */
    public static String defaultVersion() {
        return VersionInfo2.getDescription();
    }

    public String getName() {
        return VersionInfo2.getProductName();
    }

    /** The version with the build's suffix. */
    public String getVersion() {
        return VersionInfo2.getDescription() + VersionInfo2.getBuildSuffix();
    }

    /** The program's folder: its settings hold for every user of the installation. */
    public Path configDirectory() {
        return Paths.get(AppContext.getInstance().getInstallDir());
    }

    /** The user's folder of the program. */
    public Path homeDirectory() {
        return AppContext.getInstance().getConfigDir();
    }

    /** The name made fit for a folder name: trimmed, the characters file systems refuse replaced by '_'. */
    public static String normalizeName(String name) {
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    public static void setThemeName(String name) {
        themeName = name;
    }

    /** The name of the theme applied last; null before one was. */
    public static String getTheme() {
        return themeName;
    }

    /** This machine's name in the network; null when it cannot be found. */
    public static String getDnsName() {
        try {
            return java.net.InetAddress.getLocalHost().getCanonicalHostName();
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }
}
