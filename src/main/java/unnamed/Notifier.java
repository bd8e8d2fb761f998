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

	/** {@link #show(Messages)}; the level and icon are the caller's. */
	public void show(Messages message, int level, javax.swing.Icon icon) {
		show(message);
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

	/** A new container holding a new session of the name, numbered after the count of items given (the flags: how it shows). */
	public Container2 create(String name, int index, long count, Flags4 flags) {
		AppSession session = new AppSession(DialogRegistry.getInstance());
		session.setFileName(name, false);
		session.setId(count + index);
		return session.getContainer();
	}

	/** Tells the target's listeners that it changed from the source's contents. */
	public void dispatch(Container2 source, Container2 target, boolean notify) {
		if (notify)
			target.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, target, false, source);
	}

	/** Tells the container's listeners that the item in it changed: {@link #fireChange(ChangeType, Container2, boolean, Object)}. */
	public void fire(ChangeType type, Container2 container, boolean later, Object item) {
		fireChange(type, container, later, item);
	}

	/** Tells the container's listeners that it changed (now, or later on the event thread). */
	public void fireChange(ChangeType type, Container2 container, boolean later) {
		if (container != null)
			container.getEvents().fire(type, container, later);
	}

	/** Tells the container's listeners that the item in it changed. */
	public void fireChange(ChangeType type, Container2 container, boolean later, Object item) {
		if (container != null)
			container.getEvents().fire(type, container, later, item);
	}

	/** {@link #fireChange(ChangeType, Container2, boolean, Object)}. */
	public void fireItemChange(ChangeType type, Container2 container, boolean later, Object item) {
		fireChange(type, container, later, item);
	}
}
