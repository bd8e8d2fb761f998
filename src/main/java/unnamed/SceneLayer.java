package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geom.DoublePoint;

/**
 * A layer of a grid scene's tiles seen from a view: it picks the tiles close to where the view looks, nearest
 * first, shows as many as it may and hides the rest.
 */
public abstract class SceneLayer {

	/** The view the layer's tiles are seen in. */
	protected final Flags view;

	protected SceneLayer(Flags view) {
		this.view = view;
	}

	/** Forgets the scene. */
	public abstract void reset();

	/** Takes the tiles of the scene; a layer throws on a scene it cannot show. */
	public abstract void setScene(Scene3 scene);

	/**
	 * Adds the tiles close to the centre point (longitude x in 0..2pi, latitude y in -pi/2..pi/2) to close, with their
	 * distance as sort depth, and hides the others; false when it stopped (past the time) or had no tiles.
	 */
	protected abstract boolean calculateOutwardView(TileCoord coordinates, DoublePoint centerPoint,
			List<FadingSprite> close, long time);

	protected abstract boolean isReady();

	protected abstract Scene3 getScene();

	protected abstract GridBase getGrid();

	/** Whether the work may go on at this time: before the deadline (0: none). */
	protected boolean shouldContinue(long time) {
		return time <= 0 || System.currentTimeMillis() <= time;
	}

	/**
	 * Shows the tiles close to the centre point, the nearest maxTiles of them, and hides the others; returns the
	 * tiles shown (none when the layer has no scene or stopped at the deadline).
	 */
	public List<FadingSprite> update(TileCoord coordinates, DoublePoint centerPoint, int maxTiles, long deadline) {
		List<FadingSprite> close = new ArrayList<>();
		if (!isReady() || !calculateOutwardView(coordinates, centerPoint, close, deadline)) {
			return Collections.emptyList();
		}
		Collections.sort(close);
		for (int i = maxTiles; i < close.size(); i++) {
			close.get(i).setVisibility(Visibility.HIDDEN);
		}
		List<FadingSprite> shown = new ArrayList<>(close.subList(0, Math.min(maxTiles, close.size())));
		for (FadingSprite tile : shown) {
			tile.setVisibility(Visibility.SHOWN);
		}
		return shown;
	}
}
