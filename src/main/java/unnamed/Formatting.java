package unnamed;

/** How numbers are shown; the count of decimals is kept in the user settings (Settings2). */
public final class Formatting {

    public static int decimals = 3;

    private Formatting() {
    }
}
