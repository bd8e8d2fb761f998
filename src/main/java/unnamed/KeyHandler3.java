package unnamed;

import java.awt.event.KeyEvent;

/** A panel or view that may take the application's key events while it is registered; by default it uses none. */
public interface KeyHandler3 extends KeyHandler {

	@Override
	default boolean handleKey(KeyEvent event) {
		return false;
	}

	/** An item of the model changed; by default the handler ignores it. */
	default void handleEvent(ModelEvent event) {
	}
}
