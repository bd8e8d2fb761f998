package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

/** A label drawn over the views, as a layer of the {@link OverlayManager}. */
public abstract class LabelShape {

	private Color color = Color.BLACK;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Draws the label on the view's graphics. */
	public abstract void paint(Graphics2D g);
}
