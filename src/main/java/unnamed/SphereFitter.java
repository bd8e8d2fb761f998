package unnamed;

import java.util.List;

import geom.Vector32;

/**
 * Fits a sphere to points: {@link #fitFromPoints} by the algebraic least-squares fit (x^2 + y^2 + z^2 +
 * D x + E y + F z + G = 0, exact through four points), {@link #createModel} by the geometric one
 * (distance to the centre minus the radius) from a first guess.
 */
public class SphereFitter {

	private double[] params;

	/**
	 * Fits the sphere through the points (at least four, not in one plane); true when it could. The
	 * parameters are then the centre x, y, z and the radius.
	 */
	public boolean fitFromPoints(List<? extends Sample> samples) {
		params = null;
		if (samples == null || samples.size() < 4)
			return false;
		double[][] ata = new double[4][4];
		double[] atb = new double[4];
		for (Sample s : samples) {
			double[] row = { s.getX(), s.getY(), s.getZ(), 1.0 };
			double b = -(s.getX() * s.getX() + s.getY() * s.getY() + s.getZ() * s.getZ());
			for (int i = 0; i < 4; i++) {
				atb[i] += row[i] * b;
				for (int j = 0; j < 4; j++)
					ata[i][j] += row[i] * row[j];
			}
		}
		double[] x = Evaluator.solve(ata, atb);
		if (x == null)
			return false;
		double cx = -0.5 * x[0], cy = -0.5 * x[1], cz = -0.5 * x[2];
		double r2 = cx * cx + cy * cy + cz * cz - x[3];
		if (!(r2 > 0) || !Double.isFinite(r2))
			return false;
		params = new double[] { cx, cy, cz, Math.sqrt(r2) };
		return true;
	}

	/** The centre x, y, z and the radius of the last fit; null when it failed. */
	public double[] getParams() {
		return params == null ? null : params.clone();
	}

	/**
	 * The sphere fitted to the samples by least squares of their distances to its surface, from the centre
	 * and radius given; null for fewer than four samples or a fit that fails.
	 */
	public static Candidate createModel(Vector32 center, double radius, List<? extends Sample> samples, Object options) {
		if (samples == null || samples.size() < 4)
			return null;
		Evaluator model = new Evaluator() {
			@Override
			public double[] project(double[] p) {
				return p;
			}

			@Override
			public double dotProduct(double x, double y, double z, double[] p, double[] projected) {
				double dx = x - p[0], dy = y - p[1], dz = z - p[2];
				return Math.sqrt(dx * dx + dy * dy + dz * dz);
			}

			@Override
			public double residual(double x, double y, double z, double[] p, double[] projected, double distance) {
				return distance - p[3];
			}

			@Override
			public double evaluate(int index, double x, double y, double z, double[] p, double[] projected, double distance) {
				if (index == 3)
					return -1.0;
				double d = distance == 0.0 ? 1.0 : distance;
				double c = index == 0 ? x - p[0] : index == 1 ? y - p[1] : z - p[2];
				return -c / d;
			}
		};
		model.setParams(new double[] { center.x, center.y, center.z, radius });
		model.evaluate(samples, null);
		double[] p = model.getParams();
		if (Double.isNaN(model.getError()) || !(p[3] > 0))
			return null;
		return new Candidate(p, p[3]);
	}
}
