/*
 * Lets a lambda act as an Action: actionPerformed ignores the event and calls perform.
 */
package unnamed;

import java.awt.event.ActionEvent;

@FunctionalInterface
interface SimpleAction extends NoOpAction {
	void perform();

	@Override
	default void actionPerformed(ActionEvent event) {
		perform();
	}
}
