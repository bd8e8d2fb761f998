package unnamed;

/** The values of the options dialog: general switches, sizes and cache options. */
public class SettingsData {

	public boolean advanced;
	public boolean shadow;
	public boolean border;
	public boolean remember;
	public String name = "";
	public boolean ignoreCase;
	public boolean matchCase;
	public boolean sort;
	public boolean trim;
	public boolean wrap;
	public boolean hide;
	public boolean tip;
	public boolean notice;
	public boolean flag;
	public boolean debug;
	public boolean auto;
	public boolean flush;
	public boolean trace;
	public boolean compress;
	public boolean persist;
	public boolean enable;
	// sizes, within the ranges of the dialog's spinners
	public int width = 512;
	public int size = 8192;
	public int limit = 0x4A;
	public int level = 255;
	public int maxCache = 4096;

	/** The width from which an image is imported as a UHD scan, not a panorama (only when large images are allowed). */
	public static int maxImageWidth = 16384;

	public static int getMaxImageWidth() {
		return maxImageWidth;
	}
	/** The turn, in radians: 0, -pi/2, pi/2 or pi. */
	public double angle;
}
