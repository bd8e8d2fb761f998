package unnamed;

/**
 * Makes the progress of a piece of work the user started: its steps and errors go to the log under its title, and
 * its errors are shown to the user as well.
 */
public final class ProgressFactory {

	private ProgressFactory() {
	}

	public static Progress2 create(String title) {
		return new Progress2() {
			@Override
			public void reportStatus(String status) {
				Log.logger.info(title + ": " + status);
			}

			@Override
			public void reportError(String message) {
				Log.logger.error(title + ": " + message);
				javax.swing.SwingUtilities.invokeLater(() -> javax.swing.JOptionPane.showMessageDialog(null, message, title,
						javax.swing.JOptionPane.ERROR_MESSAGE));
			}
		};
	}
}
