package unnamed;

import java.util.ArrayList;

/** The planner's table of the project's changes (history). */
public class ExtendedTable extends SummaryTable {

	public ExtendedTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties, boolean editable,
			int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys, PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}

	/** Shows the timeline track in the planner's timeline, picked. */
	public void handleAction(MainFrame5 frame, TimelineNode node) {
		frame.getTree().select(frame, node);
	}

	/** Scrolls the planner's timeline to the start of the track. */
	public void handleAlternate(MainFrame5 frame, TimelineNode node) {
		PreviewPanel timeline = frame.getTree();
		timeline.scrollTo(node.getStart(), timeline.getRule().frequency, 0);
	}
}
