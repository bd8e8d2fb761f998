package unnamed;

import java.util.List;

/**
 * A model fitted to points by least squares (Levenberg-Marquardt): a cylinder ({@link Projector}), a
 * plane ({@link ChainEvaluator}). A subclass gives, for its parameters, a precomputed form
 * ({@link #project}), a per-point value ({@link #dotProduct}), the residual of a point
 * ({@link #residual}) and the residual's derivative by each parameter ({@link #evaluate(int, double,
 * double, double, double[], double[], double)}); the fit here minimises the sum of squared residuals
 * over the points flagged for it.
 * <p>
 * As the content of a tree node (see TreeNode3.evaluate) a model works out no expressions of its own.
 */
public abstract class Evaluator extends Item4 implements FitModel {

	// opaque flags of the packed code: with them clear the loops run their plain bounds checks
	private static boolean flagA;
	private static boolean flagB;
	private static boolean trace;
	private static boolean strict;

	public static boolean flagA() {
		return flagA;
	}

	public static boolean flagB() {
		return flagB;
	}

	public static boolean isTraceEnabled() {
		return trace;
	}

	public static boolean isStrictMode() {
		return strict;
	}

	/**
	 * This caps the outer iterations; a fit that is still improving stops here with its current
	 * parameters.
	 */
	private static final int MAX_ITERATIONS = 100;

	private int mode;
	protected double[] params;
	private double error = Double.NaN;
	private int used;

	/** The parameter count of the model. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public int getVersion() {
		return 0;
	}

	/** The kind of model. */
	public int getKind() {
		return 0;
	}

	@Override
	public double[] getParams() {
		return params;
	}

	public void setParams(double[] params) {
		// The length sets the mode only while no mode has been given.
		this.params = params == null ? null : params.clone();
		if (params != null && mode == 0)
			mode = params.length;
	}

	/** The same as {@link #setParams}: the start of a fit. */
	public void setCoefficients(double[] coefficients) {
		setParams(coefficients);
	}

	/** The root mean square of the residuals after the last fit; NaN before one or when it failed. */
	@Override
	public double getError() {
		return error;
	}

	/** Precomputed values of the parameters handed to the per-point methods. */
	public abstract double[] project(double[] params);

	/** A per-point value handed on to {@link #residual} and {@link #evaluate(int, double, double, double, double[], double[], double)}. */
	public abstract double dotProduct(double x, double y, double z, double[] params, double[] projected);

	/** The residual of the point. */
	public abstract double residual(double x, double y, double z, double[] params, double[] projected, double value);

	/**
	 * The derivative of the residual of the point by the parameter {@code index}; this default works it
	 * out numerically (central differences).
	 */
	public double evaluate(int index, double x, double y, double z, double[] params, double[] projected, double value) {
		// The cache is keyed on the parameter values, so new parameters rebuild every moved pair.
		if (!java.util.Arrays.equals(params, movedFrom)) {
			movedFrom = params.clone();
			moved = new double[params.length][][];
		}
		// The step scales with the parameter: 500 gives 5e-4, and 0.1 gives 1e-6.
		double h = 1e-6 * Math.max(1.0, Math.abs(params[index]));
		if (moved[index] == null) {
			double[] up = params.clone(), down = params.clone();
			up[index] = params[index] + h;
			down[index] = params[index] - h;
			moved[index] = new double[][] { up, project(up), down, project(down) };
		}
		double[][] m = moved[index];
		double up = residual(x, y, z, m[0], m[1], dotProduct(x, y, z, m[0], m[1]));
		double down = residual(x, y, z, m[2], m[3], dotProduct(x, y, z, m[2], m[3]));
		return (up - down) / (2 * h);
	}

	// the parameters moved up and down by h for each index, each followed by its projection: worked out once for
	// the parameters they were made from, as every point of an iteration asks for the same ones
	private double[] movedFrom;
	private double[][][] moved;

	/** Fits the model to the flagged samples (flag 1; all of them when flags is null). */
	public void evaluate(List<?> samples, short[] flags) {
		evaluateInto(samples, flags, null);
	}

	/** The same as {@link #evaluateInto}: the start of a fit from its coefficients. */
	public void initialize(List<?> samples, short[] flags, double[] residuals) {
		evaluateInto(samples, flags, residuals);
	}

