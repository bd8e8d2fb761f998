package unnamed;

/** A mutable count, for lambdas and helpers that tally as they go. */
public class Counter {

	private int value;

	public Counter() {
		this(0);
	}

	public Counter(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public void reset(int value) {
		this.value = value;
	}

	/** Adds one and gives the new count. */
	public int increment() {
		return ++value;
	}
}
