package unnamed;

import static org.junit.jupiter.api.Assertions.*;


import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geom.Vector32;

/** The 3D cursor in the viewer window's views: a click on a view's canvas picks a point, the cursor goes there. */
class ViewerCursorTest {

	@Test
	void clickInThePanoramaPutsTheCursorSphereAndItsLineAtThePickedPoint() throws Exception {
		// shown, active, and its scene settled for picks
		PovPanel panorama = SphereItemTest.panorama();
		BufferedCanvas3D canvas = panorama.getView();
		int x = 40;
		int y = 30;
		// the point picked directly is the one the click must give.
		ClickEvent expected = panorama.pickAt(x, y, null, false, false, 0, false);
		assertNotNull(expected, "the panorama's picture is under the click");
		ViewerFixture.click(canvas, x, y);

		Cursor3D cursor = ViewerFixture.env().getCursor();
		assertSame(panorama, cursor.getTarget());
		// compared within 1e-9 in each coordinate.
		assertTrue(cursor.getPosition().epsilonEquals(expected.getPosition(), 1e-9), cursor.getPosition().toString());

		BranchGroup graphic = panorama.buildCameraScene(new BranchGroup());
		assertNotNull(graphic, "the view draws the cursor");
		Transform3D placed = new Transform3D();
		((TransformGroup) graphic.getChild(0)).getTransform(placed);
		Vector3d at = new Vector3d();
		placed.get(at);
		// compared as text, so both values go through Vector32's formatting.
		assertEquals(new Vector32(at.x, at.y, at.z).toString(), cursor.getPosition().toString());
		assertInstanceOf(Shape3D.class, graphic.getChild(1), "the line to the camera");
	}
}
