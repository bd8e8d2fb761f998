package unnamed;

/** A sample given by its coordinates in a slice's plane (x, y; z is 0). */
public class SampleEntry extends Sample {

	public SampleEntry(double x, double y) {
		super(x, y, 0.0, 0);
	}
}
