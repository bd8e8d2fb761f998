package unnamed;

/** The stage a detection run is in: finding its start, propagating it, texturing the result. */
public enum Stage {
	DETECT,
	PROPAG,
	TEXTURING
}
