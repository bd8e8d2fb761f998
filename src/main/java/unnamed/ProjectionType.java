package unnamed;

/** How a view draws the scene: in perspective from its camera, or orthographic along its view direction. */
public enum ProjectionType {
	PERSPECTIVE,
	ORTHOGRAPHIC
}
