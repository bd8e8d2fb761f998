package unnamed;

/** Events of the program's life the environment hears of. */
public enum EventKind {
    APP_READY
}
