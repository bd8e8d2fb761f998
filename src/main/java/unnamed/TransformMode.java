package unnamed;

/** What a drag on the selected item does: nothing special (DEFAULT), move it or turn it. */
public enum TransformMode {
	DEFAULT, TRANSLATE, ROTATE
}
