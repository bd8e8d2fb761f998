package unnamed;

import java.awt.Graphics2D;

/** A line of text drawn over the views at a position (pixels from the view's top left corner). */
public class TextLabelShape extends LabelShape {

	private final String text;
	private final int x;
	private final int y;

	public TextLabelShape(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public String getText() {
		return text;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setColor(getColor());
		g.drawString(text, x, y);
	}
}
