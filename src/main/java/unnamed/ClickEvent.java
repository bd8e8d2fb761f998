package unnamed;

import java.util.Comparator;
import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

/** A hit of a pick: where the mouse ray met the scene, what it met and how that was found. */
public class ClickEvent implements Registration, Component2 {

	private final CandidateFactory hit;
	private Object source;
	private SelectionKind kind;
	// the scene-graph user data of the node that was hit
	// guard of the pick checks: unset, each check reads its bounds first
	private static Logger2[] markers;

	public static void setMarkers(Logger2[] newMarkers) {
		markers = newMarkers;
	}

	public Object userData;
	// the view direction at the hit (panorama picks)
	public DoublePoint viewDirection;
	// the view the pick was made in; told to redraw when a tool takes the pick
	public Flags target;
	// the input event the hit came with; null for a plain pick
	private EventType eventType;

	public ClickEvent(CandidateFactory hit) {
		this.hit = hit;
	}

	/** A click of the given kind at the scene point (e.g. one a panel commits, or a tool's start point). */
	public ClickEvent(Vector32 point, EventType type) {
		this(new CandidateFactory(point));
		this.eventType = type;
	}

	public ClickEvent(ClickEvent other) {
		this.hit = other.hit;
		this.source = other.source;
		this.kind = other.kind;
		this.userData = other.userData;
		this.viewDirection = other.viewDirection;
		this.eventType = other.eventType;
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

	/** The hit point as a sample; null when the pick met nothing. */
	public Sample getSample() {
		Vector32 p = getNearestPoint();
		return p == null ? null : new PointSample(p);
	}
}
