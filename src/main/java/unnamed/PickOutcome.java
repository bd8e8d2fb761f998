package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Vector32;

/** What a pick under the mouse found: the point, the object hit, the snapped point and the candidates looked at. */
public class PickOutcome {

	/** How often the mouse met the current drawing's points, edges, bounds and surface, and what it met. */
	public static class TargetHits {
		private int pointHits;
		private int edgeHits;
		private int boundsHits;
		private int surfaceHits;
		private final List<Object> sources = new ArrayList<>();

		public void setPointHits(int pointHits) {
			this.pointHits = pointHits;
		}

		public void setEdgeHits(int edgeHits) {
			this.edgeHits = edgeHits;
		}

		public void setBoundsHits(int boundsHits) {
			this.boundsHits = boundsHits;
		}

		public void setSurfaceHits(int surfaceHits) {
			this.surfaceHits = surfaceHits;
		}

		public void addSource(Object source) {
			sources.add(source);
		}

		@Override
		public String toString() {
			return "points " + pointHits + ", edges " + edgeHits + ", bounds " + boundsHits + ", surface " + surfaceHits
					+ ", sources " + sources;
		}
	}

	public final TargetHits targetHits = new TargetHits();
	// hits count whatever their depth
	public boolean ignoreDepth;
	public boolean found;
	public Vector32 point;
	// the object the pick chose
	public Object target;
	public boolean snapped;
	public boolean placeholder;
	// the point lies on geometry (not on a placeholder)
	public boolean geometry;
	public boolean pickable;
	public Object attachment;
	public Vector32 attachmentPoint;
	public SceneNode sceneNode;
	public Vector32 sceneNodePoint;
	public Object sceneNodeUserData;
	public Object source;
	public Object userData;
	public Constraint constraint;
	// snapping: the point before the snap, the snapped point, the snap margin and where the ray starts
	public Vector32 originalPoint;
	public Vector32 snapPoint;
	public double margin;
	public Vector32 focalPoint;

	private ClickEvent selection;
	private ClickEvent candidate;
	private final List<ClickEvent> candidates = new ArrayList<>();

	/** The view's own pick, kept unless a better hit replaces it. */
	public void setSelection(ClickEvent selection) {
		this.selection = selection;
	}

	/** The candidate the chosen point came from. */
	public void setCandidate(ClickEvent candidate) {
		this.candidate = candidate;
	}

	/** The hits the pick weighs, filled while picking. */
	public List<ClickEvent> getCandidates() {
		return candidates;
	}

	public boolean isValid() {
		return found;
	}

	@Override
	public String toString() {
		return "found " + found + " at " + point + " on " + target + (snapped ? " (snapped)" : "");
	}
}
