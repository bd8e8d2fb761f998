package unnamed;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Tells the user of what was done: a note shown for a few seconds at the foot of the main window, and logged. */
public class Notifier {

	private static final Notifier instance = new Notifier();
	private static final int SHOW_MILLIS = 3000;

	private Messages last;

	public static Notifier current() {
		return instance;
	}

	public Messages message(String key, Object... args) {
		return new Messages(key, args);
	}

	public Messages getLast() {
		return last;
	}

	public void show(Messages message) {
		last = message;
		Log.logger.info(message.toString());
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			Window owner = MainFrame5.getInstance();
			JWindow note = new JWindow(owner);
			JLabel label = new JLabel(message.toString());
			label.setOpaque(true);
			label.setBackground(new Color(255, 255, 225));
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
					BorderFactory.createEmptyBorder(6, 12, 6, 12)));
			note.add(label);
			note.pack();
			if (owner != null && owner.isShowing()) {
				note.setLocation(owner.getX() + (owner.getWidth() - note.getWidth()) / 2,
						owner.getY() + owner.getHeight() - note.getHeight() - 40);
			} else {
				note.setLocationRelativeTo(null);
			}
			note.setVisible(true);
			Timer timer = new Timer(SHOW_MILLIS, e -> note.dispose());
			timer.setRepeats(false);
			timer.start();
		});
	}
}
