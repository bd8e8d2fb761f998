package app.image;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.CollectionUtils;
import unnamed.Log;
import Registry2.NotNull;
import Registry2.Nullable;

/**
 * A paired mapping of keys to values, enabling lookup and reporting of resource records by their types.
 *
 * @param <D> data key
 * @param <R> resource record
 */
class ResourceCache<D extends CacheKey, R extends ImageEvent<?>> {
	/** The key type of this cache. */
	@NotNull
	private Class<D> keyType;

	/** The resource type of this cache. */
	@NotNull
	private Class<R> valueType;

	/** Thread-safe mapping of keys to resource values. */
	private final ConcurrentHashMap<D, R> entries;

	/** Packed message texts, decoded on class load. */
	private static final String[] MESSAGES;

	static {
		final String[] messages = new String[6];
		int count = 0;
		String data = ">.\011\011\001f\000,}\000VE#\015tcT_Nb\022 zT\033Z1\013l2TH\022~V,z\030V\001+\015qc]\036\000h\035PUf\022eeDN\001xG8$T]Nw\036,p\023\023Gq\023 z\021\014pTFRfZeu\021CU9V>.\011";
		int dataLength = data.length();
		int partLength = '-';
		int key = 98;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			messages[count++] = decode(data.substring(position, position + partLength), key);
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastPart) {
				// continue with the second packed part
				data = "[3F\013\016=I>>\037\025U#\034ceTZ\007b\015evRH\034*H{!\001\032K+Z\033\037<\015\177+KH\0247Y>)@\011\036=I$eTX\007\0103h\002EWu\0003";
				dataLength = data.length();
				partLength = '\u001f';
				key = 57;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		MESSAGES = messages;
	}

	/**
	 * Constructs new ResourceCache with paired key and resource types.
	 *
	 * @param keyType specific cached key type
	 * @param valueType specific cached resource type
	 */
	public ResourceCache(@NotNull final Class<D> keyType, @NotNull final Class<R> valueType) {
		this.keyType = Objects.requireNonNull(keyType);
		this.valueType = Objects.requireNonNull(valueType);
		this.entries = new ConcurrentHashMap<>();
	}

	/**
	 * Returns the entries if the given key type fits this cache's key type and the resource type matches,
	 * else null.
	 *
	 * @param keyClass cached key
	 * @param valueClass cached resource type
	 */
	@Nullable
	<D2 extends CacheKey, R2 extends ImageEvent<?>>
		Map<D, R> lookup(@NotNull final Class<D2> keyClass, @NotNull final Class<R2> valueClass) {
		if (!keyType.isAssignableFrom(keyClass) || valueClass != valueType) {
			return null;
		}
		return this.entries;
	}

	/** Clears cache entries. */
	public void clear() {
		entries.clear();
	}

	/** Returns number of entries. */
	public int size() {
		return entries.size();
	}

	/** Returns mapping entries. */
	public Set<Map.Entry<D, R>> getEntries() {
		return entries.entrySet();
	}

	/**
	 * Removes if entry has expired.
	 */
	public void expireEntries(final long timeout, final long longTimeout) {
		entries.values().removeIf(resource -> {
			resource.expire(timeout, longTimeout);
			return resource.isExpired();
		});
	}

	/**
	 * Releases each resource, logs the number and total size of loaded and non-loaded resources,
	 * and adds both counts to the given totals.
	 */
	public void reportStats(final boolean verbose,
													final AtomicLong generalSum, final AtomicLong globalSum) {
		long loadedSum = 0;
		int loadedCount = 0;
		long nonloadedSum = 0;
		int nonloadedCount = 0;
		
		for (final ImageEvent<?> resource : entries.values()) {
			if (resource.isLoaded()) {
				loadedSum += releaseEntry(resource);
				loadedCount++;
			} else {
				nonloadedSum += releaseEntry(resource);
				nonloadedCount++;
			}
		}
		Log.logger.debug(CollectionUtils.format(MESSAGES[0], valueType.getSimpleName(), loadedCount, CollectionUtils.formatBytes(loadedSum), nonloadedCount, CollectionUtils.formatBytes(nonloadedSum)));
		Log.logger.debug(MESSAGES[5]);
		generalSum.addAndGet(loadedCount);
		globalSum.addAndGet(nonloadedCount);
	}

	/**
	 * Evicts the given resource if possible, logs the outcome and returns the released size.
	 */
	static long releaseEntry(@NotNull final ImageEvent<?> resource) {
		long totalReleased = 0;
		if (resource.isEvictable()) {
			totalReleased = resource.evict(true);
			if (totalReleased > 0) {
				Log.logger.debug(CollectionUtils.format(MESSAGES[3],
                    System.identityHashCode(resource), resource.hashCode(), resource, CollectionUtils.formatBytes(totalReleased)));
			} else {
				Log.logger.debug(CollectionUtils.format(MESSAGES[1],
                    System.identityHashCode(resource), resource));
			}
		} else if (resource.isOrphaned()) {
			Log.logger.debug(CollectionUtils.format(MESSAGES[4], resource));
		} else {
			Log.logger.debug(CollectionUtils.format(MESSAGES[2], resource));
		}
		return totalReleased;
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
				return 39;
			case 1:
				return 124;
			case 2:
				return 22;
			case 3:
				return 81;
			case 4:
				return 67;
			case 5:
				return 97;
			default:
				return 20;
		}
	}
}
