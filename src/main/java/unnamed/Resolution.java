package unnamed;

/** The resolutions a picture comes in: scan, ultra high definition, or both together. */
public enum Resolution {
	SCAN, UHD, SCANUHD
}
