package unnamed;

import geom.SketchPoint;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;

/** A line sketched in a 3D view: its points in scene coordinates, the point selected and the lengths of its segments. */
public class Sketch3D {

	private final Location view;

	private final List<SketchPoint> points = new ArrayList<>();

	private final List<Float> segmentLengths = new ArrayList<>();

	private int selectedIndex = -1;

	public Sketch3D(Location view) {
		this.view = view;
	}

	/** The frame of the view the sketch is drawn in. */
	public Location getView() {
		return view;
	}

	/** The point at the index, in the view's frame when inView is set; null past the last point. */
	public SketchPoint getPoint(int index, boolean inView) {
		if (index < 0 || index >= points.size())
			return null;
		SketchPoint point = points.get(index);
		if (!inView || view == null)
			return point;
		Vector32 local = view.toLocal(new Vector32(point), true);
		SketchPoint result = new SketchPoint();
		result.set(local);
		return result;
	}

	/** The index of the selected point; -1 when none is. */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Forgets the segment lengths measured so far. */
	public void clearSegmentLength() {
		segmentLengths.clear();
	}
}
