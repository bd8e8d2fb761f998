package unnamed;

import Registry2.Nullable2;

public class Stopwatch
{

	protected long startTime = System.currentTimeMillis();

	public long checkpoint(final @Nullable2 String text)
	{
		return checkpointAbove(text, 0L);
	}

	public long checkpointAbove(final @Nullable2 String text, final long thresholdMs)
	{
		final long curTime = System.currentTimeMillis();
		final long timeSpan = curTime - startTime;

		if (timeSpan >= thresholdMs) report(timeSpan, text);

		return curTime;
	}

	public long elapsed()
	{
		return System.currentTimeMillis() - startTime;
	}

	public long reset(final @Nullable2 String text)
	{
		return resetAbove(text, 0L);
	}

	public long resetAbove(final @Nullable2 String text, final long thresholdMs)
	{
		final long result = checkpointAbove(text, thresholdMs);
		startTime = result;
		return result;
	}

	protected void report(final long timeSpan, @Nullable2 String text) // hook
	{
		if (text == null) text = strings[1];
		Logging.LOGGER.warn(text + strings[0] + Logging.formatDuration(timeSpan));
	}

	private static final String[] strings;

	private static Logger2[] timers;

	public static void setTimers(Logger2[] timers) {
		Stopwatch.timers = timers;
	}

	public static Logger2[] getTimers() {
		return timers;
	}

	static
	{
		final String[] decoded = new String[2];
		setTimers(null);
		decode("\030\000\014gL4+W3}\002T<6A", '\u0002', 63, decoded);
		strings = decoded;
	}

	/**
	 * Unmasks the length-prefixed chunks of {@code source} into {@code target}.
	 */
	private static void decode(final String source, char chunkLength, final int key, final String[] target)
	{
		final int[] mask = { 29, 31, 106, 100, 27, 105, 38 };
		int index = 0;
		int position = -1;
		while (true)
		{
			position++;
			final char[] chars = source.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] ^= key ^ mask[i % 7];
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= source.length()) return;
			chunkLength = source.charAt(position);
		}
	}
}
