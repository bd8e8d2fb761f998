package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * The result of a point-cloud cache build: its settings, the tree's file and cube, and the cache's index block and
 * data, written into the cache file by {@link #writeTo}.
 */
public class ResultHandle<T> {

	/** The mode in which the cache's data blocks are streamed after the index block. */
	public static final int STREAM_MODE = 1;

	public final Class<T> type;
	public final SizeLimiter settings;
	private final File path;

	public Bounds2 bounds;
	public int mode;
	/** The entries of the index block: key (long), offset (int) and size (int) each. */
	public int entryCount;
	public ByteArrayOutputStream dataStream;
	public long totalBytes;
	/** Writes the data blocks and returns their bytes. */
	public LongSupplier dataSupplier;

	private long maxAge;
	private long finished;

	/** The handle of a result of the type, written to the file (null: "tree.txt" in the output folder). */
	public ResultHandle(Class<T> type, File path, SizeLimiter settings) {
		this.type = type;
		this.path = path;
		this.settings = settings;
	}

	/** The time from which the results count as current. */
	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}

	public long getMaxAge() {
		return maxAge;
	}

	/** Clears what an earlier build left. */
	public void reset() {
		bounds = null;
		mode = 0;
		entryCount = 0;
		dataStream = null;
		totalBytes = 0;
		dataSupplier = null;
		finished = 0;
	}

	/** The tree's file. */
	public File getPath() {
		return path != null ? path : settings.outputDir.resolve("tree.txt").toFile();
	}

	/** Makes ready for {@link #writeTo}: an empty index block when none was set. */
	public void prepare() {
		if (dataStream == null)
			dataStream = new ByteArrayOutputStream();
		if (dataSupplier == null)
			dataSupplier = () -> 0;
	}

	/**
	 * Writes the cache: the entries' count (int), the data's bytes (long), the index block, then (in stream mode) the
	 * data blocks. Returns the bytes written.
	 */
	public long writeTo(DataOutputStream out, Consumer<ResultHandle<T>> listener) throws IOException {
		out.writeInt(entryCount);
		out.writeLong(totalBytes);
		dataStream.writeTo(out);
		long written = Integer.BYTES + Long.BYTES + dataStream.size();
		if (mode == STREAM_MODE)
			written += dataSupplier.getAsLong();
		out.flush();
		listener.accept(this);
		return written;
	}

	/** Marks the build done. */
	public void finish() {
		finished = System.currentTimeMillis();
	}

	public boolean isFinished() {
		return finished != 0;
	}

	/** Lets go of the index block and the data once written. */
	public void flush() {
		dataStream = null;
		dataSupplier = null;
	}
}
