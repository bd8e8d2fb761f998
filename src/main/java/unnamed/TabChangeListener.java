package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Keeps the help of the planner's action button in step with the tab shown. */
public class TabChangeListener implements ChangeListener {

	private final MainFrame5 frame;

	public TabChangeListener(MainFrame5 frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (frame.actionButton != null) {
			frame.actionButton.setToolTipText(frame.buildTabSummary());
		}
	}
}
