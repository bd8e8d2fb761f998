package unnamed;

/** Hears of what happens to a view: opened, closed, picture shown, history changed. */
public interface ModelListener {

    void handleEvent(DockEvent event);
}
