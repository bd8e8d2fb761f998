package unnamed;

import java.util.EventListener;

/** Hears that a panel's value was changed by the user. */
public interface UpdateListener extends EventListener {

	void onUpdate(UpdateEvent event);
}
