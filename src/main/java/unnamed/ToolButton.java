package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** A button of the annotation dialog that picks a tool; the buttons of the dialog's group are picked one at a time. */
public class ToolButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ToolButton(String label, ImageAnnotationDialog dialog, ButtonGroup group, AnnotationTool tool) {
		super(label);
		setFocusable(false);
		addActionListener(e -> dialog.selectTool(tool));
	}
}
