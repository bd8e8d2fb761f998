package unnamed;

import geom.Point3f;
import geom.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class GeometryBuilder {

	/**
	 * Builds the points on the center line of a bend, one per angle step
	 * @param sweep bend angle
	 * @param near inner radius
	 * @param far outer radius
	 * @param step angle step
	 * @return center line points
	 */
	public static List<Point3f> buildCircle(float sweep, float near, float far, float step){
		List<Point3f> list = new ArrayList<Point3f>();
		
		int steps = (int)(sweep/step);

		float r_m =(far+near)/2f;
		for(int i = 0; i<=steps; i++) {
			double angle = step * i;
			
			if(i==steps)
				angle = sweep;
			
			float cosA = (float)Math.cos(angle);
			float sinA = (float)Math.sin(angle);

			Point3f r_i = new Point3f(r_m*cosA, r_m*sinA, 0);

			list.add(r_i);
		}
		return list;
	}
	
	/**
	 * Builds the tube mesh of a bend
	 * @param sweep bend angle
	 * @param near inner radius
	 * @param far outer radius
	 * @param someCirclePoints points per cross-section
	 * @param step angle step
	 * @return the mesh
	 */
	public static BendMesh buildMesh(float sweep, float near, float far ,int someCirclePoints, float step) {

		BendMesh mesh = new BendMesh();
		mesh.circlePoints=someCirclePoints;
		mesh.segments=(int)(sweep/step); //longitudinal segments
		if(mesh.segments<=0) mesh.segments=1;

		mesh.tubeRadius = ( far - near )/2f;
		mesh.bendRadius = ( far + near )/2f;

		int pointsSize =(mesh.segments+1)*someCirclePoints;
		mesh.vertices = new Point3f[pointsSize];
		mesh.normals = new Vector3f[pointsSize];

		mesh.vertexCount = pointsSize;
		mesh.triangleCount = 2*someCirclePoints+2*mesh.segments*someCirclePoints;

		// Full torus surface area 4*pi^2*R*r and volume 2*pi^2*R*r^2
		double a = 39.47841760435743*mesh.tubeRadius*mesh.bendRadius, v = 19.739208802178716*mesh.tubeRadius*mesh.tubeRadius*mesh.bendRadius;

		// Fraction of a full torus covered by the bend
		double fraction = sweep/(2*Math.PI);

		mesh.surfaceArea = (float)(fraction*a);
		mesh.volume= (float)(fraction*v);

		Vector3f z = VectorMath.unitZ();
		/** Segment points to data points */
		for(int i=0; i <= mesh.segments; i++) {
			//Cross-section basis vector
			double tmpA = i*step;
			//If end-point, generate coordinates directly from parameter

			if(i==mesh.segments) {
				tmpA = sweep;
			}
				
			
			float cosA = (float)Math.cos(tmpA);
			float sinA = (float)Math.sin(tmpA);

			Vector3f x = new Vector3f(sinA,-cosA,0);
			Vector3f y = VectorMath.cross( z, x);

			Point3f r_i = new Point3f(mesh.bendRadius*cosA, mesh.bendRadius*sinA, 0);

			// Start and end ports
			if(i==0) {
				mesh.startPoint = new Point3f(r_i);
				mesh.startDirection = new Vector3f(x);
			}
			if(i==mesh.segments) {
				mesh.endPoint = new Point3f(r_i);
				mesh.endDirection = new Vector3f(x);
			}

			float[] sin = new float[someCirclePoints];
			float[] cos = new float[someCirclePoints];

			//startAngle near -pi
			float startAngle =-(float)Math.PI;
			float angleStep = (2f*(float)Math.PI)/someCirclePoints;

			for(int j=0; j<someCirclePoints; j++) {
				sin[j]=(float)Math.sin(startAngle);
				cos[j]=(float)Math.cos(startAngle);
				startAngle+=angleStep;
			}

			for(int j = 0; j<someCirclePoints; j++) {
				Vector3f vn = new Vector3f();
				vn.x=cos[j] * y.x + sin[j] * z.x;
				vn.y=cos[j] * y.y + sin[j] * z.y;
				vn.z=cos[j] * y.z + sin[j] * z.z;

				vn.normalize();

				mesh.normals[i*someCirclePoints+j]=vn;
				Point3f rt = new Point3f();

				rt.x=r_i.x + mesh.tubeRadius * (cos[j] * y.x + sin[j] * z.x);
				rt.y=r_i.y + mesh.tubeRadius * (cos[j] * y.y + sin[j] * z.y);
				rt.z=r_i.z + mesh.tubeRadius * (cos[j] * y.z + sin[j] * z.z);
				mesh.vertices[i*someCirclePoints+j]=rt;
			}
		}
		return mesh;
	}

}
