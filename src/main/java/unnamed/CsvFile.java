package unnamed;

// Opaque guard values read by ExportUtils: a non-zero flag and a zero state are the ones under
// which its loops and conversions take their real path (formatPoint bumps the state only when a
// Logger2 is active, which it is not).
public class CsvFile {

    private static int flag = 1;
    private static int state;

    public static int getFlag() {
        return flag;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }
}
