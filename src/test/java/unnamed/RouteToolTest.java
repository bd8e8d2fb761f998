package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geom.Vector32;

/** The sphere tools of the views: the sphere through picked points, and its section by a flat item. */
class RouteToolTest {

	private AppSession previous;

	private static ClickEvent pick(double x, double y, double z) {
		return new ClickEvent(new CandidateFactory(new Vector32(x, y, z)));
	}

	private AppSession activeSession() {
		SessionManager sessions = AppRegistry.getInstance().getSessionManager();
		previous = sessions.getActiveSession();
		AppSession session = new AppSession(null);
		session.setFrame(new Frame2(null, null));
		sessions.setActiveSession(session);
		return session;
	}

	@AfterEach
	void restoreSession() {
		AppRegistry.getInstance().getSessionManager().setActiveSession(previous);
	}

	@Test
	void fourPicksOnASphereGiveTheSphereAndItsDiameter() throws Exception {
		// the tool as the 3D view of the viewer window runs it: set as the view's tool, it takes the view's picks
		WalkView3D view = ViewerFixture.view3D().getCanvas();
		AppSession session = activeSession();
		Vector32 c = new Vector32(2, -1, 0.5);
		double r = 0.75;
		// A fixed seed gives the same picks on every run.
		Random random = new Random(3);
		RouteTool tool = new RouteTool();
		Object[] result = new Object[1];
		// The callback keeps the item the tool hands over when it completes.
		tool.begin(null, o -> {
			result[0] = o;
			return HandlerResult.SUCCESS;
		});
		ViewerFixture.onEdt(() -> view.setTool(tool));
		for (int i = 0; i < 4; i++) {
			// acos(2u - 1) spreads the picks evenly over the sphere's surface rather than bunching
			// them at the poles.
			double theta = Math.acos(2 * random.nextDouble() - 1), phi = 2 * Math.PI * random.nextDouble();
			assertEquals(HandlerResult.SUCCESS, tool.offer(pick(c.x + r * Math.sin(theta) * Math.cos(phi),
					c.y + r * Math.sin(theta) * Math.sin(phi), c.z + r * Math.cos(theta))));
		}
		ViewerFixture.onEdt(() -> view.setTool(Tool.DEFAULT));
		SphereItem sphere = assertInstanceOf(SphereItem.class, result[0]);
		assertEquals(r, sphere.getRadius(false), 1e-4);
		assertEquals(0.0, new Vector32(sphere.getCenter()).distance(c), 1e-4);
		// measure(false) equals the radius 0.75; doubled, it is the 1.5 diameter.
		assertEquals(2 * r, sphere.measure(false) * 2, 1e-4);
		assertEquals(session, sphere.getSession());
		// The tool ends after its fourth pick.
		assertFalse(tool.isActive());
	}

	@Test
	void theSidePanelsSphereFitTakesFourClicksShowingThemAndMakesTheSphereThroughThem() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		PovPanel view = SphereItemTest.panorama();
		BufferedCanvas3D canvas = view.getView();
		int[][] clicks = { { 40, 30 }, { 200, 60 }, { 120, 150 }, { 300, 100 } };
		ViewerFixture.onEdt(DialogWatcher.button(window.getTools(), "Sphere fit")::doClick);
		ViewerFixture.click(canvas, clicks[0][0], clicks[0][1]);
		// the picks taken show over the view (the tool's path overlay) while the user goes on
		DialogWatcher.until(() -> (canvas.captureImage().getRGB(clicks[0][0], clicks[0][1]) >> 8 & 0xff) > 200, 10,
				"the pick's mark");
		for (int i = 1; i < clicks.length; i++)
			ViewerFixture.click(canvas, clicks[i][0], clicks[i][1]);

		// the picks lie on the panorama's sphere round the camera
		SphereItem sphere = assertInstanceOf(SphereItem.class, AppRegistry.getSelectedItem());
		Vector32 eye = canvas.getOrigin(null);
		assertEquals(0.0, new Vector32(sphere.getCenter()).distance(eye), 1e-3);
		// The radius is the camera's distance to the first pick.
		assertEquals(SphereItemTest.pick(view, 40, 30).distance(eye), sphere.getRadius(false), 1e-3);
		assertTrue(AppEnvironment.getObjects().contains(sphere), "the sphere is the project's");
		assertNull(Registry.getInstance().getActive(), "the views take their clicks again");
		// Discards the sphere so later tests do not find it among the project's objects.
		ViewerFixture.env().discard(sphere);
	}

	@Test
	void aPickTakenTwiceIsRefused() {
		activeSession();
		RouteTool tool = new RouteTool();
		tool.begin(null, o -> HandlerResult.SUCCESS);
		assertEquals(HandlerResult.SUCCESS, tool.offer(pick(1, 0, 0)));
		// The refused duplicate is not counted: one item stays.
		assertEquals(HandlerResult.FAILED, tool.offer(pick(1, 0, 0)));
		assertEquals(1, tool.getItemCount());
	}

	@Test
	void pointsOnOnePlaneGiveNoSphere() {
		SphereFitter fitter = new SphereFitter();
		List<Sample> flat = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			flat.add(new PointSample(Math.cos(i), Math.sin(i) * 2, 0));
		assertFalse(fitter.fitFromPoints(flat));
		assertNull(fitter.getParams());
	}

	@Test
	void theGeometricFitRefinesANoisySphere() {
		Random random = new Random(5);
		List<Sample> points = new ArrayList<>();
		for (int i = 0; i < 400; i++) {
			double theta = Math.acos(2 * random.nextDouble() - 1), phi = 2 * Math.PI * random.nextDouble();
			// A radius of 0.5 with noise of at most ±0.002.
			double rr = 0.5 + (random.nextDouble() - 0.5) * 0.004;
			points.add(new PointSample(1 + rr * Math.sin(theta) * Math.cos(phi), rr * Math.sin(theta) * Math.sin(phi), -2 + rr * Math.cos(theta)));
		}
		// The start is off by about 0.1 in the centre and 0.05 in the radius; params 0 to 2 are
		// the centre, and 3 is the radius.
		Candidate model = SphereFitter.createModel(new Vector32(1.05, 0.05, -1.9), 0.45, points, null);
		double[] p = model.getParams();
		assertEquals(0.5, p[3], 0.001);
		assertEquals(0.0, new Vector32(p[0], p[1], p[2]).distance(new Vector32(1, 0, -2)), 0.001);
	}
}
