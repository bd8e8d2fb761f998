package unnamed;

// What a measurement is applied to when it is used in batch processing.
public interface BatchTarget {
}
