package unnamed;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A region of a file that a project item reads its data from: the file, the bytes skipped at its start and the
 * length (0: to its end). Its header (path, offset and length) is written and read with the item; its owner is the item
 * it belongs to, searched with {@link #find}.
 */
public abstract class FileBase {

	protected File file;
	private long offset;
	private long length;
	private FileBase owner;

	protected FileBase(File file, long skipBytes, long length) {
		this.file = Objects.requireNonNull(file);
		this.offset = skipBytes;
		this.length = length;
	}

	protected FileBase(FileBase other) {
		this(other.file, other.offset, other.length);
		this.owner = other.owner;
	}

	public abstract FileBase copy();

	public abstract SourceType getType();

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	/** Whether the region lies in a file (not the empty default one). */
	public boolean hasPath() {
		return !file.getPath().isEmpty() && !file.equals(AppPaths.defaultFile);
	}

	/** The file's data from its start (the caller skips the offset); buffered or not. */
	public InputStream openStream(boolean buffered) throws IOException {
		InputStream in = new FileInputStream(file);
		return buffered ? new BufferedInputStream(in) : in;
	}

	/** The item this one belongs to; itself when it belongs to none. */
	public FileBase getOwner() {
		return owner != null ? owner : this;
	}

	public void setOwner(FileBase owner) {
		this.owner = owner;
	}

	/** This item or the first of its owners that is of the type; null when none is. */
	public <T> T find(Class<T> type) {
		for (FileBase item = this; item != null; item = item.owner) {
			if (type.isInstance(item))
				return type.cast(item);
		}
		return null;
	}

	/** Writes the header: the file's path, the offset and the length. */
	public boolean write(DataOutputStream dos) throws IOException {
		dos.writeUTF(file.getPath());
		dos.writeLong(offset);
		dos.writeLong(length);
		return true;
	}

	/** Reads the header {@link #write} wrote. */
	public boolean read(InputReader in) throws IOException {
		file = new File(in.readUTF());
		offset = in.readLong();
		length = in.readLong();
		return true;
	}

	/** The bytes of the header. */
	public int getHeaderSize() {
		return 2 + file.getPath().getBytes(StandardCharsets.UTF_8).length + 16;
	}

	@Override
	public String toString() {
		return file + " [" + offset + ", " + length + "]";
	}
}
