package unnamed;

import geom.Point3f;
import geom.Vector32;

/** Lays an outline onto a frame for texturing: its polylines in the frame's coordinates. */
public final class TextureProjector {

	private TextureProjector() {
	}

	/** The outline's polylines taken into the frame; its values go along. Null for no outline. */
	public static RouteModel projectItem(RouteModel route, Frame2 frame, BuildRequest request, boolean keepValues) {
		if (route == null)
			return null;
		RouteResult projected = new RouteResult(request);
		for (Segment s : route.segments) {
			Segment local = new Segment();
			for (Point3f p : s.getPoints())
				local.addPoint(new Point3f(frame == null ? new Vector32(p) : Location.toLocal(new Vector32(p), frame)));
			projected.segments.add(local);
		}
		if (keepValues)
			projected.attributes.putAll(route.attributes);
		return projected;
	}
}
