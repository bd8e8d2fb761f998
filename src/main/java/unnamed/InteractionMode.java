package unnamed;

import java.awt.event.KeyEvent;

/** A way a view answers input (keys, pointer) while it is the view's active mode. */
abstract class InteractionMode {
	protected final Flags parent;

	InteractionMode(Flags parent) {
		this.parent = parent;
	}

	protected abstract boolean onKeyPressed(UiEvent e);

	protected abstract boolean onKeyReleased(UiEvent e);

	protected abstract boolean onKeyTyped(UiEvent e);

	/** Whether the mode keeps the view's other input handlers from running. */
	public abstract boolean isBlocking();

	public abstract void onEnter();

	public abstract void onExit();

	protected abstract boolean onKeyEvent(KeyEvent e);
}
