package unnamed;

/** The events a view reports to its listeners. */
public enum EventType2 {
    /**
     * Listeners tell the events a view reports apart by these constants.
     */
    EVT_TYPE_OPEN,
    EVT_TYPE_CLOSE,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_FINISHED,
    EVT_TYPE_HISTORY_CHANGE,
    EVT_TYPE_ORIENT_CHANGE
}
