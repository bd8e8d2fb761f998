package unnamed;

/** The keys of a patch's centre: the same keys its labels are listed under ({@link SurfaceAttribute}). */
public final class PositionAttribute {

	public static final SurfaceAttribute CENTER_X = SurfaceAttribute.CENTER_X;
	public static final SurfaceAttribute CENTER_Y = SurfaceAttribute.CENTER_Y;
	public static final SurfaceAttribute CENTER_Z = SurfaceAttribute.CENTER_Z;

	private PositionAttribute() {
	}
}
