package unnamed;

import java.util.function.Supplier;

/**
 * Integer values packed in a bit stream, a given count of bits each, lowest bits first, read word by
 * word; each value is scaled and shifted. A stream goes on from the packet before: the bits left over
 * there ({@link #bitOffset}) start the first value here.
 */
class DerivedValues extends LazyValues {

	/** The bits carried over from the packet before. */
	final int bitOffset;
	private final int bits;
	private final Supplier<Number> words;
	private final int wordSize;
	private final double shift;
	private final double scale;
	private long buffer;
	private int buffered;

	DerivedValues(int bits, Supplier<Number> words, int capacity, int wordSize, DerivedValues started,
			double shift, double scale) {
		super(null, capacity);
		this.bits = bits;
		this.words = words;
		this.wordSize = wordSize;
		this.shift = shift;
		this.scale = scale;
		if (started != null) {
			this.buffer = started.buffer;
			this.buffered = started.buffered;
		}
		this.bitOffset = buffered;
	}

	@Override
	Number parse() {
		while (buffered < bits) {
			long word = words.get().longValue();
			if (wordSize < 64) {
				word &= (1L << wordSize) - 1;
			}
			buffer |= word << buffered;
			buffered += wordSize;
		}
		long raw = bits == 64 ? buffer : buffer & ((1L << bits) - 1);
		buffer = bits == 64 ? 0 : buffer >>> bits;
		buffered -= bits;
		return raw * scale + shift;
	}
}
