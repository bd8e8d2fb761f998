package unnamed;

/** What a view tells a pick about itself. */
public class ViewInfo {

	public static class State {
		// hits count whatever their depth (e.g. a view drawn without depth test)
		public boolean ignoreDepth;
	}

	public final State state = new State();
}
