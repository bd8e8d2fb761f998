package unnamed;

/** What happened to a view, as its listeners hear of it. */
public class DockEvent {

    private final EventType2 type;

    public DockEvent(EventType2 type) {
        this.type = type;
    }

    public EventType2 getType() {
        return type;
    }
}
