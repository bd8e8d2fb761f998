package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

/** Pipe fits on points sampled from known cylinders. */
class SketchFitterTest {

	/** Points on the cylinder of axis a-b and the radius, with noise (m) across its surface. */
	static List<Sample> cylinderPoints(Vector32 a, Vector32 b, double radius, double spacing, double noise, long seed) {
		Random random = new Random(seed);
		Constraints frame = new Constraints();
		frame.setDirection((geom.BaseVector3) new Vector3(b.x - a.x, b.y - a.y, b.z - a.z), false);
		frame.setOrigin((org.jogamp.vecmath.Tuple3d) a);
		double length = a.distance(b);
		int count = (int) (2 * Math.PI * radius * length / (spacing * spacing));
		List<Sample> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			double angle = random.nextDouble() * 2 * Math.PI;
			double r = radius + (random.nextDouble() - 0.5) * noise;
			points.add(new PointSample(frame.toWorld(r * Math.cos(angle), r * Math.sin(angle), random.nextDouble() * length)));
		}
		return points;
	}

	/**
	 * Writes a scan (the picture, 1024x512, and its depth layer beside it) taken in a room of 10x10 m from 1.5 m over
	 * the floor to 2.5 m under the ceiling, with a standing pipe of the radius whose axis goes through the point.
	 */
	static void writeScan(Path file, Vector32 axis, double radius) throws IOException {
		BufferedImage picture = new BufferedImage(1024, 512, BufferedImage.TYPE_INT_RGB);
		BufferedImage depth = new BufferedImage(1024, 512, BufferedImage.TYPE_USHORT_GRAY);
		Vector3f d = new Vector3f();
		for (int y = 0; y < 512; y++)
			for (int x = 0; x < 1024; x++) {
				EquirectProjection.pixelToVector3f(x, y, 1024, 512, d);
				// the room's planes, then the pipe
				double t = Math.min(Math.min(d.y < 0 ? -1.5 / d.y : 2.5 / d.y, 5 / Math.abs(d.x)), 5 / Math.abs(d.z));
				double a = d.x * d.x + d.z * d.z, b = -2 * (d.x * axis.x + d.z * axis.z);
				double c = axis.x * axis.x + axis.z * axis.z - radius * radius, disc = b * b - 4 * a * c;
				boolean pipe = disc >= 0 && (-b - Math.sqrt(disc)) / (2 * a) < t;
				if (pipe)
					t = (-b - Math.sqrt(disc)) / (2 * a);
				picture.setRGB(x, y, pipe ? 0x808080 : 0xE0D0B0);
				depth.getRaster().setSample(x, y, 0, (int) Math.round(t * 1000));
			}
		ImageIO.write(picture, "png", file.toFile());
		ImageIO.write(depth, "png", file.resolveSibling(file.getFileName().toString().replace(".png", "_depth.png")).toFile());
	}

	/** The scan of the project written by {@link #writeScan}, shown in the panorama; its view. */
	static PovPanel showScan(String name, Vector32 axis, double radius) throws Exception {
		AppContext4 env = ViewerFixture.env();
		Path file = ViewerFixture.project().resolve(name);
		writeScan(file, axis, radius);
		Document2 scan = AppEnvironment.getInstance().getLocation().getFormatter().findById(file.toString());
		ViewerFixture.onEdt(() -> env.select(scan, true, true));
		PovPanel view = SphereItemTest.panorama();
		DialogWatcher.until(() -> view.getPovLocator() == scan, 10, "the scan shown");
		return SphereItemTest.panorama();
	}

	/** The place on the view's canvas where the point is seen. */
	static java.awt.Point seen(PovPanel view, Vector32 point) {
		geom.DoublePoint p = view.getView().project(point);
		return new java.awt.Point((int) Math.round(p.x), (int) Math.round(p.y));
	}

	@Test
	void thePipeModeFitsThePipeOfTheScanAtTheClick() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		// the pipe stands 2 m ahead of the panorama's view
		Vector3 ahead = SphereItemTest.panorama().getView().getViewDirection();
		Vector3 flat = new Vector3(ahead.x, 0, ahead.z);
		flat.normalize();
		Vector32 axis = new Vector32(2 * flat.x, 0, 2 * flat.z);
		PovPanel view = showScan("pipe-scan.png", axis, 0.2);
		try {
			SphereItemTest.pressMode(window, "CREATE_PIPE");
			java.awt.Point at = seen(view, new Vector32(1.8 * flat.x, 0.3, 1.8 * flat.z));
			ViewerFixture.click(view.getView(), at.x, at.y);
			CylinderItem pipe = assertInstanceOf(CylinderItem.class, AppRegistry.getSelectedItem());
			assertTrue(AppEnvironment.getObjects().contains(pipe), "the pipe is the project's");
			org.jogamp.java3d.Group placed = (org.jogamp.java3d.Group) view.getView().getItemNode(pipe).getChild(0);
			assertEquals(1, placed.numChildren(), "the view draws it");
			assertEquals(0.4, pipe.getRadius(false), 0.02);
			Vector3 direction = pipe.getAxis(false);
			assertEquals(1.0, Math.abs(direction.y), 1e-2);
			Vector32 start = pipe.getPoint(0, false);
			assertEquals(0.0, Math.hypot(start.x - axis.x, start.z - axis.z), 0.02);
			ViewerFixture.env().discard(pipe);
		} finally {
			leaveScan(window);
		}
	}

	/** Back to selecting, and to the project's first picture in the panorama. */
	static void leaveScan(ViewerWindow window) throws Exception {
		SphereItemTest.pressMode(window, "SELECT");
		Document2 picture = ViewerFixture.picture(ViewerFixture.PICTURE);
		AppContext4 env = ViewerFixture.env();
		ViewerFixture.onEdt(() -> env.select(picture, true, true));
	}

	@Test
	void cylinderModelGivesBackAxisAndRadius() {
		Vector32 a = new Vector32(1, 2, 0.5), b = new Vector32(1.5, 2.4, 2.5);
		List<Sample> points = cylinderPoints(a, b, 0.15, 0.01, 0.002, 1);
		Evaluator fit = SketchFitter.computePlane(new Vector32(1.05, 1.95, 0.5), new Vector32(1.45, 2.5, 2.5), 0.1, points, false);
		assertEquals(0.15, fit.getParams()[4], 0.002);
		Vector3 axis = Projector.axisOf(fit.getParams());
		Vector3 expected = new Vector3(0.5, 0.4, 2.0);
		expected.normalize();
		assertEquals(1.0, Math.abs(axis.dot(expected)), 1e-4);
		assertTrue(fit.getError() < 0.002);
	}

	@Test
	void runFitAddsTheFittedCylinderToTheContainer() {
		Vector32 a = new Vector32(0, 0, 0), b = new Vector32(0, 0, 1.0);
		List<Sample> points = cylinderPoints(a, b, 0.1, 0.01, 0.001, 2);
		Frame2 frame = new Frame2(null, null);
		AppSession session = new AppSession(null);
		session.setFrame(frame);
		FitRequest request = new FitRequest();
		request.samples = points;
		request.seedPoint = new Vector32(0.1, 0, 0.5);
		request.frame = frame;
		request.container = session.getContainer();
		request.parameters = "verbose=";
		String outcome = SketchFitter.runFit(request, 1, new HashMap<>(), 0);
		assertEquals("fitted", outcome);
		CylinderItem cylinder = null;
		for (Object item : request.container.getItems())
			if (item instanceof CylinderItem c)
				cylinder = c;
		assertNotNull(cylinder);
		assertEquals(0.2, cylinder.getRadius(false), 0.01);
		assertEquals(1.0, Math.abs(cylinder.getAxis(false).z), 1e-3);
	}

	@Test
	void aPipeTooWideForTheSeedPatchIsFittedByTheAxesOfTheGrowth() {
		// the seed patch takes radii up to 1 cm: it finds no pipe of 2 cm, the growth starts from a small sphere
		Vector32 a = new Vector32(0, 0, 0), b = new Vector32(0, 0, 1.0);
		List<Sample> points = cylinderPoints(a, b, 0.02, 0.005, 0.001, 3);
		Frame2 frame = new Frame2(null, null);
		AppSession session = new AppSession(null);
		session.setFrame(frame);
		SketchOptions options = new SketchOptions(false, 0, 0);
		options.setSeed(new Vector32(0.02, 0, 0.5), frame);
		options.setItems(points);
		FitOutcome outcome = SketchFitter.detectCylinderChecked(options, null, false, 0, session.getContainer(), 1.0, 0.005,
				0.01, 0.05, new HashMap<>(), 0);
		assertNotNull(outcome, "a pipe is fitted");
		assertEquals(0.04, outcome.cylinder.getRadius(false), 0.002);
		assertEquals(1.0, Math.abs(outcome.cylinder.getAxis(false).z), 1e-3);
	}

	@Test
	void theRodCloudCheckFindsEachRod() throws Exception {
		java.util.List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
		org.apache.logging.log4j.core.Logger logger = (org.apache.logging.log4j.core.Logger) Log.logger;
		org.apache.logging.log4j.core.appender.AbstractAppender appender = new org.apache.logging.log4j.core.appender.AbstractAppender(
				"rods", null, null, true, org.apache.logging.log4j.core.config.Property.EMPTY_ARRAY) {
			@Override
			public void append(org.apache.logging.log4j.core.LogEvent event) {
				lines.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		org.apache.logging.log4j.Level level = logger.getLevel();
		logger.addAppender(appender);
		logger.setLevel(org.apache.logging.log4j.Level.DEBUG);
		try {
			SketchFitter.main(new String[0]);
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		long rods = lines.stream().filter(l -> l.startsWith("Rod start(")).count();
		assertEquals(16, rods, String.join("\n", lines));
		assertTrue(lines.contains("Rod check done"));
	}
}
