/*
 * Wraps a Swing Action as a Runnable; each run fires it with event id 1001, the
 * ActionEvent.ACTION_PERFORMED value.
 */
package unnamed;

import javax.swing.Action;

class ActionRunnable implements Runnable {
	private final Action action;

	ActionRunnable(Action action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.actionPerformed(new SyntheticActionEvent(this, this, 1001,
				null));
	}
}
