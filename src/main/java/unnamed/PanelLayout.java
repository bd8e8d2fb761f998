package unnamed;

import java.awt.FlowLayout;

/** The layout of an option bar: its buttons in a row, left aligned, the gap between them in pixels. */
public class PanelLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public PanelLayout(int gap) {
		super(FlowLayout.LEFT, gap, gap);
	}
}
