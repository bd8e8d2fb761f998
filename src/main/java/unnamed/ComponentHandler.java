package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/** Reloads the advanced tab when it is shown; keeps its colour choice and refreshes the views when it is hidden. */
class ComponentHandler extends ComponentAdapter {

    /** The keys of an element's centre (see {@link CenterKey}), as the panels name them. */
    static final CenterKey CENTER_X = CenterKey.CENTER_X;
    static final CenterKey CENTER_Y = CenterKey.CENTER_Y;
    static final CenterKey CENTER_Z = CenterKey.CENTER_Z;


	final SettingsDialog2 owner;
	private final Runnable refreshViews;
	private final Runnable reload;
	private final AbstractButton colourButton;
	private final AbstractButton grayButton;
	private final AdvancedState state;

	ComponentHandler(SettingsDialog2 owner, Runnable refreshViews, Runnable reload, AbstractButton colourButton,
			AbstractButton grayButton, AdvancedState state) {
		this.owner = owner;
		this.refreshViews = refreshViews;
		this.reload = reload;
		this.colourButton = colourButton;
		this.grayButton = grayButton;
		this.state = state;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		reload.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (colourButton.isSelected()) {
			state.selection = Boolean.TRUE;
		} else if (grayButton.isSelected()) {
			state.selection = Boolean.FALSE;
		} else {
			state.selection = null;
		}
		refreshViews.run();
	}
}
