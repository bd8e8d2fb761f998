package unnamed;

/** Tells whether a text is a number; numbers and colours as text. */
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

    /** Whether the number is of an integer type. */
    public static boolean isWholeNumber(Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof java.math.BigInteger;
    }

    /** The colour as "#RRGGBB". */
    public static String formatColor(java.awt.Color color) {
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The point as one spreadsheet row: x, y and z separated by tabs. */
    public static String format(geom.Vector3Like record) {
        geom.Vector32 p = record.getPoint();
        return p.x + "\t" + p.y + "\t" + p.z;
    }
}
