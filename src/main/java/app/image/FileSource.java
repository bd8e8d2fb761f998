/*
 * Represents image data as a byte range of a local file, identified by a ResourceKey. Validity is
 * fixed at construction: the file must exist and be at least as long as the region's end. load
 * returns an empty stream when the source is invalid and a FileStreamSource otherwise. Both size
 * queries report the region's size.
 */
package app.image;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import Registry2.NotNull;
import unnamed.FileRegion;
import unnamed.ResourceKey;

/**
 * Source read from a region of a local file.
 */
public class FileSource extends BaseRequest {

	/**
	 * Region of the file that holds the data
	 */
	@NotNull
	protected FileRegion info;

	/**
	 * Underlying file
	 */
	@NotNull
	protected File file;

	/**
	 * Key identifying this source
	 */
	@NotNull
	ResourceKey key;

	FileSource(CacheManager cache, @NotNull File file, @NotNull FileRegion info,
						 @NotNull ResourceKey key) {
		super(cache);
		this.info = Objects.requireNonNull(info);
		this.file = Objects.requireNonNull(file);
		this.key = Objects.requireNonNull(key);

		// Computed once, so later changes to the file are not seen. For example, a region ending
		// at 1,000 in a 900-byte file is invalid.
		this.valid = file.exists() && file.length() >= info.getEnd();
	}


	@NotNull
	@Override
	public ResourceKey getKey() {
		return key;
	}

	@Override
	public String getPath() {
		return file.toString();
	}

	@Override
	public SourceType getType() {
		return SourceType.FILE;
	}

	@Override
	protected ImageSource load() throws IOException {
		if (! isValid())
			return EmptyStream.instance();
		return new FileStreamSource(this);
	}

	@Override
	public long measure(boolean copy) {
		// The copy flag does not change the result.
		return info.getSize();
	}

	@Override
	public long getSize() {
		return info.getSize();
	}

	@Override
	protected <G> boolean sameAs(ImageEvent<G> node) {
		// Two sources match only when their file, key and region are all equal.
		if (node instanceof FileSource) {
			FileSource from = (FileSource) node;

			return file.equals(from.file)
					&& key.equals(from.key)
					&& info.equals(from.info);
		}

		return false;
	}

	@Override
	public String toString() {
		return super.toString() + tag + info.getStart() + "" + info.getEnd() + "";
	}

	private boolean valid;
	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public SourceInfo<Path> getSource() {
		// Hands out the path together with the region and key, under the GENERIC type.
		return new SourceInfo<>(ImageSourceType.GENERIC, file.toPath(), info, key);
	}


	/// STATIC

	private static final String tag;
	static {
		// decodes the packed string
		char[] chars = "D;\034^'\031\037D".toCharArray();
		// Each character is XORed with 21 ^ mask, and the mask cycles through seven values by
		// index.
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ (21 ^ mask));
			index++;
		} while (index < chars.length);
		tag = new String(chars).intern();
	}
}
