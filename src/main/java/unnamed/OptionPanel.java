package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The base of the viewer window's option bars (its tool bar, the creation-mode bar): a row of buttons built
 * for the window's environment, their icon folder and size, and the window they sit in.
 */
public abstract class OptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the folder of the bars' icons */
	public static final String ICON_FOLDER = "icons";

	/** the environment whose commands the buttons run */
	protected final AppWindow controller;

	/** the width of the bar's buttons */
	protected final int buttonSize;

	/** the font of the buttons' texts on touch screens */
	protected final Font font = new Font(Font.SANS_SERIF, Font.BOLD, 14);

	/** the viewer window the bar sits in; null while it sits in none */
	protected ViewerWindow frame;

	// opaque flag of the packed code: 0, the value under which the buttons take their real path
	private int viewLevel;

	protected OptionPanel(AppWindow controller, int buttonSize) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.controller = controller;
		this.buttonSize = buttonSize > 0 ? buttonSize : 32;
		// the bar is built by the viewer window it sits in, which the environment holds by then
		this.frame = controller.getViewerWindow();
	}

	/** A button of the bar shows its border: a button whose icon no resource ships shows as its border only. */
	@Override
	protected void addImpl(java.awt.Component comp, Object constraints, int index) {
		if (comp instanceof AbstractButton button)
			button.setBorderPainted(true);
		super.addImpl(comp, constraints, index);
	}

	/** Builds the bar's buttons; false when that failed. */
	public boolean initialize() {
		return init();
	}

	public boolean init() {
		return true;
	}

	/** Shows the buttons the settings and the licence allow. */
	public boolean updateVisibility() {
		return refresh();
	}

	/** Brings the buttons' states up to date. */
	public boolean refresh() {
		revalidate();
		repaint();
		return true;
	}

	public AppWindow getApp() {
		return controller;
	}

	/** The environment whose settings the buttons show. */
	public AppWindow getSettings() {
		return controller;
	}

	/** The folder of the buttons' icons. */
	public String getHandler() {
		return ICON_FOLDER;
	}

	public String getButtonSize() {
		return getHandler();
	}

	/** The size of the buttons. */
	public int getOptions() {
		return buttonSize;
	}

	public int getButtonStyle() {
		return getOptions();
	}

	/** The split pane of the viewer window (site map and docks); null while the bar sits in no window. */
	public JSplitPane getSplitPane() {
		return frame == null ? null : frame.getSplitPane();
	}

	public int getViewLevel() {
		return viewLevel;
	}

	public void setViewLevel(int viewLevel) {
		this.viewLevel = viewLevel;
	}

	/** Shows a toggle's state: selected or not, usable or not. */
	public void updateToggleState(AbstractButton toggle, boolean selected, boolean enabled) {
		toggle.setSelected(selected);
		toggle.setEnabled(enabled);
	}
}
