package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/** The panel of the integer dialog's sliders: it grows with them, up to the dialog's small size. */
class SliderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SliderPanel(IntegerInputDialog dialog) {
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		Dimension limit = IntegerInputDialog.smallSize;
		return new Dimension(Math.min(size.width, limit.width), Math.min(size.height, limit.height));
	}
}
