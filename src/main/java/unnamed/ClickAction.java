package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The pick button of a vector input: starts taking the vector from clicks in the views, or stops it when it runs. */
public class ClickAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final VectorInputPanel owner;

	public ClickAction(VectorInputPanel owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.isLocked())
			owner.deactivate();
		else
			owner.onAttach();
	}
}
