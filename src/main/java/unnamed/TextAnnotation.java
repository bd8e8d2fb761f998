package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

/** A text placed where the mouse is pressed (its top left corner), typed in afterwards, on a background. */
public class TextAnnotation extends Annotation {

	private final StringBuilder text = new StringBuilder();
	private int fontSize;

	public TextAnnotation(ImageAnnotationDialog dialog) {
		super(dialog);
		fontSize = dialog.getSelectedHeight();
	}

	/** Sets the text, its place (top left corner) and its colours; the text is placed. */
	public void configure(String text, Point2D position, Color foreground, Color background) {
		this.text.setLength(0);
		this.text.append(text);
		begin(position);
		color1 = foreground;
		color2 = background;
		finish(position);
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	@Override
	public void begin(Point2D point) {
		super.begin(point);
		fontSize = dialog.getSelectedHeight();
	}

	@Override
	public void finish(Point2D point) {
		super.finish(start);
	}

	public String getText() {
		return text.toString();
	}

	@Override
	public AnnotationTool getTool() {
		return AnnotationTool.TEXTS;
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	/** Types the key into the placed text: characters are added, backspace takes the last one off. */
	public boolean handleKeyEvent(KeyEvent event) {
		if (!isActive())
			return false;
		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0)
				text.setLength(text.length() - 1);
			return true;
		}
		char c = event.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || event.isControlDown())
			return false;
		text.append(c);
		return true;
	}

	@Override
	protected void paint(Graphics2D g) {
		if (text.length() == 0)
			return;
		g.setFont(g.getFont().deriveFont(Font.PLAIN, (float) fontSize));
		FontMetrics metrics = g.getFontMetrics();
		int x = (int) start.getX();
		int y = (int) start.getY();
		g.setColor(color2);
		g.fillRect(x, y, metrics.stringWidth(getText()) + 4, metrics.getHeight());
		g.setColor(color1);
		g.drawString(getText(), x + 2, y + metrics.getAscent());
	}
}
