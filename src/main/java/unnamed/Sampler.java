/*
 * Declares chunk membership, completion and marker handling for implementers.
 */
package unnamed;

public interface Sampler {

    boolean containsChunk(long x, long y);

    boolean isDone();

    void handle(Marker marker);

}
