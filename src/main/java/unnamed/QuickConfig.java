package unnamed;

/** The settings the curve items start their processing runs and drawing with. */
public class QuickConfig {

	/** The patch's lower and upper depth limits and its smallest and largest size (metres). */
	public static double lowerLimit = -0.1;
	public static double upperLimit = 0.1;
	public static double minimum = 0.01;
	public static double maximum = 10.0;
	/** Whether runs use the fast mode (where the item supports it), record their steps, and may resize the patch. */
	public static boolean performanceMode = false;
	public static boolean recordDefault = false;
	public static boolean resizableDefault = true;
	/** How a run's result is shown: 0 not at all, 1 in the view. */
	public static int displayDefault = 1;
	/** Whether the curve items draw their end spheres. */
	public static boolean showEndpoints = true;
}
