package unnamed;

/** Whether the main window takes the user's input; off while a modal chooser is open. */
public final class Utility {

    private static volatile boolean active = true;

    private Utility() {
    }

    public static void setActive(boolean active) {
        Utility.active = active;
    }
}
