package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The share button of an assembly's toolbar: shares the group with the other users (it is no longer only the user's). */
public class ShareAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final AppSession session;

	public ShareAction(String label, AppSession session) {
		super(label);
		this.session = session;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (session.isSharable()) {
			session.setShared(true);
		}
	}
}
