package unnamed;

/** A region of a file: where it starts (offset) and how many bytes it holds. */
public final class FileRegion {

	private final long offset;
	private final long length;

	public FileRegion(long offset, long length) {
		this.offset = offset;
		this.length = length;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public long getStart() {
		return offset;
	}

	/** The offset just past the region. */
	public long getEnd() {
		return offset + length;
	}

	public long getSize() {
		return length;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileRegion other && offset == other.offset && length == other.length;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(offset) * 31 + Long.hashCode(length);
	}

	@Override
	public String toString() {
		return offset + "+" + length;
	}
}
