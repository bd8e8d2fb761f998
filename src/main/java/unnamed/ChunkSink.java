package unnamed;

import java.io.ByteArrayOutputStream;

/** Collects in memory the bytes bound for one file until they are written out. */
public class ChunkSink extends ByteArrayOutputStream implements Comparable<ChunkSink> {

	private final FileRecord2 key;

	public ChunkSink(FileRecord2 key) {
		this.key = key;
	}

	/** The file the bytes belong to. */
	public FileRecord2 key() {
		return key;
	}

	/** The fuller sink first (flushed first). */
	@Override
	public int compareTo(ChunkSink other) {
		return Integer.compare(other.size(), size());
	}
}
