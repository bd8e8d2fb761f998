package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** A border whose title is a component (a label), painted over the top edge of another border. */
public class LabelBorder implements Border {

	private static final int OFFSET = 5;

	private final Component label;
	private final JComponent container;
	private final Border border;

	public LabelBorder(Component label, JComponent container, Border border) {
		this.label = label;
		this.container = container;
		this.border = border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		int shift = (insets.top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + shift, width, height - shift);
		Dimension size = label.getPreferredSize();
		Rectangle rect = new Rectangle(x + OFFSET, y, size.width, size.height);
		SwingUtilities.paintComponent(g, label, c instanceof Container ? (Container) c : container, rect);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		insets.top = Math.max(insets.top, label.getPreferredSize().height);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
