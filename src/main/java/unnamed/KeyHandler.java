package unnamed;

import java.awt.event.KeyEvent;

/** A window that takes the application's key events while it is registered; true when it used the event. */
public interface KeyHandler {

	boolean handleKey(KeyEvent event);

	/** Whether the window lets the application's input through now. */
	default boolean isInputEnabled() {
		return true;
	}
}
