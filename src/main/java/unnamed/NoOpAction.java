/*
 * Swing Action in which every method except actionPerformed does nothing: isEnabled always returns
 * false, getValue always returns null, and values and listeners are dropped.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@FunctionalInterface
interface NoOpAction extends Action {
	@Override
	default Object getValue(String key) {
		return null;
	}

	@Override
	default void putValue(String key, Object value) {
	}

	@Override
	default void setEnabled(boolean b) {
	}

	@Override
	default boolean isEnabled() {
		return false;
	}

	@Override
	default void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	@Override
	default void removePropertyChangeListener(PropertyChangeListener listener) {
	}
}
