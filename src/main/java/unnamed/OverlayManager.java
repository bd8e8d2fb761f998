package unnamed;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The labels drawn over the 3D views (e.g. while an item is moved); the one added last is the active layer. */
public class OverlayManager {

	private final List<LabelShape> layers = new CopyOnWriteArrayList<>();

	public void addLayer(LabelShape layer) {
		if (layer != null) {
			layers.remove(layer);
			layers.add(layer);
			DialogRegistry.forEach(env -> env.dispatch(Flags::scheduleRefresh, true));
		}
	}

	public void removeLayer(LabelShape layer) {
		if (layer != null && layers.remove(layer))
			DialogRegistry.forEach(env -> env.dispatch(Flags::scheduleRefresh, true));
	}

	/** The layer added last; null when there is none. */
	public LabelShape activeLayer() {
		return layers.isEmpty() ? null : layers.get(layers.size() - 1);
	}

	/** Draws the layers over a view. */
	public void paint(Graphics2D g) {
		for (LabelShape layer : layers)
			layer.paint(g);
	}
}
