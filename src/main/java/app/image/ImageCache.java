package app.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jogamp.java3d.Texture;

import unnamed.IconResources;
import Registry2.NotNull;
import Registry2.Nullable;

/**
 * ImageCache provides the following to manage image loading and caching:
 * - Caches of SourceRequest to BaseRequest, FileRef to Resource, ImageSource2 to Buffer2 and IntRect to TextureNode
 * - Logic for image loading and retrieval, icon handling, and memory usage reporting
 */
public class ImageCache extends CacheManager {
	/** Packed message texts, decoded on class load. */
	private static final String[] MESSAGES;

	static {
		final String[] messages = new String[5];
		int count = 0;
		String data = "\"G^\016[8RLK\037\031V%\006\012G\013\024Z\017>M\017\017[3RLA\015ZP5J\000\016\"G^\023S!A\011\010\035\033](C";
		int dataLength = data.length();
		int partLength = '\u0013';
		int key = 37;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			messages[count++] = decode(data.substring(position, position + partLength), key);
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastPart) {
				// continue with the second packed part
				data = "2J\021PF/]\023G\007\004\024\"M\025\002\032\037\024<M\012W\021P@%\014\012M\025\024\024+BFK\031\021S/\020(MT\004Q2X\023P\021PW+O\016G";
				dataLength = data.length();
				partLength = ')';
				key = 47;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		MESSAGES = messages;
	}

	/**
	 * Constructs new cache with the given name.
	 */
	protected ImageCache(final String name) {
		super(name);
	}

	/**
	 * Constructs new cache with given name and expiration info.
	 *
	 * @param name name of the manager
	 * @param lifetime maximum lifetime
	 * @param timeUnit time unit of lifetime
	 */
	protected ImageCache(final String name, final long lifetime, final TimeUnit timeUnit) {
		super(name, lifetime, timeUnit);
	}

	/**
	 * Adds caches for resource types handled.
	 * Tied to the resource type as the key.
	 */
	@Override
	protected void init() {
		registry.put(ImageSource.class, new ResourceCache<>(SourceRequest.class, BaseRequest.class));
		registry.put(String.class, new ResourceCache<>(FileRef.class, Resource.class));
		registry.put(BufferedImage.class, new ResourceCache<>(ImageSource2.class, Buffer2.class));
		registry.put(Texture.class, new ResourceCache<>(IntRect.class, TextureNode.class));
	}

	@Override
	public long usedMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * Loads and returns Resource from given FileRef.
	 */
	public Resource loadImage(final @NotNull FileRef fileRef) {
		return this.loadImageWithListener(fileRef, null);
	}

	/**
	 * Loads and returns Resource from given FileRef and registers given listener to receive update on observed change.
	 *
	 * @see #loadImage(FileRef)
	 */
	@NotNull
	public Resource loadImageWithListener(@NotNull final FileRef fileRef, final @Nullable ImageListener<? super String> imageListener) {
		final Map<FileRef, Resource> cache = lookup(String.class, FileRef.class, Resource.class);
		if (cache == null) {
			throw new NullPointerException(MESSAGES[0]);
		}
		final Resource resource = cache.computeIfAbsent(fileRef, (rRef) -> Resource.create(this, rRef));
		
		if (imageListener != null) {
			resource.addListener(imageListener);
		}
		return resource;
	}

	/** Takes a file just written: what the cache held for it is dropped, and its new buffer returned. */
	@NotNull
	public Buffer2 store(@NotNull final File file) {
		final ImageSource2 source = ImageSource2.of(ImageSourceType.GENERIC, file.toPath());
		imageCache().remove(source);
		return getOrCreateImage(source);
	}

	/** The buffer of an image made in memory, to be drawn into: {@link #loadBufferedImage}. */
	@NotNull
	public Buffer2 store(@NotNull final BufferedImage bufferedImage) {
		return loadBufferedImage(bufferedImage);
	}

