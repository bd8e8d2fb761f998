package unnamed;

import java.text.NumberFormat;

/** Where the parts of the running program find each other: its context and the frame of the open project. */
public class AppRegistry {

    private static final AppRegistry instance = new AppRegistry();

    public static AppRegistry getInstance() {
        return instance;
    }

    /** The registry; it always exists, so whether the caller requires one makes no difference. */
    public static AppRegistry getInstance(boolean required) {
        return instance;
    }

    /** The container new items go into: the root container of the active frame; null before a project is open. */
    public Container2 getContainer() {
        Frame2 frame = getActiveFrame();
        return (frame == null) ? null : frame.getContents();
    }

    /** How coordinates are shown: with the user's count of decimals (Formatting), without grouping. */
    public NumberFormat getCoordinateDisplayMode() {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(Formatting.decimals);
        return format;
    }

    /** How points of the current location are written, with its site. */
    public static PointFormatter getPointFormatter() {
        return new PointFormatter(AppEnvironment.getCurrent().getLocation(), null);
    }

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

    /** The model shown last (the environment's active item); null when none. */
    public static Attachment getAttachment() {
        return DialogRegistry.getInstance() instanceof AppContext3 context ? context.getActiveItem() : null;
    }

    public static MainFrame5 getMainFrame() {
        return MainFrame5.getInstance();
    }
}
