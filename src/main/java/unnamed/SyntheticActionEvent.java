package unnamed;

import java.awt.event.ActionEvent;

// An action event made in code rather than by a component, with the object that caused it.
class SyntheticActionEvent extends ActionEvent {

	final Object origin;

	SyntheticActionEvent(Object source, Object origin, int id, String command) {
		super(source, id, command);
		this.origin = origin;
	}
}
