package unnamed;

/** The layout of the planner's timeline (the report panel): where its first row starts, under the report. */
public class PreviewLayout {

	/** The height above the timeline's first row, in pixels. */
	public static int offset = 40;

	private PreviewLayout() {
	}
}
