package unnamed;

/** Reads numbers from texts. */
public final class NumberParser {

    private NumberParser() {
    }

    /** The number the text holds, else the fallback. */
    public static Number parse(String text, Number fallback) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
