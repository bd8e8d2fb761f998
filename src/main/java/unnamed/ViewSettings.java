package unnamed;

import java.util.ArrayList;

/**
 * The settings of the tag-tree tool ({@link MainController}): its columns, whether it hides empty rows, how deep it
 * expands, the labels of its filter, the icons its help text names, and the two scales of its toolbar spinners.
 * {@link #reload()} reads them anew from the program's settings (keys "tagtree.*").
 */
public class ViewSettings {

	/** The scales the spinners start from. */
	public static final double FIRST_SCALE_DEFAULT = 4, SECOND_SCALE_DEFAULT = 2;

	/** The icons of the help text: icon key to icon resource. */
	public static PropertyBag sortOrder = new PropertyBag();
	/** The parts of the last window made (table, view, panel, subtitle, title). */
	public static PropertyBag savedState;

	private static String[] columns;
	private static boolean hideEmpty;
	private static int depth = 1;
	private static String customLabels;
	private static final ArrayList<PropertyBag> favorites = new ArrayList<>();
	private static final PropertyBag defaults = new PropertyBag();
	private static double firstScale = FIRST_SCALE_DEFAULT;
	private static double secondScale = SECOND_SCALE_DEFAULT;

	static {
		reload();
	}

	/** Reads the settings anew from the program's settings. */
	public static void reload() {
		PropertyBag settings = AppSettings.settings;
		String text = settings == null ? null : settings.getString("tagtree.columns", null);
		columns = text == null || text.isEmpty() ? null : text.split(",");
		hideEmpty = settings != null && settings.getBoolean("tagtree.hideEmpty", false);
		depth = settings == null ? 1 : settings.getInt("tagtree.depth", 1);
		customLabels = settings == null ? null : settings.getString("tagtree.labels", null);
	}

	/** The columns of the tree ("id:title:width" each); null for the default one. */
	public static String[] getColumns() {
		return columns;
	}

	public static boolean isHideEmpty() {
		return hideEmpty;
	}

	/** How many levels of the tree are expanded at first. */
	public static int getDepth() {
		return depth;
	}

	/** The rows kept collapsed. */
	public static ArrayList<PropertyBag> getFavorites() {
		return favorites;
	}

	/** The markers' settings of the tree. */
	public static PropertyBag getDefaults() {
		return defaults;
	}

	/** The filter's labels, as one text; null for the default ones. */
	public static String getCustomLabels() {
		return customLabels;
	}

	public static double getFirstScale() {
		return firstScale;
	}

	public static double getSecondScale() {
		return secondScale;
	}

	static void setFirstScale(double scale) {
		firstScale = scale;
	}

	static void setSecondScale(double scale) {
		secondScale = scale;
	}
}
