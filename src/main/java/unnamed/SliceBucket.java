/*
 * Holds one slice's name, frame, binned samples and their original input indices.
 */
package unnamed;

import java.util.List;

public class SliceBucket {
	public String name;
	public Constraints surface;
	public List<Sample> samples;
	public List<Integer> sampleIndices;
	public RansacFitter trace;
	public List<geom.Point3> points;
}
