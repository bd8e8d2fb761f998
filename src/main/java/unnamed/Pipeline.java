package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Reads the point files of a cache build on the reading threads: each point goes into a batch from the pool with the
 * tree's leaf it belongs to; full batches (and the last one of each file, marked complete) go onto the output queue.
 */
public class Pipeline {

	/** Set while memory is short: the reading threads wait. */
	public volatile boolean stopped;

	private final ExecutorService executor;
	private final int capacity;
	private final Queue<ChunkBatch> output;
	private final List<ChunkBatch> pool;
	private final SizeLimiter config;
	private final FileRecord2 root;
	private final Queue<ChunkBatch> pending = new ConcurrentLinkedDeque<>();
	private final AtomicLong read = new AtomicLong();
	private volatile long total;
	private volatile boolean done;
	private volatile Exception error;
	private Consumer<String> console = System.out::println;

	/** Batches of capacity points, taken from the pool and put on the output queue, for the tree under the root. */
	public Pipeline(ExecutorService executor, int capacity, Queue<ChunkBatch> output, List<ChunkBatch> pool,
			SizeLimiter config, FileRecord2 root) {
		this.executor = executor;
		this.capacity = capacity;
		this.output = output;
		this.pool = pool;
		this.config = config;
		this.root = root;
	}

	/** Sends the notes on files with lines that hold no point to the console (the listener hears of them from the batches). */
	public void start(ScanListener listener, Consumer<String> console) {
		this.console = console;
	}

	/** Reads the files on up to threadCount threads; completes when all are read (exceptionally on a read error). */
	public CompletableFuture<Void> run(Deque<PlanFile> files, long total, int poolSize, int threadCount) {
		this.total = total;
		List<CompletableFuture<Void>> readers = new ArrayList<>();
		for (int i = 0; i < Math.max(1, Math.min(threadCount, files.size())); i++) {
			readers.add(CompletableFuture.runAsync(() -> {
				PlanFile file;
				while (error == null && (file = next(files)) != null)
					read(file);
			}, executor));
		}
		return CompletableFuture.allOf(readers.toArray(new CompletableFuture[0])).whenComplete((v, e) -> done = true);
	}

	private static PlanFile next(Deque<PlanFile> files) {
		synchronized (files) {
			return files.poll();
		}
	}

	private void read(PlanFile file) {
		String tag = file.file().getName();
		double leafWidth = config.leafSize * config.leafCapacity;
		PointFormat format = config.pointFormat;
		ChunkBatch[] batch = { take(tag) };
		try {
			int skipped = file.read((x, y, z) -> {
				if (batch[0].count == capacity || batch[0].buffer.remaining() < format.bytesPerPoint()) {
					put(batch[0]);
					batch[0] = take(tag);
				}
				FileRecord2 leaf = root.leafFor(x, y, z, leafWidth, config.getDepth());
				format.encode(batch[0].buffer, x, y, z);
				batch[0].add(leaf, format.bytesPerPoint());
				batch[0].count++;
				read.incrementAndGet();
			});
			if (skipped > 0) {
				batch[0].dirty = true;
				console.accept(skipped + " lines of " + tag + " hold no point");
			}
			batch[0].complete = true;
			put(batch[0]);
		} catch (IOException e) {
			error = e;
			pending.remove(batch[0]);
			throw new UncheckedIOException(e);
		}
	}

	// a batch from the pool (waiting while it is empty or memory is short)
	private ChunkBatch take(String tag) {
		ChunkBatch batch;
		while (stopped || (batch = PointCacheBuilder.pollBuffer(pool)) == null) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		batch.reset();
		batch.tag = tag;
		pending.add(batch);
		return batch;
	}

	private void put(ChunkBatch batch) {
		pending.remove(batch);
		output.add(batch);
	}

	/** The batches being filled. */
	public Queue<ChunkBatch> pending() {
		return pending;
	}

	public boolean isDone() {
		return done;
	}

	/** The share of the points read, 0 to 1. */
	public float progress() {
		return total <= 0 ? (done ? 1 : 0) : (float) read.get() / total;
	}

	public long getTotal() {
		return total;
	}

	public boolean hasError() {
		return error != null;
	}

	public Exception getError() {
		return error;
	}
}
