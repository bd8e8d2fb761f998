package unnamed;

import java.util.function.Supplier;

/** The values of one field in one data packet of an E57 scan, read one by one as they are asked for. */
class LazyValues {

	private final Supplier<Number> parser;
	private final int count;
	private int read;

	LazyValues(Supplier<Number> parser, int count) {
		this.parser = parser;
		this.count = count;
	}

	/** Whether a value is left. */
	boolean hasNext() {
		return read < count;
	}

	Number next() {
		read++;
		return parse();
	}

	/** Reads the next value. */
	Number parse() {
		return parser.get();
	}
}
