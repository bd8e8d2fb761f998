package unnamed;

/** Where a pick was made: on the item in the 3D scene. */
public enum HitScope {
	SCENE
}
