package unnamed;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickIntersection;
import org.jogamp.java3d.utils.picking.PickResult;

/** The view a scene is drawn in: where a world point lands on its canvas. */
public interface Constraint {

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

	/** The scene point where the pick's ray first meets the picked shape; null when it meets none. */
	default Vector32 getIntersection(PickResult result) {
		PickIntersection intersection = result.getClosestIntersection(getOrigin(null));
		return intersection == null ? null : new Vector32(intersection.getPointCoordinatesVW());
	}
}
