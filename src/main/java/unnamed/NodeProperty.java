package unnamed;

/** The properties of a node of the project's tree that observers can follow. */
public enum NodeProperty {
	// the node's plan image
	IMAGE_PATH
}
