package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geom.Matrix4;
import geom.Vector32;

/** Builds the outline reports of the patches: a polygon (or two) as a mesh of one face each. */
public class ReportBuilder {

	// the points a circle is drawn with (as the patches draw theirs)
	private static final int SEGMENTS = 32;

	/** The polygon of the points as a report of one face ("outline"), placed by the matrix (none: null). */
	public static Report fromPoints(List<? extends Tuple3f> points, Matrix4 matrix) {
		Report report = new Report("outline");
		report.groups = new ArrayList<>();
		List<Vector32> vertices = new ArrayList<>();
		addFace(report, vertices, points, "outline");
		report.vertices = vertices.toArray(new Vector32[0]);
		report.setMatrix(matrix);
		report.finish();
		return report;
	}

	/** The rectangle of the lengths centred on the frame's origin in its plane. */
	public static Report rectangle(Constraints frame, double lengthU, double lengthV) {
		return fromPoints(frame.rectangle(0, 0, 0, lengthU, lengthV), null);
	}

	/** The circle of the radius about the frame's origin in its plane (as {@link ArcBuilder} samples it). */
	public static Report circle(Constraints frame, double radius) {
		return fromPoints(List.of(ArcBuilder.points(frame, radius, SEGMENTS)), null);
	}

	/** The rectangles of two patches, a face each ("first", "second"); with flip the second one's face is turned round. */
	public static Report rectanglePair(Constraints first, double lengthU, double lengthV, Constraints second, double otherU,
			double otherV, boolean flip) {
		return pair(first.rectangle(0, 0, 0, lengthU, lengthV), second.rectangle(0, 0, 0, otherU, otherV), flip);
	}

	/** The circles of two patches, a face each. */
	public static Report circlePair(Constraints first, double radius, Constraints second, double otherRadius, boolean flip) {
		return pair(List.of(ArcBuilder.points(first, radius, SEGMENTS)),
				List.of(ArcBuilder.points(second, otherRadius, SEGMENTS)), flip);
	}

	private static Report pair(List<? extends Tuple3f> a, List<? extends Tuple3f> b, boolean flip) {
		Report report = new Report("pair");
		report.groups = new ArrayList<>();
		List<Vector32> vertices = new ArrayList<>();
		addFace(report, vertices, a, "first");
		List<Tuple3f> second = new ArrayList<>(b);
		if (flip)
			java.util.Collections.reverse(second);
		addFace(report, vertices, second, "second");
		report.vertices = vertices.toArray(new Vector32[0]);
		report.finish();
		return report;
	}

	private static void addFace(Report report, List<Vector32> vertices, List<? extends Tuple3f> points, String name) {
		FaceGroup group = new FaceGroup(name);
		FaceIndices face = new FaceIndices();
		for (Tuple3f p : points) {
			face.addVertex(vertices.size());
			vertices.add(new Vector32(p));
		}
		group.addFace(face);
		report.groups.add(group);
		report.faceNames.add(name);
	}
}
