package unnamed;

import java.util.ArrayList;

/** What renders views: the views it renders, made by {@link ViewBase#createView}. */
public class RenderHost {

	/** The views a host renders. */
	public static class Views extends ArrayList<ViewBase> {

		private static final long serialVersionUID = 1L;

		public void addView(ViewBase view) {
			add(view);
		}
	}

	private final Views views = new Views();

	public Views getViews() {
		return views;
	}
}
