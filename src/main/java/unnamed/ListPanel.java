package unnamed;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Draws its entries one a row; in a scroll pane it draws only the rows in view. */
@SuppressWarnings("serial")
class ListPanel extends JPanel {

	/** The entries shown. */
	static class Model {
		final List<ListEntry> items = new ArrayList<>();
	}

	final Model model = new Model();
	JScrollPane scrollPane;
	/** The part of the panel in the scroll pane's view (kept by {@link ViewportSyncListener}). */
	Rectangle viewRect;

	ListPanel() {
		setFocusable(true);
		addComponentListener(new PanelComponentListener(this));
		addFocusListener(new PanelFocusListener(this));
	}

	/** Puts the panel in a scroll pane and follows its view. */
	JScrollPane createScrollPane() {
		scrollPane = new JScrollPane(this);
		scrollPane.getViewport().addChangeListener(new ViewportSyncListener(this));
		return scrollPane;
	}

	int getRowHeight() {
		return getFontMetrics(getFont()).getHeight() + 2;
	}

	/** Sizes the panel to its rows. */
	void updateLayout() {
		FontMetrics metrics = getFontMetrics(getFont());
		int width = 0;
		for (ListEntry entry : model.items)
			width = Math.max(width, metrics.stringWidth(entry.getText()));
		setPreferredSize(new Dimension(width + 8, model.items.size() * getRowHeight()));
		revalidate();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = viewRect != null ? viewRect : new Rectangle(0, 0, getWidth(), getHeight());
		int rowHeight = getRowHeight();
		int ascent = g.getFontMetrics().getAscent();
		int first = Math.max(0, clip.y / rowHeight);
		int last = Math.min(model.items.size(), (clip.y + clip.height) / rowHeight + 1);
		g.setColor(getForeground());
		for (int row = first; row < last; row++)
			g.drawString(model.items.get(row).getText(), 4, row * rowHeight + ascent + 1);
	}
}
