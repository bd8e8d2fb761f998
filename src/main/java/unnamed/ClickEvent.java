package unnamed;

import java.util.Comparator;
import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

/** A hit of a pick: where the mouse ray met the scene, what it met and how that was found. */
public class ClickEvent {

	private final CandidateFactory hit;
	private Object source;
	private SelectionKind kind;
	// the scene-graph user data of the node that was hit
	public Object userData;
	// the view direction at the hit (panorama picks)
	public DoublePoint viewDirection;

	public ClickEvent(CandidateFactory hit) {
		this.hit = hit;
	}

	public ClickEvent(ClickEvent other) {
		this.hit = other.hit;
		this.source = other.source;
		this.kind = other.kind;
		this.userData = other.userData;
		this.viewDirection = other.viewDirection;
	}

	public CandidateFactory getHit() {
		return hit;
	}

	/** The hit point (the ray's point nearest the camera on what it met). */
	public Vector32 getNearestPoint() {
		return hit == null ? null : hit.getPoint();
	}

	/** What the ray met: the hit and its point. */
	public CandidateFactory getTarget() {
		return hit;
	}

	public Vector32 getPosition() {
		return getNearestPoint();
	}

	public Vector32 getPoint() {
		return getNearestPoint();
	}

	public Object getSource() {
		return source;
	}

	public SelectionKind getKind() {
		return kind;
	}

	/** Sets what was hit and how it was picked. */
	public void setSource(Object source, SelectionKind kind) {
		this.source = source;
		this.kind = kind;
	}

	/** Sorts the hits by the distance of their points to the given point, nearest first; hits without a point last. */
	public static void sortByDistance(List<ClickEvent> hits, Vector32 from) {
		hits.sort(Comparator.comparingDouble(e -> e.getNearestPoint() == null ? Double.POSITIVE_INFINITY
				: VectorMath.distance(from, e.getNearestPoint())));
	}
}
