package unnamed;

import javax.swing.JFrame;

/**
 * The window of a tool that takes the application's key events while it is shown (the tag-tree tool,
 * {@link MainController}): shown, it registers its handler with the environment; hidden or closed, it takes it off.
 */
public class WindowGuard extends JFrame {

	private static final long serialVersionUID = 1L;

	private final transient KeyHandler handler;

	public WindowGuard(KeyHandler handler) {
		this.handler = handler;
	}

	@Override
	public void setVisible(boolean visible) {
		DialogRegistry environment = DialogRegistry.getCurrentRegistry();
		if (environment != null) {
			if (visible)
				environment.register(handler);
			else
				environment.unregister(handler);
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		DialogRegistry environment = DialogRegistry.getCurrentRegistry();
		if (environment != null)
			environment.unregister(handler);
		super.dispose();
	}
}
