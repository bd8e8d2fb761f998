/*
 * Holds a size and a progress sink, and formats both for display. Every constructor chains into
 * the two-argument one. That constructor routes both values through the setters, which swap in
 * defaults for null. As a result, shape and style are never null after construction.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;

public class ImageContainer
{
	@NotNull
	protected Dimensions shape;
	@NotNull
	protected ProgressSink style;
	/**
	 * Built at class load by unmask; it receives width, height and the style string in that order.
	 */
	private static final String format = unmask("\005z.\015w+_Y*&G7%K\021>eF2{\010\030|2\017axZRh", 83);

	/**
	 * Both values fall back to defaults: a 0 by 100 shape and a ProgressCounter(1).
	 */
	public ImageContainer() {this(null, null);}
	public ImageContainer(@Nullable2 ProgressSink flag) {this(null, flag);}
	public ImageContainer(float w, float h) {this(w, h, null);}
	/**
	 * For example, (2f, 3f, 5) gives a shape of 2 by 3 and a style of ProgressCounter(5).
	 */
	public ImageContainer(float w, float h, int redraw) {this(w, h, new ProgressCounter(redraw));}
	public ImageContainer(float w, float h, @Nullable2 ProgressSink flag) {this(new Dimensions(w, h), flag);}
	public ImageContainer(@Nullable2 Dimensions size) {this(size, null);}
	public ImageContainer(@Nullable2 Dimensions size, @Nullable2 ProgressSink flag)
	{
		setShape(size);
		setStyle(flag);
	}

	public ProgressSink getStyle() {return style;}
	public Dimensions getShape() {return shape;}
	/**
	 * Returns false when the default shape was used instead of the argument, and true when the
	 * argument was kept. It is final, so constructor calls cannot dispatch to an override.
	 */
	public final boolean setShape(@Nullable2 Dimensions size) {if (size == null) {shape = new Dimensions(0, 100); return false;} else shape = size; return true;}
	/**
	 * Same contract as setShape, with a ProgressCounter(1) as the fallback style.
	 */
	public final boolean setStyle(@Nullable2 ProgressSink flag) {if (flag == null) {style = new ProgressCounter(1); return false;} else style = flag; return true;}

	@Override
	public String toString()
	{
		return String.format(
			format,
			shape.getWidth(), shape.getHeight(), style.toString()
		);
	}

	/**
	 * Applies position-based XOR masks that repeat every seven characters, combined with the key.
	 */
	private static String unmask(String text, int key)
	{
		char[] cs = text.toCharArray();
		for (int n = 0; n < cs.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0: mask = 36; break;
				case 1: mask = 72; break;
				case 2: mask = 19; break;
				case 3: mask = 57; break;
				case 4: mask = 65; break;
				case 5: mask = 88; break;
				default: mask = 41; break;
			}
			cs[n] = (char) (cs[n] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
