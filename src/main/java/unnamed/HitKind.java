package unnamed;

/** What part of an item a pick met: a corner, an edge or a face. */
public enum HitKind {
	VERTEX,
	EDGE,
	FACE
}
