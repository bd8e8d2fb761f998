/*
 * Swing frame that forwards its action commands to an AppWindow. The constructor wires resize,
 * focus and close handlers to the frame, sets the title and icon, and disables the default close
 * so that closing goes through WindowCloseHandler. When the class loads, a static initializer
 * builds the warning text that refreshAlwaysOnTop logs and creates the shared IconResources.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class CommandFrame extends JFrame implements ActionListener,KeyListener {
	private static final long serialVersionUID = 1L;
	AppWindow commands;
	static IconResources resourceLoader;
	private static final String warningText;
	public CommandFrame(AppWindow commands,String title) {
		this.addComponentListener(new ComponentResizeListener(this, commands));
		this.addWindowFocusListener(new FrameFocusHandler(this, commands));
		this.setTitle(title);
		this.commands = commands;
		addCloseListener();
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getDefaultUrl()));
		// DO_NOTHING_ON_CLOSE leaves the close decision to the WindowCloseHandler added above;
		// without it Swing would hide the frame itself.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	/**
	 * Turns always-on-top on and then off, which leaves the frame not on top. It logs the warning
	 * unless the platform supports the mode and AppWindow allows it.
	 */
	public static void refreshAlwaysOnTop(JFrame frame){
		boolean allowed = AppWindow.isAlwaysOnTopAllowed();
		if (frame.isAlwaysOnTopSupported()) {
			frame.setAlwaysOnTop(true);
			frame.setAlwaysOnTop(false);
			if(allowed){
				return;
			}
		}
		Log.logger.warn(warningText);
	}
	/**
	 * Registers the window close handler.
	 */
	private void addCloseListener() {
		WindowListener windowListener = new WindowCloseHandler(this);
		this.addWindowListener(windowListener);
	}
	// actionlistener
	@Override
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		// Each action command string goes unchanged to the AppWindow, so the string set on a
		// component decides what runs.
		commands.handleCommand(s);
	}
	// keylistener
	@Override
	public void keyPressed(KeyEvent e) {}
	@Override
	public void keyReleased(KeyEvent e) {}
	@Override
	public void keyTyped(KeyEvent e) {}
	// Decodes the warning text
	static {
		char[] c = "O8<yV\034\021a:kl@\037\021g'kv@\033\021}!;h@\035Ek0kw]O_a kyC\003^y1/".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 89;
					break;
				case 5:
					key = 25;
					break;
				default:
					key = 71;
					break;
			}
			// Each char is XORed with 118 ^ key, where key cycles with the index mod 7; for index
			// 0 or 7 the mask is 118 ^ 120 = 14.
			c[i] = (char) (c[i] ^ (118 ^ key));
			i++;
		} while (i < c.length);
		warningText = new String(c).intern();
		resourceLoader = new IconResources();
	}
}//class
