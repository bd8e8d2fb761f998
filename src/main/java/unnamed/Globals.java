package unnamed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The settings of the patches (how they scan their height maps, draw, and are projected) and their partners. */
public class Globals {

	/** The limit of a patch's offset from its partner: this factor of their distance along the normal, at most limitMax (metres). */
	public static double limitFactor = 1.0;
	public static double limitMax = 0.1;
	/** Whether patches draw the shape of their base. */
	public static boolean showBaseShape = true;
	/** The margin round a patch its height map is scanned in, and the step of the scan (metres). */
	public static double scanMargin = 0.01;
	public static double scanResolution = 0.005;
	/** The projector that makes a patch's height map: its near and far limits along the normal, its step and width. */
	public static double projectorNear = -0.05;
	public static double projectorFar = 0.05;
	public static double projectorStep = 0.001;
	public static double projectorWidth = 0.5;
	/** Whether the projector filters, smooths, fills holes and keeps outliers. */
	public static boolean filterEnabled = true;
	public static boolean smoothing = false;
	public static boolean fillHoles = true;
	public static boolean keepOutliers = false;

	private static final Map<Document3, Document3> partners = new ConcurrentHashMap<>();
	private static final Map<String, Set<Document3>> links = new ConcurrentHashMap<>();

	/** Makes the two items partners (the two sides of a plate, say). */
	public static void setPartners(Document3 a, Document3 b) {
		partners.put(a, b);
		partners.put(b, a);
	}

	/** The item's partner; null for none. */
	public static Document3 partnerOf(Document3 item) {
		return item == null ? null : partners.get(item);
	}

	/** Puts the item in the link of the key (a joint it takes part in). */
	public static void link(String key, Document3 item) {
		links.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(item);
	}

	/** True when the item takes part in the link of the key. */
	public static boolean isLinked(String key, Document3 item) {
		Set<Document3> items = links.get(key);
		return items != null && items.contains(item);
	}
}