	/**
	 * Fits the model to the flagged samples (flag 1; all of them when flags is null) from the current
	 * parameters and writes each sample's residual for the fitted model into residuals (when given).
	 */
	public void evaluateInto(List<?> samples, short[] flags, double[] residuals) {
		// These are reset before any early return, so a call that fits nothing leaves NaN.
		error = Double.NaN;
		used = 0;
		if (params == null || samples == null)
			return;
		int n = samples.size();
		double[][] xyz = new double[n][];
		double[][] all = new double[n][];
		for (int i = 0; i < n; i++) {
			// all keeps every sample's coordinates, so residuals are written for unflagged samples
			// too.
			all[i] = coordinates(samples.get(i));
			// Any nonzero flag counts. Samples past the end of flags count as unflagged.
			if (flags != null && (i >= flags.length || flags[i] == 0))
				continue;
			xyz[i] = all[i];
			if (xyz[i] != null)
				used++;
		}
		int m = params.length;
		// With fewer usable points than parameters, nothing is fitted; the error stays NaN and
		// residuals use the current parameters.
		if (used < m) {
			fillResiduals(all, residuals);
			return;
		}
		double lambda = 1e-3;
		double cost = cost(params, xyz);
		for (int iteration = 0; iteration < MAX_ITERATIONS && Double.isFinite(cost); iteration++) {
			double[] projected = project(params);
			// These are the normal equations: J^T J and J^T r summed over the used points.
			double[][] jtj = new double[m][m];
			double[] jtr = new double[m];
			double[] row = new double[m];
			for (double[] q : xyz) {
				if (q == null)
					continue;
				double v = dotProduct(q[0], q[1], q[2], params, projected);
				double r = residual(q[0], q[1], q[2], params, projected, v);
				for (int k = 0; k < m; k++)
					row[k] = evaluate(k, q[0], q[1], q[2], params, projected, v);
				for (int a = 0; a < m; a++) {
					jtr[a] += row[a] * r;
					for (int b = 0; b < m; b++)
						jtj[a][b] += row[a] * row[b];
				}
			}
			boolean improved = false;
			// lambda reaching 1e12 without a lower cost ends the fit.
			while (lambda < 1e12) {
				double[][] lhs = new double[m][m];
				for (int a = 0; a < m; a++) {
					lhs[a] = jtj[a].clone();
					// Damping is scaled by each diagonal entry; a zero entry uses 1, so a
					// parameter with no effect is still damped.
					lhs[a][a] += lambda * (jtj[a][a] == 0.0 ? 1.0 : jtj[a][a]);
				}
				double[] step = solve(lhs, negate(jtr));
				// A singular system is retried with ten times the damping.
				if (step == null) {
					lambda *= 10;
					continue;
				}
				double[] trial = params.clone();
				for (int k = 0; k < m; k++)
					trial[k] += step[k];
				double trialCost = cost(trial, xyz);
				// A step is taken only when it lowers the cost; lambda then shrinks, down to
				// 1e-12.
				if (trialCost < cost) {
					double change = cost - trialCost;
					params = trial;
					cost = trialCost;
					lambda = Math.max(lambda / 10, 1e-12);
					// A drop below 1e-14 of the cost counts as converged and ends the outer loop.
					improved = change > 1e-14 * Math.max(cost, 1e-30);
					break;
				}
				lambda *= 10;
			}
			if (!improved)
				break;
		}
		// This is the root mean square over the used points: a cost of 0.02 over 50 points gives
		// 0.02.
		error = Math.sqrt(cost / used);
		fillResiduals(all, residuals);
	}

	private void fillResiduals(double[][] xyz, double[] residuals) {
		if (residuals == null)
			return;
		double[] projected = project(params);
		// Only indices both arrays have are written; samples without coordinates get 0.
		for (int i = 0; i < xyz.length && i < residuals.length; i++) {
			double[] q = xyz[i];
			residuals[i] = q == null ? 0.0 : residual(q[0], q[1], q[2], params, projected, dotProduct(q[0], q[1], q[2], params, projected));
		}
	}

	private double cost(double[] p, double[][] xyz) {
		double[] projected = project(p);
		double sum = 0.0;
		for (double[] q : xyz) {
			if (q == null)
				continue;
			double r = residual(q[0], q[1], q[2], p, projected, dotProduct(q[0], q[1], q[2], p, projected));
			sum += r * r;
		}
		return sum;
	}

	/** The coordinates of a sample, a point or a float point; null for anything else. */
	static double[] coordinates(Object o) {
		if (o instanceof Sample) {
			Sample s = (Sample) o;
			return new double[] { s.getX(), s.getY(), s.getZ() };
		}
		if (o instanceof org.jogamp.vecmath.Tuple3d) {
			org.jogamp.vecmath.Tuple3d t = (org.jogamp.vecmath.Tuple3d) o;
			return new double[] { t.x, t.y, t.z };
		}
		if (o instanceof org.jogamp.vecmath.Tuple3f) {
			org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
			return new double[] { t.x, t.y, t.z };
		}
		return null;
	}

	private static double[] negate(double[] v) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = -v[i];
		return r;
	}

	/** Solves a x = b by Gaussian elimination with partial pivoting; null for a singular matrix. */
	static double[] solve(double[][] a, double[] b) {
		int n = b.length;
		double[][] m = new double[n][];
		for (int i = 0; i < n; i++) {
			m[i] = new double[n + 1];
			// The work goes on a copy, so a and b are left unchanged.
			System.arraycopy(a[i], 0, m[i], 0, n);
			m[i][n] = b[i];
		}
		for (int c = 0; c < n; c++) {
			int pivot = c;
			for (int r = c + 1; r < n; r++)
				if (Math.abs(m[r][c]) > Math.abs(m[pivot][c]))
					pivot = r;
			// No pivot is above 1e-300 in this column, so the matrix counts as singular.
			if (Math.abs(m[pivot][c]) < 1e-300)
				return null;
			double[] t = m[c];
			m[c] = m[pivot];
			m[pivot] = t;
			for (int r = c + 1; r < n; r++) {
				double f = m[r][c] / m[c][c];
				for (int k = c; k <= n; k++)
					m[r][k] -= f * m[c][k];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = m[r][n];
			for (int k = r + 1; k < n; k++)
				s -= m[r][k] * x[k];
			x[r] = s / m[r][r];
		}
		return x;
	}

	/** The parameters and the error of the fit. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (params != null)
			for (int i = 0; i < params.length; i++)
				b.append(i == 0 ? "" : " ").append(params[i]);
		return b.append(" error ").append(error).toString();
	}

	/** A tree node's expression: a model names none, so there is no value (null). */
	public Object evaluate(String operation, String[] args) {
		return null;
	}
}
