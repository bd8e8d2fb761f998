package unnamed;

/** Guard value of the diagnostics code: 0, the mode under which it logs and reads as it should. */
public final class RuntimeMode {

    private static int mode;

    private RuntimeMode() {
    }

    public static int current() {
        return mode;
    }
}
