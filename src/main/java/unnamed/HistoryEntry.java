package unnamed;

import java.util.Objects;

import geom.Vector32;

/** A place in a point-of-view panel's navigation history: the picture, its layer, the zoom and the camera position. */
public class HistoryEntry {

	private final Flags panel;

	private final Document2 locator;

	private final Double zoom;

	private final Mode2 layer;

	// where the camera stood; set once the panel has worked it out
	private Vector32 position;

	public HistoryEntry(Flags panel, Document2 locator, Double zoom, Mode2 layer) {
		this.panel = panel;
		this.locator = locator;
		this.zoom = zoom;
		this.layer = layer;
	}

	public Document2 getLocator() {
		return locator;
	}

	public Double getZoom() {
		return zoom;
	}

	public Mode2 getLayer() {
		return layer;
	}

	public Vector32 getPosition() {
		return position;
	}

	public void setPosition(Vector32 position) {
		this.position = position;
	}

	/** The caption of the entry in the back/forward menus: the picture's name. */
	public String getTitle() {
		return (locator != null) ? locator.getName() : panel.getDisplayName();
	}

	/** Whether the entry shows the same picture in the same layer as the other one. */
	public boolean sameAs(HistoryEntry other) {
		return other != null && locator == other.locator && Objects.equals(layer, other.layer);
	}
}
