package unnamed;

import javax.swing.JPanel;

/** The camera section of a scene's editor: its position fields, shown while the camera box is checked. */
public class CameraPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final SceneEditDialog dialog;

	public CameraPanel(SceneEditDialog dialog) {
		this.dialog = dialog;
	}
}
