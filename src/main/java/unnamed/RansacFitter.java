package unnamed;

/** The RANSAC fit of a trace (a run of samples) on a surface; SliceBucket keeps the one fitted to its samples. */
public class RansacFitter {
}
