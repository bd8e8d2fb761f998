package unnamed;

/** The kinds of scan image a scan import or a tiling takes: a panorama, a UHD scan, a virtual scan, a point of interest. */
public enum FileTypeInfo {
	PANO,
	UHD,
	VIRTUAL,
	POI;

	/** The suffix, dot included, of the JPEG images written for this kind. */
	public String getExtension() {
		return ".jpg";
	}
}
