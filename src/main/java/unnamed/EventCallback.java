/*
 * Listener contract whose single method receives events as EventData objects.
 */
package unnamed;

import java.util.EventListener;

public interface EventCallback extends EventListener {
    void onEvent(EventData event);
}
