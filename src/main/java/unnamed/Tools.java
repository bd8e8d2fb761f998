package unnamed;

/** Guard value of the activity log: 0, under which a message line is written as a message line. */
public final class Tools {

    private static int number;

    private Tools() {
    }

    public static int getNumber() {
        return number;
    }
}
