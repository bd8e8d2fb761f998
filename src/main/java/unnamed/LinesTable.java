package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** The planner's table of models with their linked activities; a right click on a model's row opens its menu. */
public class LinesTable extends SummaryTable {

	public LinesTable(TableSourceA source, TreeModel model, String[] columns, PropertyBag properties, boolean editable,
			int expandDepth, PropertyBag titles, PropertyBag widths, ArrayList<?> sortKeys, PropertyBag markers) {
		super(source, model, columns, properties, editable, expandDepth, titles, widths, sortKeys, markers);
	}

	/** A right click on a model's row opens the menu of its node (show the model, link activities to it). */
	@Override
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (SwingUtilities.isRightMouseButton(event) && path != null
				&& path.getLastPathComponent() instanceof TreeNode2 row && row.getContent() instanceof ProjectNode node)
			new ContextMenu(node).createPopupMenu(this, event.getX(), event.getY());
	}
}
