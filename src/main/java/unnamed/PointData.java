package unnamed;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/** The points of a scene node as geometry: their positions and colours, made from samples. */
public class PointData {

	/** the scene node the points belong to; null for none */
	public Object node;
	/** the index of the points among their node's */
	public int index;
	/** the points' geometry; null when there were none */
	public Geometry geometry;
	private final String name;

	/**
	 * The count samples as geometry of the kind ({@link Handle#POINTS}); with colours unless plain, scaled to the
	 * count when sampled; flags (bits) kept for the node.
	 */
	public PointData(Stream<Sample> samples, int count, int kind, boolean plain, boolean sampled, int flags) {
		List<Sample> list = samples.limit(Math.max(count, 0)).collect(Collectors.toList());
		this.name = "points:" + list.size();
		if (kind != Handle.POINTS || list.isEmpty())
			return;
		PointArray points = new PointArray(list.size(), plain ? GeometryArray.COORDINATES
				: GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		for (int i = 0; i < list.size(); i++) {
			Sample s = list.get(i);
			points.setCoordinate(i, new double[] { s.getX(), s.getY(), s.getZ() });
			if (!plain) {
				int rgb = s.getRgb();
				points.setColor(i, new float[] { ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f });
			}
		}
		this.geometry = points;
	}

	public String getName() {
		return name;
	}

	/** Whether there are points to draw. */
	public boolean isValid() {
		return geometry != null;
	}
}
