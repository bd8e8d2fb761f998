package unnamed;

/** A text the user typed, kept in the user settings (Settings2) between runs. */
public final class SavedText {

    public static String value = "";

    private SavedText() {
    }
}
