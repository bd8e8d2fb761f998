package unnamed;

/** An opaque flag of the packed code (see {@link FlagSource}). */
public final class Flag {

	// the flag's state, for the code that keeps one in a lambda
	private boolean value;

	/**
	 * Starts unset: a boolean field defaults to false.
	 */
	public Flag() {
	}

	public Flag(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public boolean isSet() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