	/** The buffer of an image made in memory: {@link #loadBufferedImage}. */
	@NotNull
	public Buffer2 createEvent(@NotNull final BufferedImage bufferedImage) {
		return loadBufferedImage(bufferedImage);
	}

	/** Loads image for input file directly. */
	@NotNull
	public Buffer2 loadFile(@NotNull final File file) {
		return loadValue(ImageSourceType.GENERIC, file.toPath());
	}

	/** Loads image for input file directly: {@link #loadPath(Path)}. */
	@NotNull
	public Buffer2 load(@NotNull final Path path) {
		return loadPath(path);
	}

	/** Loads image for input file directly. */
	@NotNull
	public Buffer2 loadPath(@NotNull final Path path) {
		return loadValue(ImageSourceType.GENERIC, path);
	}

	/** Loads image directly using the given source kind. */
	@NotNull
	public <T> Buffer2 loadValue(@NotNull final SourceKind<T> sourceKind, @NotNull final T value) {
		return loadFromRequest(new SourceRequest<>(sourceKind, value));
	}

	@NotNull
	public Buffer2 loadFromSource(@NotNull final BaseRequest baseRequest) {
		return loadFromRequest(baseRequest.getSource());
	}

	/** Loads image directly from the given BufferedImage. */
	@NotNull
	public Buffer2 loadBufferedImage(@NotNull final BufferedImage bufferedImage) {
		return loadFromRequest(new BufferedImageRequest(bufferedImage));
	}

	/** Returns an event for creation of an image from input file path. */
	@NotNull
	public ImageEvent<BufferedImage> loadPathTask(@NotNull final ImageSourceType sourceType, @NotNull final Path path,
														 @Nullable final LoadCallback loadCallback) {
		return loadPathTaskWithMode(sourceType, path, LoadMode.ANY, loadCallback);
	}

	/** Returns an event for creation of an image from input file path. */
	@NotNull
	public ImageEvent<BufferedImage> loadPathTaskWithMode(@NotNull final ImageSourceType sourceType, @NotNull final Path path,
																 @NotNull final LoadMode loadMode, @Nullable final LoadCallback loadCallback) {
		return getOrCreateImage(ImageSource2.of(sourceType, path, loadMode, loadCallback));
	}

	/** Caches given image to ensure current project holds a reference and returns resulting buffer. */
	@NotNull
	public Buffer2 loadFromImage(@NotNull final Buffer2 buffer, @Nullable final LoadCallback loadCallback) {
		return loadFromImageWithMode(buffer, LoadMode.ANY, loadCallback);
	}

	/** Caches given image to ensure current project holds a reference and returns resulting buffer. */
	@NotNull
	public Buffer2 loadFromImageWithMode(@NotNull final Buffer2 buffer, @NotNull final LoadMode loadMode, @Nullable final LoadCallback loadCallback) {
		return getOrCreateImage(ImageSource2.of(buffer.getSource().request, loadMode, loadCallback));
	}

	/** Caches given image to ensure current project holds a reference and returns resulting buffer. */
	@NotNull
	public <T> Buffer2 loadFromRequest(final SourceRequest<T> sourceRequest) {
		return getOrCreateImage(ImageSource2.of(sourceRequest, LoadMode.ANY, null));
	}

	/** Returns the ImageBuffer for the given request, or tries creating it if not cached. */
	@NotNull
	public Buffer2 getOrCreateImage(@Nullable final ImageSource2 imageSource) {
		return imageCache().computeIfAbsent(imageSource, (final ImageSource2 source) -> {
			return Buffer2.create(this, source);
		});
	}

	/** Loads image for the given source. Returns the cached ImageBuffer if present to avoid duplicate loads. */
	@NotNull
	public Buffer2 loadImageFor(final ImageSource2 imageSource, @Nullable final ImageListener<? super BufferedImage> imageListener) {
		final Buffer2 imageBuffer = getOrCreateImage(imageSource);
		
		if (imageListener != null) {
			imageBuffer.addListener(imageListener);
		}
		return imageBuffer;
	}

