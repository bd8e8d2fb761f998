package unnamed;

/** The layer of a picture a panorama tile shows: its colour picture or its depth picture. */
public enum LayerType2 {
	DEFAULT(Mode2.COLOR),
	DEPTH(Mode2.DEPTH);

	private final Mode2 layer;

	LayerType2(Mode2 layer) {
		this.layer = layer;
	}

	public Mode2 getLayer() {
		return layer;
	}

	/** The tile at the column and row of this layer, not yet placed in a picture ({@link Context3#textureFor}). */
	public NetworkTexture tileAt(int column, int row) {
		return new NetworkTexture(null, this, column, row, 0, 0);
	}
}
