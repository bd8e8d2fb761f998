package unnamed;

/** Comparisons within a tolerance. */
public final class Tolerance {

	private Tolerance() {
	}

	/** Whether the value lies within tol of zero. */
	public static boolean isClose(double value, double tol) {
		return Math.abs(value) <= tol;
	}
}
