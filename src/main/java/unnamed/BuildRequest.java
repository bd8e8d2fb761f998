package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geom.Vector32;

/** A request to extract an outline: where it was picked, the plane's normal, the items read, the options. */
public class BuildRequest {

	/** Whether the outline is flattened onto its plane, kept as found, walked past gaps, textured. */
	public boolean refine;
	public boolean dequalize;
	public boolean skip;
	public boolean texturize;
	public boolean extraFlag;
	/** The normal of the plane at the picked point (the direction the pick looked along). */
	public Tuple3d origin;
	/** The plane's up direction; null for any. */
	public Tuple3d direction;
	public Path outputDir;
	public AppState progress;
	public int progressMax;
	private final int mode;
	private Vector32 position;
	private Frame2 frame;
	private List<Item2> items = new ArrayList<>();

	public BuildRequest(boolean refine, boolean dequalize, boolean skip, int mode) {
		this.refine = refine;
		this.dequalize = dequalize;
		this.skip = skip;
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/** The picked point, in the frame. */
	public void setPosition(Vector32 position, Frame2 frame) {
		this.position = position;
		this.frame = frame;
	}

	public Vector32 getPosition() {
		return position;
	}

	public Frame2 getFrame() {
		return frame;
	}

	/** The items whose points are read. */
	public void setItems(List<Item2> items) {
		this.items = items == null ? new ArrayList<>() : items;
	}

	public List<Item2> getItems() {
		return items;
	}
}
