package unnamed;

/** The moment of a frame a render callback runs at; and whether the view renders its preview. */
public enum RenderStage {
    PRE_RENDER,
    POST_RENDER;

    private static boolean active = true;

    private static boolean stopped = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isStopped() {
        return stopped;
    }
}