	/**
	 * Returns ImageBuffer for given source.
	 * Returns null if no cached buffer is available.
	 */
	@Nullable
	public Buffer2 loadIfPresent(@Nullable final ImageSource2 source, @Nullable final ImageListener<? super BufferedImage> imageListener) {
		final Buffer2 imageBuffer = getCached(source);
		
		if (imageBuffer != null && imageListener != null) {
			imageBuffer.addListener(imageListener);
		}
		return imageBuffer;
	}

	/** Returns an ImageBuffer for given source. Null if no cached entry. */
	@Nullable
	protected Buffer2 getCached(@Nullable final ImageSource2 source) {
		return imageCache().get(source);
	}

	/** Returns true if cache already holds an ImageBuffer for the given source. */
	public boolean isCached(@Nullable final ImageSource2 source) {
		return getCached(source) != null;
	}

	/** Returns cache mapping ImageSources to ImageBuffers. */
	@NotNull
	private Map<ImageSource2, Buffer2> imageCache() {
		final Map<ImageSource2, Buffer2> cache = lookup(BufferedImage.class, ImageSource2.class, Buffer2.class);
		if (cache == null) {
			throw new NullPointerException(MESSAGES[2]);
		}
		return cache;
	}

	/** The buffer of the source: {@link #getOrCreateImage(ImageSource2)}. */
	@NotNull
	public Buffer2 loadBuffer(@NotNull final ImageSource2 imageSource) {
		return getOrCreateImage(imageSource);
	}

	/** The buffer of the image file: {@link #loadPath(Path)}. */
	@NotNull
	public Buffer2 loadBuffer(@NotNull final Path path) {
		return loadPath(path);
	}

	/** The buffer cached again: {@link #loadFromImage(Buffer2, LoadCallback)}. */
	@NotNull
	public Buffer2 loadBuffer(@NotNull final Buffer2 buffer) {
		return loadFromImage(buffer, null);
	}

	/** The texture of the source's image: {@link #textureForKey(ImageSource2)}. */
	@NotNull
	public TextureNode wrapTexture(@NotNull final ImageSource2 source) {
		return textureForKey(source);
	}

	/** Returns a TextureNode which wraps around the given image. */
	@NotNull
	public TextureNode textureFor(@NotNull final BufferedImage bufferedImage) {
		return loadTexture(IntRect.of(bufferedImage));
	}

	/** Returns a TextureNode from the given image buffer. */
	@NotNull
	public TextureNode textureFromImage(@NotNull final Buffer2 imageBuffer) {
		return textureForKey(imageBuffer.getSource());
	}

	/**
	 * Returns a cached texture node for the given source.
	 * If none yet exists, the texture will be created and cached.
	 */
	@NotNull
	public TextureNode textureForKey(@NotNull final ImageSource2 source) {
		return loadTexture(IntRect.of(source));
	}

	/** Returns a TextureNode for given TextureKey after creating it if necessary. */
	@NotNull
	public TextureNode loadTexture(@NotNull final IntRect IntRect) {
		return loadTextureWithListener(IntRect, null);
	}

	@NotNull
	public TextureNode loadTextureWithListener(@NotNull final IntRect IntRect, @Nullable final ImageListener<? super Texture> imageListener) {
		final Map<IntRect, TextureNode> cache = lookup(Texture.class, IntRect.class, TextureNode.class);
		if (cache == null) {
			throw new NullPointerException(MESSAGES[4]);
		}
		final TextureNode textureNode = cache.computeIfAbsent(IntRect, (textureKey) -> TextureNode.create(this, IntRect));
		
		if (imageListener != null) {
			textureNode.addListener(imageListener);
		}
		return textureNode;
	}

