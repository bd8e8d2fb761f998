package unnamed;

import geom.Vector32;

/** The outcome of a cylinder fit: the axis ends, the cylinder made, what it was fitted from and the fit. */
public class FitOutcome {
	/**
	 * Public fields, all null until set by whoever fills the outcome.
	 */
	public Vector32 start;
	public Vector32 end;
	public CylinderItem cylinder;
	public Item4 source;
	public Evaluator evaluator;
}
