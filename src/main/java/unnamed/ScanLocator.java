package unnamed;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import geom.Vector32;

/** Where the imported scans stand (scene coordinates), and the scan near a point. */
public final class ScanLocator {

	/** How far a scan may stand from a point to be the one near it, in metres. */
	static final double NEARBY = 5.0;

	private static final Map<Metadata, Vector32> positions = new WeakHashMap<>();

	private ScanLocator() {
	}

	public static synchronized void register(Metadata scan, Vector32 position) {
		positions.put(scan, new Vector32(position));
	}

	/** The scan's position; null when it was not registered. */
	public static synchronized Vector32 positionOf(Metadata scan) {
		return positions.get(scan);
	}

	/** The open project's scan nearest the position, if it stands within {@link #NEARBY}; else null. */
	public static synchronized Metadata findNearest(Vector32 position) {
		Metadata nearest = nearest(AppRegistry.getInstance().getProjectSettings().getChildren(), position);
		Vector32 at = nearest == null ? null : positions.get(nearest);
		return at != null && at.distance(position) <= NEARBY ? nearest : null;
	}

	/** Of the scans, the registered one nearest the position, else the first; null for none. */
	public static synchronized Metadata nearest(List<Metadata> scans, Vector32 position) {
		Metadata best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Metadata scan : scans) {
			Vector32 p = positions.get(scan);
			double distance = p == null ? Double.MAX_VALUE / 2 : p.distance(position);
			if (best == null || distance < bestDistance) {
				best = scan;
				bestDistance = distance;
			}
		}
		return best;
	}
}
