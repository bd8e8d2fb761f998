package unnamed;

/** An item of the scene that is a solid body (counted as such in an import's summary). */
public interface Solid {
}
