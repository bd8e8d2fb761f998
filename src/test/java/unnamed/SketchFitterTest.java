package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import geom.Vector3;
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
