package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Follows a point-cloud cache build: its read and written shares, and the files that held lines that are no points. */
public class ScanListener {

	private volatile float progress;
	private volatile float ioProgress;
	private final List<String> dirty = new CopyOnWriteArrayList<>();

	/** The shares (0 to 1) of the points read and of the bytes written. */
	public void accept(float progress, float ioProgress) {
		this.progress = progress;
		this.ioProgress = ioProgress;
	}

	/** Notes a file with lines that could not be read as points. */
	public void markDirty(String tag) {
		if (!dirty.contains(tag))
			dirty.add(tag);
	}

	public float getProgress() {
		return progress;
	}

	public float getIoProgress() {
		return ioProgress;
	}

	public List<String> getDirty() {
		return dirty;
	}
}
