package unnamed;

/** A node of a tree table whose element can be asked by name (a method of the element, with arguments). */
public interface Node2 {

	/**
	 * The arguments are passed as strings; the result is whatever the element's method gives.
	 */
	Object invokeNode(String name, String... args);
}
