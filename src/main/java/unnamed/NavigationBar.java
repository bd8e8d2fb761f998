package unnamed;

import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** The history button drawn in a corner of a view: one icon, clicked to browse the places shown before. */
public class NavigationBar extends JComponent {
    private static final long serialVersionUID = 1L;

    public int buttonWidth = 32;

    public int buttonHeight = 32;

    public int inset = 8;

    private URL iconUrl;

    private ImageIcon icon;

    public NavigationBar(URL iconUrl) {
        setIconUrl(iconUrl);
    }

    public URL getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(URL iconUrl) {
        this.iconUrl = iconUrl;
        this.icon = (iconUrl != null) ? new ImageIcon(iconUrl) : null;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (icon != null) {
            g.drawImage(icon.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
