package unnamed;

import java.awt.Font;

import javax.swing.JTextField;

// A text field whose text font is set apart from the look and feel's.
public class StyledTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public StyledTextField(String text) {
		super(text);
	}

	public void setTextFont(Font font) {
		setFont(font);
		revalidate();
	}
}
