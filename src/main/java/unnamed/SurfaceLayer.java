package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;

import geom.Point3f;

/**
 * A layer of a frame's scene drawing the faces of a box (a {@link SurfaceBuilder}), e.g. the isolation layer a
 * tool view puts round the selected model (for the context's project).
 */
public class SurfaceLayer extends BranchGroup {

	private final boolean pickable;
	private SurfaceBuilder surface;

	public SurfaceLayer(AppContext context, Appearance appearance, boolean pickable, String name) {
		this.pickable = pickable;
		setName(name);
		// These capabilities let the layer be detached, and its children replaced while it is
		// live, as setSurface does.
		setCapability(BranchGroup.ALLOW_DETACH);
		setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		if (appearance != null) {
			// The given appearance is kept as user data and deep-copied at each setSurface, so the
			// original is not changed.
			setUserData(appearance);
		}
	}

	/** Draws the six faces of the box, shaded as the mode says (isolated: half transparent). */
	public void setSurface(SurfaceBuilder surface, RenderMode renderMode) {
		this.surface = surface;
		removeAllChildren();
		// 24 vertices are 6 faces of 4 corners; getBoundary must give four corners per face.
		QuadArray quads = new QuadArray(24, QuadArray.COORDINATES);
		int index = 0;
		for (int face = 0; face < 6; face++) {
			List<Point3f> corners = surface.getBoundary(face, false);
			for (Point3f corner : corners) {
				quads.setCoordinate(index++, corner);
			}
		}
		Appearance look = getUserData() instanceof Appearance given ? (Appearance) given.cloneNodeComponent(true) : new Appearance();
		// With no culling, the faces show from both inside and outside.
		look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
		// The fixed orange overrides any colouring of the given appearance.
		look.setColoringAttributes(new ColoringAttributes(1f, 0.6f, 0f, ColoringAttributes.SHADE_FLAT));
		if (renderMode == RenderMode.ISOLATE) {
			look.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5f));
		}
		Shape3D shape = new Shape3D(quads, look);
		shape.setPickable(pickable);
		addChild(shape);
	}

	public SurfaceBuilder getSurface() {
		return surface;
	}
}
