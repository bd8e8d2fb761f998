package unnamed;

/** How measures are shown: in metric units, or in feet and inches. */
public class DisplaySettings {

	public static boolean metric = true;
}
