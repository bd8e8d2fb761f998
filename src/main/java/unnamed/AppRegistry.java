package unnamed;

/** Where the parts of the running program find each other: its context and the frame of the open project. */
public class AppRegistry {

    public static AppContext getContext() {
        return AppContext.getInstance();
    }

    /** The frame of the open project; null before one is opened. */
    public static Frame2 getFrame() {
        DialogRegistry environment = DialogRegistry.getInstance();
        return environment == null ? null : environment.getMainView();
    }

    public static Frame2 getCurrent() {
        return getFrame();
    }

    public static Frame2 getActiveFrame() {
        return getFrame();
    }

    public static MainFrame5 getMainFrame() {
        return MainFrame5.getInstance();
    }
}
