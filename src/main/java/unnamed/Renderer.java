package unnamed;

import java.awt.Window;

/** The task that renders a drawable's parts in the background (see {@link ShapeOps#render}), its progress on the window. */
public class Renderer extends Task {

	private final Window owner;
	private final Drawable drawable;
	private final float factor;
	private final double from;
	private final double to;

	public Renderer(Window owner, Drawable drawable, float factor, double from, double to) {
		this.owner = owner;
		this.drawable = drawable;
		this.factor = factor;
		this.from = from;
		this.to = to;
	}

	public Window getOwner() {
		return owner;
	}

	@Override
	public Integer doInBackground() {
		setPercentage(0);
		ShapeOps.render(drawable, factor, from, to, this, 100f, true);
		return getPercentage();
	}
}
