package unnamed;

import java.util.List;

import geom.Vector32;

/** A request to fit a pipe at a point: the points, the seed and its frame, where to put the result, options. */
public class FitRequest {
	/** The points (samples or collections of them) the fit reads. */
	public List<?> samples;
	public Vector32 seedPoint;
	public Frame2 frame;
	/**
	 * Unset, realtime is false and lod 0; the object fields are null.
	 */
	public boolean realtime;
	public int lod;
	/** A folder for debug output; null for none. */
	public String profilePath;
	/** Options as key=value pairs (see {@link ResultParser}). */
	public Object parameters;
	/** The container the result goes in. */
	public Container2 container;
	/** The result's name (a pattern with {0} for its size); null for the default. */
	public String name;
}
