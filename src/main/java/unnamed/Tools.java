package unnamed;

/** Guard value of the activity log: 0, under which a message line is written as a message line. */
public final class Tools {

    // opaque counters of the text dialog: a count of dialogs built (kept only while a Logger2 marker is set) and a flag, 0
    private static int count;
    private static int flag;

    public static int getCount() {
        return count;
    }

    public static void setCount(int value) {
        count = value;
    }

    public static int getFlag() {
        return flag;
    }

    private static int number;

    // opaque mode read by FileDropTarget (its value is not used)
    private static int mode;

    public static int getMode() {
        return mode;
    }

    private Tools() {
    }

    public static int getNumber() {
        return number;
    }
}
