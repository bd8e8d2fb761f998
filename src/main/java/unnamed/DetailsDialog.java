package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** The details of a group (an assembly): its property sheet ({@link ItemActionProvider}). */
public class DetailsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public DetailsDialog(JFrame owner, Drawable entity) {
		super(owner, entity.getName());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if (entity instanceof AppSession session) {
			getContentPane().add(new JScrollPane(new ItemActionProvider().buildComponent(session)), BorderLayout.CENTER);
		}
		pack();
		setLocationRelativeTo(owner);
	}
}
