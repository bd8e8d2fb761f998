/*
 * Keeps a registry of resource caches keyed by class and expires stale entries from them on a
 * schedule. The constructor starts a single-thread scheduler that runs sweep, then calls the
 * subclass init hook. Each sweep asks the subclass for its used memory, turns that into a maximum
 * age with maxAgeFor, and passes the resulting cutoff time to every registered cache. An
 * AtomicBoolean marks a sweep in progress; sweep returns at once when it cannot claim it, and
 * sweepIfIdle either waits on that flag or runs a sweep itself. A static block fills the message
 * table and builds the shared defaultStore and monitor.
 */
package app.image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import Registry2.NotNull;
import Registry2.Nullable;
import unnamed.CollectionUtils;
import unnamed.Log;
import unnamed.Stopwatch;

public abstract class CacheManager {

	@NotNull
	protected final Map<Class<?>, ResourceCache<?, ?>> registry;

	/**
	 * Base age in milliseconds; maxAgeFor scales it down by memory tier before each sweep uses it.
	 */
	private long maxAge;

	@NotNull
	protected final ScheduledExecutorService scheduler;

	@NotNull
	static final Executor executor;

	private final String name;

	/**
	 * Set while a sweep is in progress, and read by sweepIfIdle.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);


	public String toString() {
		return name;
	}

	protected CacheManager(String name) {
		// The static block sets defaultTtl to 3000 before it builds defaultStore, so this
		// constructor applies a 3000 ms base age.
		this(name, defaultTtl, TimeUnit.MILLISECONDS);
	}

	protected CacheManager(String name, long time, @NotNull TimeUnit timeUnit) {
		this.name = name;
		// The age is stored in milliseconds, so 5 with TimeUnit.SECONDS becomes 5000.
		maxAge = timeUnit.toMillis(time);
		registry = new ConcurrentHashMap<>();
		scheduler = Executors.newSingleThreadScheduledExecutor(CacheThread::new);
		// The first sweep runs one second after construction and then every four seconds. A
		// scheduled task that throws is not run again, which is why sweep catches its own
		// exceptions.
		scheduler.scheduleAtFixedRate(this::sweep, 1, 4, TimeUnit.SECONDS);
		// init runs inside the base constructor, so the subclass's field initializers have not run
		// yet when it is called.
		init();
	}

	protected abstract void init();

	/**
	 * Half the processor count, but never below 1. For example, 1 CPU gives 0, which is raised to
	 * 1, and 8 CPUs give 4.
	 */
	protected static int poolSize() {
		return Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
	}

	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}

	/**
	 * With 0, every tier of maxAgeFor yields 0, so the cutoff handed to expireEntries equals the
	 * current time.
	 */
	public void disableMaxAge() {
		maxAge = 0;
	}

	public long getMaxAge() {
		return maxAge;
	}

	public void evictAll() {
		evict(true);
	}

	/**
	 * All caches add into the same two counters, so the logged figures are totals. When
	 * approximate is true only the removed count is logged; otherwise the freed count is logged as
	 * well.
	 */
	public void evict(boolean approximate) {
		// AtomicLong lets the lambda below add to counters that it cannot reassign.
		AtomicLong removed = new AtomicLong(0);
		AtomicLong freed = new AtomicLong(0);

		Log.logger.debug(messages[0]);
		registry.forEach((baseResource, repository) -> {
			repository.reportStats(approximate, removed, freed);
		});
		if (approximate)
			Log.logger.debug(CollectionUtils.format(messages[1],
						new Object[] {CollectionUtils.formatNumber(removed.get())}));
		else
			Log.logger.debug(CollectionUtils.format(messages[2],
						new Object[] {CollectionUtils.formatNumber(removed.get()),
						CollectionUtils.formatNumber(freed.get())}));
		Log.logger.debug(messages[9]);
	}

	/**
	 * Collects expired resources
	 */
	void sweep() {
		Stopwatch timer = new Stopwatch();
		long usedMemory;
		long maxAge;
		long absAge;
		long time;

		try {
			// If another sweep holds the flag, this call returns without doing anything.
			if (!running.compareAndSet(false, true))
				return;

			usedMemory = usedMemory();
			maxAge = maxAgeFor(usedMemory);
			time = System.currentTimeMillis();
			// Entries older than this cutoff are due. For example, at time 10,000 with an age of
			// 50, the cutoff is 9,950.
			absAge = time - maxAge;

			registry.values().forEach(repository -> repository.expireEntries(absAge, time));
		} catch (Exception e) {
			// Logging the exception instead of rethrowing it keeps the fixed-rate schedule alive.
			Log.logger.debug(Log.describe(e));
		} finally {
			running.set(false);
		}
		timer.resetAbove(messages[4], 1500);
	}


	public abstract long usedMemory();

	/**
	 * The age grows with memory use. Below 134,217,728 it is 0, below 536,870,912 it is maxAge/60,
	 * and below 1,073,741,824 it is maxAge/5. For example, with maxAge 3000 and memory
	 * 300,000,000, the result is 50.
	 */
	protected long maxAgeFor(long memory) {
		if (memory < 0x08000000)
			return 0;
		else if (memory < 0x20000000)
			return maxAge / 60;
		else if (memory < 0x40000000)
			return maxAge / 5;
		return maxAge;
	}

	public static boolean isCacheThread() {
		Thread thread = Thread.currentThread();

		// True only for a CacheThread that CacheThread.isActive also accepts.
		return thread instanceof CacheThread
				&& CacheThread.isActive(thread);
	}

	@Nullable
	protected <D extends CacheKey, K extends D, R extends ImageEvent<?>>
	Map<K, R> lookup(@NotNull Class<?> clazz, @Nullable Class<? extends D> class1, @Nullable Class<R> class2) {
		// clazz must have a registered cache; otherwise get returns null and this call throws
		// NullPointerException. The cast is unchecked, so mismatched type arguments surface only
		// where the entries are used.
		return (Map<K, R>) registry.get(clazz).lookup(class1, class2);
	}
	/**
	 * Default time, in milliseconds, to keep unused resources in cache
	 */
	private static long defaultTtl;

	public static final ImageCache defaultStore;
	public static final ClContextCache monitor;

	protected void flushAll() {
		for (ResourceCache<?, ?> repository : registry.values()) {
			repository.clear();
		}
	}
	/**
	 * Always reads defaultStore's registry, whichever manager it is called through.
	 */
	@NotNull
	public static List<String> dump(@NotNull Class<?> itemType)
	{
		ResourceCache<?, ?> store;

		store = defaultStore.registry.get(itemType);
		if (store == null) {
			Log.logger.error((new StringBuilder(messages[8]))
					.append(itemType.getSimpleName())
					.toString());
			// An unregistered type is logged as an error and yields an empty list rather than
			// null.
			return new ArrayList<>();
		}

		List<Map.Entry<?, ?>> entries;
		int size;
		// The size and a copy of the entries are taken under the store's lock, so formatting runs
		// without holding it.
		synchronized (store)
		{
			size = store.size();
			entries = new ArrayList<>(store.getEntries());
		}
		List<String> results = new ArrayList<>(size + 1);

		// The first line carries the entry count, and the numbered lines follow it starting at 1.
		results.add((new StringBuilder(messages[7]))
				.append(size)
				.append("\n")
				.toString());

		int x = 1;
		for (Map.Entry<?, ?> entry : entries) {
			String key = entry.getKey().toString();
			// The value's text has every occurrence of messages[5] removed before it is formatted.
			String val = entry.getValue().toString()
					.replace(messages[5], "");
			results.add(String.format(messages[6], x, val, key));

			x++;
		}

		return results;
	}

	/**
	 * Always returns true. If a sweep holds the flag, this spins with Thread.yield until the flag
	 * clears and does not sweep itself. Otherwise it sweeps, and that sweep may still return early
	 * if another thread claims the flag first.
	 */
	public boolean sweepIfIdle() {
		if (running.get()) {
			while (running.get())
				Thread.yield();
			return true;
		}
		sweep();
		return true;
	}

	private static final String[] messages;
	static {
		// decodes two packed strings; each part's length follows the previous part
		String[] strings = new String[10];
		// Each part's characters are XORed with key ^ mask, where the mask cycles through seven
		// values by index. The first part's length is fixed, and each later length is read from
		// the character that follows the part before it.
		int n = 0;
		String s = "Cm/eG+ga;%gP*lb;4c@-|tx#u\010blp~4\177\0230lut3tP')rb6c\0230lvt4r@b~nz2&Z6)`i#cWx\034Cm/eG'm&`v{\023.fg\177#b\0230lut3tP'z-Cm/eG'm&`v{\023.fg\177#b\023#gb;=7Nb|hw)gW'm&i#u\\7{e~5";
		int length = s.length();
		int partLength = 69;
		int position = -1;
		int key = 106;
		boolean secondPart = false;
		while (true) {
			// Starting at -1, this increment lands on 0 the first time. On later passes it skips
			// the length character.
			position++;
			char[] chars = s.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 89;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 99;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[n++] = new String(chars).intern();
			position += partLength;
			if (position < length) {
				partLength = s.charAt(position);
				continue;
			}
			// After both packed strings are used up the loop ends. Otherwise it moves to the
			// second string, which has its own starting length and key.
			if (secondPart)
				break;
			s = "qH\031_h\017\027YK\034\030y\031OLP\012]~\\TYF\020]\013{D\033Ph\\DO@\035H\012YU\010\026d\021V_@V\014\035\021\034\030(\017\027\004\010X\035~\020{D\033Ph\030\027]K\014Jd\031D\002\005\037vJX[l\037_]\005\036W\177\\E]V\027M\177\037RK\005\027^-\010NH@X\015}S\021[y\025XV\005\034Wc\031";
			length = s.length();
			partLength = 25;
			position = -1;
			key = 84;
			secondPart = true;
		}
		// messages must be assigned before defaultStore, because defaultStore is built with
		// messages[3].
		messages = strings;
		executor = CacheThread.executor;
		defaultTtl = 3000L;
		defaultStore = new ImageCache(messages[3]);
		monitor = new ClContextCache();
	}
}
