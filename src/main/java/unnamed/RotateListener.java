package unnamed;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import geom.Vector32;

/** Listens to the rotate button of a walk view's toolbar: while it is held the view shows the point it turns around. */
public class RotateListener extends MouseAdapter {

	/** The point the walk views turn around and whether it is shown. */
	public static class State {
		public Vector32 pivot = new Vector32();
		public boolean visible;
	}

	public static final State state = new State();

	private final Container toolbar;
	private final Flags view;

	public RotateListener(Container toolbar, Flags view) {
		this.toolbar = toolbar;
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Vector32 pivot = view.getView().getPosition(null);
		state.pivot = (pivot != null) ? pivot : view.getView().getOrigin(null);
		state.visible = true;
		view.scheduleRefresh();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		state.visible = false;
		view.scheduleRefresh();
		toolbar.repaint();
	}
}
