package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import geom.DoublePoint;
import geom.Vector32;

/** What a view marks over its scene at scene points (handles, markers of attachments); picks find them on the canvas. */
public class ViewLayers {

	private final Constraint view;
	/**
	 * Insertion order is kept. Adding a target again replaces its point but keeps its place.
	 */
	private final Map<PickTarget, Vector32> marks = new LinkedHashMap<>();

	public ViewLayers(Constraint view) {
		this.view = view;
	}

	/** Marks the target at the scene point. */
	public void add(PickTarget target, Vector32 point) {
		marks.put(target, point);
	}

	/**
	 * The marks the filter takes that lie within tolerance pixels of the canvas position, as hits at their scene
	 * points; all of them, or only the one nearest the position.
	 */
	public List<ClickEvent> pick(int x, int y, Flags flags, Predicate<PickTarget> filter, double tolerance,
			boolean nearestOnly) {
		List<ClickEvent> hits = new ArrayList<>();
		double nearest = Double.POSITIVE_INFINITY;
		for (Map.Entry<PickTarget, Vector32> mark : marks.entrySet()) {
			if (filter != null && !filter.test(mark.getKey())) {
				continue;
			}
			DoublePoint screen = view.project(mark.getValue());
			// A mark that does not project onto the canvas is skipped.
			if (screen == null) {
				continue;
			}
			double d = screen.distance(new DoublePoint(x, y));
			// The tolerance is inclusive. With nearestOnly only a strictly nearer mark replaces
			// the hit, so in a tie the earlier mark wins.
			if (d > tolerance || nearestOnly && d >= nearest) {
				continue;
			}
			ClickEvent hit = new ClickEvent(new CandidateFactory(new Vector32(mark.getValue())));
			hit.setSource(mark.getKey(), SelectionKind.ITEM);
			hit.userData = mark.getKey();
			if (nearestOnly) {
				hits.clear();
				nearest = d;
			}
			hits.add(hit);
		}
		return hits;
	}
}
