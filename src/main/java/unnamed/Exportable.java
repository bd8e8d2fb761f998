package unnamed;

/** A node of an exported tree: it writes itself (and its children) into an export buffer. */
public interface Exportable {

	// one operation under two names: an implementer writes one of them, the other one hands over to it

	/** Writes the node; nested, as the child of another node. */
	default ExportBuffer export(boolean nested) {
		return toConfig(!nested);
	}

	/** Writes the node; as the root, the buffer is finished. */
	default ExportBuffer toConfig(boolean root) {
		return export(!root);
	}

	/** Whether the other node may be put beside this one. */
	default boolean accepts(Exportable other) {
		return false;
	}

	/** Whether the other node may be put under this one. */
	default boolean canAdopt(Exportable other) {
		return false;
	}
}
