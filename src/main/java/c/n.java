package c;

// another name of geom.Color3f2
public class n extends geom.Color3f2 {

	/**
	 * The components are handed on unchanged; nothing checks their range here.
	 */
	public n(float r, float g, float b) {
		super(r, g, b);
	}
}
