package unnamed;

/** The bytes and the entries that a point-cache build wrote into the shared cache file. */
public class ChunkSummary {

	/**
	 * Both are totals for one build: bytes written and entries written.
	 */
	public final long bytes;
	public final long count;

	public ChunkSummary(long bytes, long count) {
		this.bytes = bytes;
		this.count = count;
	}
}
