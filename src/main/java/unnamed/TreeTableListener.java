package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;

/**
 * Hears the records tree of the records browser ({@link TreeTableSource}): the tree cleared, changed, a node
 * selected ... Each method does nothing unless the listener needs it; a suppressed listener ignores the events.
 */
public interface TreeTableListener {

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

	default void onTreeCleared(TreeEvent e) {
	}

	default void onStructureChanged(TreeEvent e) {
	}

	default void onSelectNode(TreeEvent e) {
	}

	default void onDeselectNode(TreeEvent e) {
	}

	default void onViewRepaint(TreeEvent e) {
	}

	default void onOpened(TreeEvent e) {
	}

	default void onClosed(TreeEvent e) {
	}

	default void onUpdated(TreeEvent e) {
	}

	default void onRemoved(TreeEvent e) {
	}

	default void onAdded(TreeEvent e) {
	}
}
