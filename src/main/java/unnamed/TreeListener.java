package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;

/**
 * Hears the parts tree of a {@link PartGroup}: the tree cleared, changed, a part selected or deselected. Each
 * method does nothing unless the listener needs it; a suppressed listener ignores the events.
 */
public interface TreeListener {

	default void setSuppressed(boolean suppressed) {
	}

	default boolean isSuppressed() {
		return false;
	}

	/** The selection of the tree table changed (the table hands on its tree selection events). */
	default void valueChanged(TreeSelectionEvent event) {
	}

	default void keyPressed(KeyEvent e) {
	}

	default void keyReleased(KeyEvent e) {
	}

	default void keyTyped(KeyEvent e) {
	}

	default void onTreeCleared(NodeEvent e) {
	}

	default void onStructureChanged(NodeEvent e) {
	}

	default void onSelectNode(NodeEvent e) {
	}

	default void onDeselectNode(NodeEvent e) {
	}

	default void onViewRepaint(NodeEvent e) {
	}
}
