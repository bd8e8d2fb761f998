package unnamed;

/** The textures a panorama tile (RingBand) draws with, each in its own texture unit of the tile's shader. */
public enum TextureIndex {
	TEXT_INDEX_COLOR,
	TEXT_INDEX_DEPTH,
	TEXT_INDEX_MASK_Z,
	TEXT_INDEX_PATCH_COLOR_Z,
	TEXT_INDEX_PATCH_DEPTH_Z
}
