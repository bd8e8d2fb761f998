package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;

/** The point clouds of the 3D views: their points from samples, drawn at the size the view settings give. */
class PointCloudLayerTest {

	@Test
	void pointSizeFollowsTheViewSettingsWhenTheyAreApplied() throws Exception {
		AppContext4 env = ViewerFixture.env();
		// The settings are a shared instance, so the old thickness is kept for the finally.
		float before = XmlSettings.getInstance().getThickness();
		try {
			XmlSettings.getInstance().setThickness(4f);
			// Starting at size 1 shows that the event, not a leftover value, set 4.
			PointCloudGroup.setPointSize(1f);
			env.fireEvent(EventKind.ON_UPDATE_GRAPHICAl_SETTINGS, null);
			assertEquals(4f, PointCloudGroup.getPointAttributes().getPointSize(), 1e-6);
		} finally {
			XmlSettings.getInstance().setThickness(before);
			// The event is fired again so the restored thickness reaches the point attributes too.
			env.fireEvent(EventKind.ON_UPDATE_GRAPHICAl_SETTINGS, null);
		}
	}

	@Test
	void samplesBecomeColouredPointsInASceneNodeGroup() throws Exception {
		// Colours are 0xRRGGBB, so 0x00FF00 becomes (0, 1, 0) at index 1.
		List<Sample> samples = List.of(new Sample(0, 0, 0, 0xFF0000), new Sample(1, 2, 3, 0x00FF00));
		PointCloudGroup cloud = new PointCloudGroup(samples, AppEnvironment.getInstance().getLocation());
		Shape3D shape = (Shape3D) cloud.getChild(0);
		GeometryArray points = (GeometryArray) shape.getGeometry();
		assertEquals(2, points.getVertexCount());
		float[] colour = new float[3];
		points.getColor(1, colour);
		assertArrayEquals(new float[] { 0, 1, 0 }, colour, 1e-6f);
		// The bounds' max z comes from the second sample's z of 3.
		assertEquals(3.0, cloud.getSceneState().getMax().z, 1e-9);
		SceneNodeGroup group = new SceneNodeGroup();
		group.addObject(cloud, null);
		// addObject places the cloud three parents below the group.
		assertSame(group, cloud.getParent().getParent().getParent());
	}
}
