package unnamed;

/** The environment ({@link DialogRegistry}) under the name the viewer's panels use. */
public class AppContext4 extends AppWindow {

    // the panorama views start with the field of view (degrees) the user saved, else this one
    static final String FIELD_OF_VIEW = "pov.fieldOfView";
    static final double DEFAULT_FIELD_OF_VIEW = 135.0;

    public AppContext4() {
        getProperties().putIfAbsent(FIELD_OF_VIEW, DEFAULT_FIELD_OF_VIEW);
    }

    private boolean alternateMode;
    private boolean alternateStyle;

    /** The environment the panels work in: this one. */
    public AppContext3 getSession() {
        return this;
    }

    public void setAlternateMode(boolean alternateMode) {
        this.alternateMode = alternateMode;
    }

    public void setAlternateStyle(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }

    // ---- the viewer window: opened with the project, its docks show the environment's views

    /** Shows the project's frame (the planner) and then the viewer window, as the project is open. */
    @Override
    public ExitStatus start(AppContext context, Frame2 frame, java.util.Map<String, String> options) {
        ExitStatus status = super.start(context, frame, options);
        // the project is open: its scene is there to be shown
        frame.getSceneLoader().setProgress(1.0);
        if (status == ExitStatus.SUCCESS && allowsInput() && isSupported()) {
            openViewer();
        }
        return status;
    }

    /** Shows the model, as the planner asks, in the viewer window (opened again when it was closed). */
    @Override
    public void openAttachment(Attachment model, Object view, boolean keepSelection, int mode) {
        super.openAttachment(model, view, keepSelection, mode);
        if (isSupported()) {
            openViewer();
        }
    }

    /** Opens the viewer window on the event thread (brings it to the front when it is open); the window. */
    public ViewerWindow openViewer() {
        ViewerWindow[] window = new ViewerWindow[1];
        Runnable open = () -> {
            if (getViewerWindow() == null) {
                new ViewerWindow(this);
            }
            window[0] = getViewerWindow();
            window[0].setVisible(true);
            window[0].toFront();
        };
        onEventThread(open);
        return window[0];
    }

    /** Whether the project has something to show: its frame is open. */
    public boolean hasData() {
        return getMainView() != null;
    }

    /** Shows what runs: the About box (the program, its version, the project and the location). */
    public void showInfo() {
        new InfoDialog(this, getMainWindow(), AppContext.getInstance()).setVisible(true);
    }

    /** Makes the view one of the environment's: it hears of their events and draws their cursor. */
    public void registerView(Flags view) {
        register(view);
    }

    public void unregisterView(Flags view) {
        removeView(view);
    }

    public void registerKeyHandler(KeyHandler3 handler) {
        addKeyHandler(handler);
    }

    public void unregisterKeyHandler(KeyHandler3 handler) {
        removeKeyHandler(handler);
    }

    /** Tells the environment and its listeners of the event: {@link #dispatch(EventKind, Object)}. */
    public void publish(EventKind kind, Object source) {
        dispatch(kind, source);
    }

    /** Makes the picture the selected one (the active picture of the project), showing it in the views when asked. */
    public void select(Document2 document, boolean show, boolean refresh) {
        open(document, show, refresh);
    }

    /** A picture made the selected one to be shown (open: AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW) shows in the panorama dock. */
    @Override
    public void onEvent(EventKind kind, Object source) {
        super.onEvent(kind, source);
        if (kind == EventKind.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW && source instanceof Document2
                && getViewerWindow() != null) {
            getViewerWindow().getPanorama().show();
        }
    }

    /** Brings the views up to date after a change of what they show. */
    public void update() {
        refresh();
    }

    /**
     * A panorama asks to show a place (SET_POV_PANEL: its panel as "source", the picture as "locator", with the
     * camera "position" and "zoom" if known, "history" for a step in its history): the panel goes there once the current event is done; answers TRUE when
     * it will. Other events as {@link DialogRegistry#fireEvent}.
     */
    @Override
    public Object fireEvent(EventKind kind, Object params) {
        if (kind == EventKind.SET_POV_PANEL && params instanceof PropertyBag parms
                && parms.get("source") instanceof PovPanel panel && parms.get("locator") instanceof Document2 locator) {
            onEvent(kind, params);
            geom.Vector32 position = parms.get("position") instanceof geom.Vector32 p ? p : null;
            Double zoom = parms.get("zoom") instanceof Double z ? z : null;
            // a step in the history ("history": the panel's index is at the entry by then) shows the entry's layer
            boolean history = Boolean.TRUE.equals(parms.get("history"));
            javax.swing.SwingUtilities.invokeLater(() -> {
                int index = panel.getHistoryIndex();
                Mode2 layer = (history && index >= 0 && index < panel.getHistory().size())
                        ? panel.getHistory().get(index).getLayer() : null;
                panel.navigateTo(locator, position, null, false, zoom, layer, null, true);
            });
            return Boolean.TRUE;
        }
        return super.fireEvent(kind, params);
    }
}
