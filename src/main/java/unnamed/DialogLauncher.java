/*
 * Runnable that shows an empty visible frame as owner, opens an ItemListDialog2 on it, and logs
 * any exception's stack trace.
 */
package unnamed;

import javax.swing.JFrame;

class DialogLauncher implements Runnable {
	@SuppressWarnings("resource")
	@Override
	public void run() {
		try {
			final JFrame dummy = new JFrame();
			dummy.setVisible(true);
			ItemListDialog2 f = new ItemListDialog2(dummy, null,
					false);
			f.setVisible(true);
		} catch (Exception ee) {
			Log.logger.debug(Log.stackTraceOf((ee)));
		}
	}
}
