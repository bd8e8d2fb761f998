package unnamed;

/** How the canvas of a 3D view is driven, under the names the docks use (see {@link ToolMode}). */
public final class CanvasType {

	public static final ToolMode MANUAL = ToolMode.MANUAL;
	public static final ToolMode AUTOMATIC = ToolMode.AUTOMATIC;

	private CanvasType() {
	}
}
