package unnamed;

import java.nio.file.Path;

import app.image.ImageType;
import geom.Vector32;

/**
 * A node of a detection or projection job (a patch, a target): where it stands (a point of a frame),
 * the surface it was found on, where its points come from, where it writes, and the settings an item
 * saves with it.
 */
public class BaseNode {

	/** The node's id, named in its reports. */
	public String id = "";
	/** The frame the node is placed in. */
	public Frame2 frame;
	/** Where the node's points come from: samples or collections of them (as {@link Grouper} takes them). */
	public Object source;
	/** The folder the node writes its tiles to, when useDirectory is set. */
	public Path directory;
	public boolean useDirectory;
	/** How far from the node a search for its points reaches. */
	public double searchRadius = 0.5;
	/** Whether the node's work writes debug images. */
	public boolean writeDebug;

	private Vector32 position;
	private Constraints surface;
	private Frame2 sourceFrame;

	// ---- settings an item saves with the node
	public double offset;
	public boolean automatic;
	public boolean recommended;
	public int precision;
	public ImageType imageType = ImageType.STANDARD;
	public boolean performanceFlag;
	public boolean recording;
	public int displayOption;
	public boolean resizable;
	private double lowerLimit;
	private double upperLimit;
	private double minimum;
	private double maximum;

	/** Places the node at the point of the frame. */
	public void setPosition(Vector32 position, Frame2 frame) {
		this.position = position == null ? null : new Vector32(position);
		this.frame = frame;
	}

	public Vector32 getPosition() {
		return position;
	}

	/** The surface the node was found on; null when it has none (it then cannot be worked on). */
	public Constraints getSurface() {
		return surface;
	}

	public void setBaseSurface(Constraints surface) {
		this.surface = surface;
	}

	/** The frame the node's points are given in: the one set, else the node's own frame. */
	public Frame2 getSourceFrame() {
		return sourceFrame != null ? sourceFrame : frame;
	}

	public void setSourceFrame(Frame2 sourceFrame) {
		this.sourceFrame = sourceFrame;
	}

	public double getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public double getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public double getMinimum() {
		return minimum;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}
}
