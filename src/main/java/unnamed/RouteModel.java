package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geom.Point3f;
import geom.Vector32;

/** An outline found on a plane: its polylines (the outer one first) and the values to carry into its item. */
public class RouteModel {

	/** Values of the outline; once applied they are written into the item made from it. */
	public static class Attributes extends PropertyBag {
		private boolean applied;

		public void apply() {
			applied = true;
		}

		public boolean isApplied() {
			return applied;
		}
	}

	public List<Segment> segments = new ArrayList<>();
	public final Attributes attributes = new Attributes();

	/** The outer polyline (the first); with closed, ended at its first point. Null for none. */
	public Segment buildItem(boolean closed) {
		if (segments == null || segments.isEmpty())
			return null;
		Segment outer = segments.get(0);
		if (!closed || outer.count() == 0)
			return outer;
		Segment loop = new Segment(outer.getPoints());
		loop.addPoint(outer.pointAt(0));
		return loop;
	}

	/**
	 * The item of the outline: a flat item whose corners are the outer polyline's points, in the frame; the
	 * applied values set on it. Null when there is no polyline.
	 */
	public Attachment toAttachment(boolean closed, DialogRegistry registry, Frame2 frame, boolean locked, boolean visible) {
		Segment outer = buildItem(false);
		if (outer == null || outer.count() < 3)
			return null;
		SceneObject item = new SceneObject(registry, frame);
		List<Point3f> corners = new ArrayList<>();
		for (Point3f p : outer.getPoints())
			corners.add(frame == null ? p : new Point3f(Location.toLocal(new Vector32(p), frame)));
		item.resizeVertices(corners, null);
		item.setLocked(locked);
		if (attributes.isApplied())
			for (Map.Entry<Object, Object> e : attributes.entrySet())
				if (e.getValue() instanceof String || e.getValue() instanceof Number)
					item.setValue(String.valueOf(e.getKey()), e.getValue(), false);
		return item;
	}
}
