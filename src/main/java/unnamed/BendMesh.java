package unnamed;

import geom.Point3f;
import geom.Vector3f;

// The tube mesh of a pipe bend as GeometryBuilder.buildMesh fills it: rings of points around the bend's arc.
public class BendMesh {

	public int circlePoints;	// points per cross-section ring
	public int segments;		// rings along the bend, less one
	public float tubeRadius;
	public float bendRadius;

	public Point3f[] vertices;
	public Vector3f[] normals;
	public int vertexCount;
	public int triangleCount;

	public float surfaceArea;
	public float volume;

	// the ports at both ends: centre and direction of the arc
	public Point3f startPoint;
	public Vector3f startDirection;
	public Point3f endPoint;
	public Vector3f endDirection;
}
