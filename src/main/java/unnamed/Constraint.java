package unnamed;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickIntersection;
import org.jogamp.java3d.utils.picking.PickResult;

/** The view a scene is drawn in: where a world point lands on its canvas. */
public interface Constraint {

	/** The panel the view's canvas is shown in; null for a view not shown in a {@link Panel3D}. */
	default Object getElement() {
		return this instanceof java.awt.Component c ? javax.swing.SwingUtilities.getAncestorOfClass(Panel3D.class, c) : null;
	}

	/** The program's appearances, cached by the key of what each is made of. */
	AppearanceStyles APPEARANCE_STYLES = new AppearanceStyles();

	/** The appearance of the state, style and colour, as drawn in the view. */
	static org.jogamp.java3d.Appearance createAppearance(SelectionState state, String style, String type, String texture,
			java.awt.Color color, Constraint view, boolean shaded) {
		return APPEARANCE_STYLES.getAppearance(state, style, type, texture, color, view, shaded);
	}

	/** The canvas position, in pixels, of a point in world coordinates. */
	DoublePoint project(Vector32 point);

	/** Whether the view draws in perspective from its camera or orthographic along its view direction. */
	ProjectionType getProjectionType();

	/** Fills the view direction, the camera position and the up direction, in the location's frame (the scene's with null). */
	void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame);

	/** The scene point that the canvas pixel shows on the view's front plane (where an orthographic ray starts). */
	Vector32 projectPoint(int x, int y);

	/** The direction of the ray from the camera through the canvas pixel, in the location's frame (the scene's with null). */
	Vector3 projectDirection(int x, int y, Location frame);

	/** The camera position in the location's frame (the scene's with null). */
	Vector32 getOrigin(Location frame);

	/** The camera position: {@link #getOrigin(Location)}. */
	default Vector32 getTranslation(Location frame) {
		return getOrigin(frame);
	}

	/** The camera position, where pick rays start: {@link #getOrigin(Location)}. */
	default Vector32 getFocalPoint(Location frame) {
		return getOrigin(frame);
	}

	/** The view seen through this camera. */
	Flags getFlags();

	/** Picks the shapes of the view's scene under a canvas position. */
	PickCanvas getPickCanvas();

	/** What the view marks over its scene, in the location's frame (the scene's with null); none for a view that marks nothing. */
	default ViewLayers getLayers(Location frame) {
		return new ViewLayers(this);
	}

	/** The point the view has picked on a document; null for a view that keeps none. */
	default PickPoint getPickPoint() {
		return null;
	}

	/** The scene point where the pick's ray first meets the picked shape; null when it meets none. */
	default Vector32 getIntersection(PickResult result) {
		PickIntersection intersection = result.getClosestIntersection(getOrigin(null));
		return intersection == null ? null : new Vector32(intersection.getPointCoordinatesVW());
	}

	/** Casts rays into the view's scene from scene points. */
	default Picker getPicker() {
		return new Picker(this);
	}

	/** The first hit of the ray of the bounds (its first point and direction) on the view's shapes; null when it meets none. */
	default ClickEvent pickAt(ProjectedBounds ray, int priority, boolean retry, int tolerance, boolean all) {
		return getPicker().pick(ray.firstBounds, ray.firstTransform);
	}

	/** Casts rays into the scene of a view. */
	class Picker {
		private final Constraint view;

		public Picker(Constraint view) {
			this.view = view;
		}

		/** The first hit of the ray from the point in the direction on the view's shapes; null when it meets none. */
		public ClickEvent pick(Vector32 start, Vector3 direction) {
			PickCanvas canvas = view.getPickCanvas();
			canvas.setShapeRay(start, direction);
			PickResult result = canvas.pickClosest();
			if (result == null)
				return null;
			PickIntersection intersection = result.getClosestIntersection(start);
			if (intersection == null)
				return null;
			ClickEvent hit = new ClickEvent(new CandidateFactory(new Vector32(intersection.getPointCoordinatesVW())));
			hit.userData = result.getObject().getUserData();
			return hit;
		}
	}
}
