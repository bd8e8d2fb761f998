package unnamed;

/** The variant of a scan's image files: the original scan, or one of the files made from it. */
public enum FileVariant {
	ORIG, MIPMAP_MULTI, Z, Z2, TB, UNKNOWN
}
