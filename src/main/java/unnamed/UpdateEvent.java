package unnamed;

import java.util.EventObject;

/** A panel's value was changed by the user; the source is the panel. */
public class UpdateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public UpdateEvent(Object source) {
		super(source);
	}
}
