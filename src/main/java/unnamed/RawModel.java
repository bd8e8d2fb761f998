package unnamed;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The layout of a raw image: its projection, size in pixels and channels per pixel. It is stored as a 7-byte header
 * (version, projection, width, height, channels) in front of the image data.
 */
public class RawModel {

	private static final int VERSION = 1;

	private final Projection projection;
	private final int width;
	private final int height;
	private final int channels;

	public RawModel(Projection projection, int width, int height, int channels) {
		this.projection = projection;
		this.width = width;
		this.height = height;
		this.channels = channels;
	}

	public RawModel(RawModel other) {
		this(other.projection, other.width, other.height, other.channels);
	}

	public Projection getProjection() {
		return projection;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Whether the image is at least twice as wide as high (a panorama strip, no single camera view). */
	public boolean isWide() {
		return width >= 2 * height;
	}

	/** Whether an image of this layout can be made: a size and 1 to 4 channels. */
	public boolean isUsable() {
		return width > 0 && height > 0 && channels >= 1 && channels <= 4;
	}

	/** Writes the header; returns the bytes written (7). */
	public int write(DataOutputStream dos) throws IOException {
		int before = dos.size();
		dos.writeByte(VERSION);
		dos.writeByte(projection.ordinal());
		dos.writeShort(width);
		dos.writeShort(height);
		dos.writeByte(channels);
		return dos.size() - before;
	}

	/** Reads a header; null when it is not one of this version or the data ends. */
	public static RawModel read(InputReader in) throws IOException {
		try {
			int version = in.readUnsignedByte();
			int projection = in.readUnsignedByte();
			int width = in.readUnsignedShort();
			int height = in.readUnsignedShort();
			int channels = in.readUnsignedByte();
			if (version != VERSION || projection >= Projection.values().length)
				return null;
			return new RawModel(Projection.values()[projection], width, height, channels);
		} catch (EOFException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return projection + " " + width + "x" + height + "x" + channels;
	}
}