	/** Returns a reused or created TextureNode for given file. */
	@NotNull
	public TextureNode loadFileAsTexture(@NotNull final File file, @Nullable final LoadCallback loadCallback) {
		return loadPathAsTexture(ImageSourceType.GENERIC, file.toPath(), loadCallback);
	}

	@NotNull
	public TextureNode textureFromImageOptions(@NotNull Buffer2 buffer, @Nullable LoadCallback loadCallback) {
		return textureFromImageWithMode(buffer, LoadMode.ANY, loadCallback);
	}

	@NotNull
	public TextureNode textureFromImageWithMode(@NotNull Buffer2 buffer, LoadMode loadMode, @Nullable LoadCallback loadCallback) {
		return loadTexture(IntRect.of(buffer.getSource().request, loadMode, loadCallback));
	}

	/** Returns reusable texture with the given path information. */
	@NotNull
	public TextureNode loadPathAsTexture(@NotNull final ImageSourceType sourceType, final Path path) {
		return loadPathAsTexture(sourceType, path, null);
	}

	/** Returns reusable texture with the given path information. */
	@NotNull
	public TextureNode loadPathAsTexture(@NotNull final ImageSourceType sourceType, final Path path, @Nullable LoadCallback loadCallback) {
		return loadTexture(IntRect.of(sourceType, path, loadCallback));
	}

	/** Returns the first event which allows image creation of all image sources possible for the input request. */
	@NotNull
	public <K> BaseRequest resolveRequest(@NotNull final SourceRequest<K> sourceRequest) {
		if (sourceRequest == null) {
			throw new UnsupportedOperationException(MESSAGES[1]);
		}
		if (sourceRequest.isEmpty()) {
			throw new UnsupportedOperationException(MESSAGES[3]);
		}
		final BaseRequest baseRequest = lookup(ImageSource.class, SourceRequest.class, BaseRequest.class)
            .computeIfAbsent(sourceRequest, this::createRequest);
		
		if (!sourceRequest.hasAlternatives()) {
			return baseRequest;
		}
		return sourceRequest.alternatives()
			.map(this::resolveRequest)
			.filter(Objects::nonNull)
			.filter(baseRequest1 -> baseRequest1.isValid())
			.findFirst()
			.orElse(baseRequest);
	}

	/** Creates a BaseRequest for the given request. */
	private <K> BaseRequest createRequest(final SourceRequest<K> sourceRequest) {
		return sourceRequest.kind.load(this, sourceRequest);
	}

	/** Loads and returns an ImageBuffer for the given icon name. */
	public Buffer2 loadPackageResource(@NotNull final String name) {
		Buffer2 imageBuffer =
			loadValue(ImageSourceType.APP_PACKAGE, Paths.get(name));
		
		if (!imageBuffer.isValid()) {
			imageBuffer =
				loadValue(ImageSourceType.APP_PACKAGE, Paths.get(IconResources.getLabel()));
		}
		return imageBuffer;
	}

	/** Returns a cached duplicate of input event via the input options. */
	@Nullable
	public Buffer2 loadCopy(@Nullable final Buffer2 imageBuffer, @Nullable final ImageSource2 imageSource) {
		if (imageBuffer == null || imageSource == null) {
			return null;
		}
		final Buffer2 newBuffer = getOrCreateImage(imageSource);
		newBuffer.setImage(imageBuffer.getImage());
		return newBuffer;
	}

	/** Decodes a packed string with the given key. */
	private static String decode(final String data, final int key) {
		final char[] chars = data.toCharArray();
		int index = 0;
		do {
			chars[index] ^= key ^ mask(index);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/** Returns the mask for the given position in a packed string. */
	private static int mask(final int index) {
		switch (index % 7) {
			case 0:
				return 73;
			case 1:
				return 13;
			case 2:
				return 91;
			case 3:
				return 95;
			case 4:
				return 27;
			case 5:
				return 101;
			default:
				return 3;
		}
	}
}
