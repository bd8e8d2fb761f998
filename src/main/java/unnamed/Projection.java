package unnamed;

/** How a raw image maps directions to pixels: a flat (pinhole) picture or an all-round panorama. */
public enum Projection {
	PLANAR,
	PANORAMIC
}
