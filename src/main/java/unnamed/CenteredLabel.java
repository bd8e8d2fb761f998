package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** A label whose text stands vertically centred in its row. */
public class CenteredLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public CenteredLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setVerticalAlignment(CENTER);
	}

	public void applyFont(Font font) {
		setFont(font);
	}
}
