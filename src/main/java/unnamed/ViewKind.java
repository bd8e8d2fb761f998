package unnamed;

/** The names of the view modes shown to the user. */
public enum ViewKind {
    POV
}
