package unnamed;

/** The sizes of the planner's timeline rows: a row's height, the width of the label column, an icon's size. */
public class Metrics {

	public final int rowHeight;
	public final int topOffset;
	public final int iconSize;

	public Metrics(int rowHeight, int topOffset, int iconSize) {
		this.rowHeight = rowHeight;
		this.topOffset = topOffset;
		this.iconSize = iconSize;
	}
}
