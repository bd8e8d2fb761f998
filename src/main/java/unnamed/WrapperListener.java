/*
 * Listener with start and end callbacks, each receiving an EventWrapper.
 */
package unnamed;

import java.util.EventListener;

public interface WrapperListener extends EventListener {

	public void handleStart(EventWrapper event);

	public void handleEnd(EventWrapper event);
}
