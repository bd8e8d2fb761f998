package unnamed;

import java.util.function.Function;

import geom.Vector32;

/**
 * The tool a panel runs over the 3D views (e.g. {@link ToolPanel}'s direction picks): one at a time. The
 * environment's views work with it, so their clicks are its picks, until it ends.
 */
public final class Registry {

	private static final Registry instance = new Registry();

	private Tool active;

	private Registry() {
	}

	public static Registry getInstance() {
		return instance;
	}

	/** The tool running now; null when none. */
	public Tool getActive() {
		return active;
	}

	/**
	 * Runs the tool, ending the one before: with the start point as its first pick (null for none); the
	 * handler gets its result. The environment's views hand it their clicks.
	 */
	public void register2(Tool tool, Vector32 start, Function<Object, HandlerResult> handler) {
		setActive(false);
		active = tool;
		tool.begin(start == null ? null : new ClickEvent(start, EventType.MOUSE_CLICK), handler);
		DialogRegistry views = DialogRegistry.getInstance();
		if (views != null)
			views.dispatch(view -> view.setTool(tool), false);
	}

	/** Ends the running tool, if any: the views return to their own navigation; with resetSelection the picks it took are dropped. */
	public void setActive(boolean resetSelection) {
		Tool tool = active;
		active = null;
		if (tool == null)
			return;
		tool.teardown();
		if (resetSelection)
			tool.init(false);
		DialogRegistry views = DialogRegistry.getInstance();
		if (views != null)
			views.dispatch(view -> view.setTool(Tool.DEFAULT), false);
	}
}
