package unnamed;

import java.util.List;

/** Compares a panel's size with the size measured on it. */
public class SizeCheck {

	/**
	 * True when the measured spans match the size within the tolerance, either way round (a panel turned a quarter turn
	 * measures the same). The problems found are added to the list, when one is given.
	 */
	public static boolean matches(double sizeX, double sizeY, double spanX, double spanY, double tolerance, List<String> problems) {
		boolean straight = Math.abs(sizeX - spanX) <= tolerance && Math.abs(sizeY - spanY) <= tolerance;
		boolean turned = Math.abs(sizeX - spanY) <= tolerance && Math.abs(sizeY - spanX) <= tolerance;
		if (!straight && !turned && problems != null)
			problems.add(String.format(java.util.Locale.US, "size %.3f x %.3f, measured %.3f x %.3f", sizeX, sizeY, spanX, spanY));
		return straight || turned;
	}
}
