package unnamed;

/** The program as a whole: the theme its windows and icons are drawn in. */
public final class App {

    private static String themeName;

    private App() {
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
