package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geom.Vector32;

/**
 * The box a panel stands in (the name QuadPanel gives {@link Bounds2}): points measured along the axes of a frame (the
 * world's when none is given), so the box is oriented with the frame; its min and max are local coordinates.
 */
public class Ground extends Bounds2 {

	public Ground() {
	}

	public Ground(AxisFrame frame) {
		super(frame == null ? null : frame.toConstraints());
	}

	/**
	 * The box, in the coordinates of frame, of the sizeX by sizeY rectangle centred on the origin of the layer's frame
	 * and lying in its plane; an empty box when either frame is missing.
	 */
	public static Ground of(AxisFrame layer, AxisFrame frame, double sizeX, double sizeY) {
		Ground box = new Ground(frame);
		if (layer == null || frame == null)
			return box;
		box.add(layer.corners(0.0, 0.0, 0.0, sizeX, sizeY));
		return box;
	}

	/** Grows the box to hold the points (world coordinates). */
	public void add(List<? extends Tuple3f> points) {
		addAll(points);
	}

	/** True when the world point lies in the box (its sides count). */
	public boolean holds(Tuple3f p) {
		Vector32 q = getFrame() == null ? new Vector32(p) : getFrame().project(p.x, p.y, p.z);
		return isValid(this) && contains(q.x, q.y, q.z);
	}

	/** True when the box holds points and spans some length along the frame's x and y. */
	public boolean hasExtent() {
		return isValid(this) && getMax().x > getMin().x && getMax().y > getMin().y;
	}

	/** Half the box's length along the frame's x axis. */
	public double getHalfSizeX() {
		return 0.5 * getSizeX();
	}

	/** Half the box's length along the frame's y axis. */
	public double getHalfSizeY() {
		return 0.5 * getSizeY();
	}
}
