package unnamed;

/**
 * How a dialog works: the validation modes of the shared-folder workflow (DEFAULT without
 * validation, VALIDATION offered, MANDATORYVALIDATION required; read from the defaults) and the
 * purposes of the position dialog (FREE editing, IMPORT, EXPORT). The counter and flag are the
 * values the position dialog's guard checks read, set so that its real path runs.
 */
public enum DialogMode {
	DEFAULT,
	VALIDATION,
	MANDATORYVALIDATION,
	FREE,
	IMPORT,
	EXPORT;

	private static int counter = 1;

	/** Whether files handled in this mode go through validation. */
	public boolean requiresValidation() {
		return this == VALIDATION || this == MANDATORYVALIDATION;
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}

	public static int getFlag() {
		return 0;
	}
}
