package unnamed;

/** Guard flag of the version code: unset, each manifest key fills only its own value. */
public final class RuntimeFlags {

    private static boolean set;

    private RuntimeFlags() {
    }

    public static boolean isSet() {
        return set;
    }

    // guard of the data actions' loops: unset, each loop checks hasNext first
    private static int[] flags;

    public static int[] get() {
        return flags;
    }
}
