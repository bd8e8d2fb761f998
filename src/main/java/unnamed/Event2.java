package unnamed;

/** An input event of the 3D view; the user's settings for the events. */
public class Event2 {

    public static float weight = 1.0f;
    public static int minCount = 1;
    public static int maxCount = 10;

    /** Where the pointer is on the view's canvas, in pixels. */
    public int x;
    public int y;
}
