package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

/** Makes a label a web link: a click opens its address in the browser (when the desktop has one). */
public class UrlLinkListener extends MouseAdapter {

	private final Component owner;
	private final String url;

	public UrlLinkListener(Component owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	/** The address the link opens. */
	public String getUrl() {
		return url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		open(url);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	/** Opens the address in the browser; a failure is told to the user. */
	protected void open(String address) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE))
			return;
		try {
			desktop.browse(new URI(address));
		} catch (Exception ex) {
			Log.logger.warn("Cannot open " + address + ": " + ex.getMessage());
			javax.swing.JOptionPane.showMessageDialog(owner, ex.getMessage());
		}
	}
}
