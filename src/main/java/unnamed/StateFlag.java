package unnamed;

/** The flag XmlSettings.load reads: while it is not zero an empty option element turns the option on. */
public final class StateFlag {

    private static int state = 1;

    private StateFlag() {
    }

    public static int get() {
        return state;
    }
}
