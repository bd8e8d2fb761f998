package unnamed;

/** Tells whether a text is a number. */
public final class NumericCheck {

    private NumericCheck() {
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
