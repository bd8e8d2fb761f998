package unnamed;

/** The developers' options of the user interface, switched on from the command line. */
public final class DeveloperOptions {

    private static boolean enabled;

    private DeveloperOptions() {
    }

    public static void setEnabled(boolean enabled) {
        DeveloperOptions.enabled = enabled;
        Log.logger.info("Developer options " + (enabled ? "on" : "off"));
    }
}
