package unnamed;

/** A thing a pick in a view can hit. */
public interface PickTarget {
}
