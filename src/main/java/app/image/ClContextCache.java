package app.image;

import java.util.Map;

import app.opencl.ClPlatform;
import unnamed.Handle;

/** Caches OpenCL contexts. */
public class ClContextCache extends CacheManager {
	/** Packed message text, decoded on class load. */
	private static final String MESSAGE = decode("Yn>\013kN\016TM>'tE\024ryjdxJ\003\177d", 25);

	/**
	 * Constructs new cache with OpenCL as the name.
	 */
	protected ClContextCache() {
		super("OpenCL");
	}

	/**
	 * Adds cache for ClContexts.
	 * Tied to the ClContextType as the key.
	 */
	@Override
	protected void init() {
		registry.put(ClContextType.class, new ResourceCache<>(ComponentHandler.class, ClContext.class));
	}

	/** The OpenCL platform whose selected device the contexts are made for. */
	public ClPlatform getDeviceSession() {
		return ClPlatform.getInstance();
	}

	/** Returns cached OpenCL context. */
	public ClContext getContext(final Handle handle) {
		final Map<ComponentHandler, ClContext> cache = lookup(ClContextType.class, ComponentHandler.class, ClContext.class);
		if (cache == null) {
			throw new NullPointerException(MESSAGE);
		}
		return cache.computeIfAbsent(handle.getHandler(), (final ComponentHandler handler) ->
				ClContext.create(handle));
	}

	/** Returns a fixed size of 1 GiB. */
	@Override
	public long usedMemory() {
		return 1024 * 1024 * 1024;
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
				return 14;
			case 1:
				return 24;
			case 2:
				return 7;
			case 3:
				return 93;
			case 4:
				return 2;
			case 5:
				return 50;
			default:
				return 121;
		}
	}
}
