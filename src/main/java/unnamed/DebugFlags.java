package unnamed;

// Developer debug switches: the debug level comes from the settings file, above 0 turns the
// developer options on.
public final class DebugFlags {

    public static int level = 0;

    // opaque guard, stays false so the callers keep their bound checks
    private static boolean set;

    private DebugFlags() {
    }

    public static boolean isEnabled() {
        return level > 0;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static boolean isSet() {
        return set;
    }
}
