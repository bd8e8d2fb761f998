package unnamed;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.BranchGroup;

/**
 * Something drawn over the views while it runs (e.g. a tool's picks): started, it is among the
 * overlays the views draw ({@link #paintAll}); its 3D part, if any, lives in a branch group.
 */
public abstract class Overlay {

	private static final List<Overlay> running = new CopyOnWriteArrayList<>();

	private String name;
	private BranchGroup group;

	protected Overlay() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Starts drawing the overlay over the views. */
	public void start() {
		reset();
		if (!running.contains(this))
			running.add(this);
	}

	/** Stops drawing the overlay. */
	public void stop() {
		running.remove(this);
		reset();
	}

	public boolean isRunning() {
		return running.contains(this);
	}

	/** The branch group of the overlay's 3D part, made on first use. */
	public BranchGroup getGroup() {
		if (group == null) {
			group = createGroup();
			onGroupCreated(group);
		}
		return group;
	}

	protected BranchGroup createGroup() {
		BranchGroup g = new BranchGroup();
		g.setCapability(BranchGroup.ALLOW_DETACH);
		return g;
	}

	protected abstract void onGroupCreated(BranchGroup group);

	/** Whether the overlay is drawn over that view. */
	public boolean isVisibleFor(Flags view) {
		return true;
	}

	/** Clears what the overlay keeps between runs. */
	protected abstract void reset();

	/** Draws the overlay over the view; true when it wants to be drawn again at once. */
	public abstract boolean draw(Graphics2D g, ViewMode mode, Flags view);

	/** Draws the running overlays that are visible for the view; true when any wants another frame. */
	public static boolean paintAll(Graphics2D g, Flags view) {
		boolean again = false;
		for (Overlay o : running)
			if (o.isVisibleFor(view))
				again |= o.draw(g, view.getViewMode(), view);
		return again;
	}
}
