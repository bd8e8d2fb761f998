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

	/** The appearance of a style drawn selected or hovered, with its transparency (-1 for none), as drawn in the view. */
	static org.jogamp.java3d.Appearance createStyledAppearance(String style, boolean selected, boolean hovered, float transparency,
			String type, String texture, java.awt.Color color, Constraint view, boolean shaded) {
		return APPEARANCE_STYLES.createStyledAppearance(style, selected, hovered, transparency, type, texture, color, view, shaded);
	}

	/** {@link #createStyledAppearance}. */
	static org.jogamp.java3d.Appearance createAppearance(String style, boolean selected, boolean hovered, float transparency,
			String type, String texture, java.awt.Color color, Constraint view, boolean shaded) {
		return createStyledAppearance(style, selected, hovered, transparency, type, texture, color, view, shaded);
	}

	/** The colour an item of the colour is drawn with in the state and style (the appearance's, when it has a material). */
	static java.awt.Color resolveColor(SelectionState state, String style, java.awt.Color color,
			org.jogamp.java3d.Appearance appearance, Constraint view) {
		return AppearanceStyles.getLabelColor(state, style, color, appearance);
	}

	/** {@link #resolveColor}. */
	static java.awt.Color getNamedColor(SelectionState state, String style, java.awt.Color color,
			org.jogamp.java3d.Appearance appearance, Constraint view) {
		return resolveColor(state, style, color, appearance, view);
	}

	/** The colour an item of the colour is drawn with in the state and style: {@link #resolveColor}. */
	static java.awt.Color colorFor(SelectionState state, String style, java.awt.Color color,
			org.jogamp.java3d.Appearance appearance, Constraint view) {
		return resolveColor(state, style, color, appearance, view);
	}

	/** The colour a style gives in the state (null when the style names none), as drawn in the view. */
	static geom.Color3f2 findStyleColor(SelectionState state, String style, org.jogamp.java3d.Appearance appearance,
			Constraint view) {
		return appearance != null || AppearanceStyles.LABEL_COLORS.containsKey(style)
				? AppearanceStyles.getNamedVector(state, style, java.awt.Color.WHITE, appearance) : null;
	}

	/** {@link #findStyleColor}. */
	static geom.Color3f2 styleFor(SelectionState state, String style, org.jogamp.java3d.Appearance appearance, Constraint view) {
		return findStyleColor(state, style, appearance, view);
	}

	/** The key items look their colours up under in this view: the kind of its projection. */
	default String getViewKey() {
		return String.valueOf(getProjectionType());
	}

	/** {@link #getViewKey()}. */
	default String getViewName() {
		return getViewKey();
	}

	/** The state of the view (its display mode): {@link #getContext()}. */
	default ViewState getViewState() {
		return getContext();
	}

	/** The canvas position, in pixels, of a point in world coordinates. */
	DoublePoint project(Vector32 point);

	/** Whether the view draws in perspective from its camera or orthographic along its view direction. */
	ProjectionType getProjectionType();

	/** Fills the view direction, the camera position and the up direction, in the location's frame (the scene's with null). */
	void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame);

	/** The scene point that the canvas pixel shows on the view's front plane (where an orthographic ray starts). */
	Vector32 projectPoint(int x, int y);

	/** The scene point the canvas pixel shows: {@link #projectPoint(int, int)}. */
	default Vector32 unproject(int x, int y) {
		return projectPoint(x, y);
	}

	/** The view direction, camera position and up direction: {@link #getViewVectors}. */
	default void computeRay(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
		getViewVectors(direction, position, up, frame);
	}

	/** The direction of the ray from the camera through the canvas pixel, in the location's frame (the scene's with null). */
	Vector3 projectDirection(int x, int y, Location frame);

	/** {@link #projectDirection(int, int, Location)}. */
	default Vector3 toDirection(int x, int y, Location frame) {
		return projectDirection(x, y, frame);
	}

	/** The view's camera, in the location's frame (the scene's with null), for pick rays. */
	default Camera getCamera(Location frame) {
		return new Camera(this);
	}

	/** Casts the pick rays of a view's canvas pixels. */
	class Camera {
		private final Constraint view;

		public Camera(Constraint view) {
			this.view = view;
		}

		/**
		 * Fills the ray through the pixel (x + dx, y + dy), in the location's frame: where it starts (the camera,
		 * or the front plane of an orthographic view), a point one unit along it, its unit direction and the
		 * view's up direction.
		 */
		public void computePickRay(int x, int y, int dx, int dy, Location frame, Vector32 start, Vector32 end,
				Vector3 direction, Vector3 up) {
			Vector3 d = view.projectDirection(x + dx, y + dy, frame);
			Vector32 origin = view.getProjectionType() == ProjectionType.ORTHOGRAPHIC
					? Location.toLocal(view.projectPoint(x + dx, y + dy), frame)
					: view.getOrigin(frame);
			d.normalize();
			start.set(origin);
			direction.set(d);
			end.set(origin.x + d.x, origin.y + d.y, origin.z + d.z);
			view.getViewVectors(new Vector3(), new Vector32(), up, frame);
		}
	}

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

	/** The state of the view (its display mode); null without a view. */
	default ViewState getContext() {
		Flags flags = getFlags();
		return flags == null ? null : flags.getViewState();
	}

	/** {@link #getContext()}. */
	default ViewState getMode() {
		return getContext();
	}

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
