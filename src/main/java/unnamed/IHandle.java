package unnamed;

/** What an import puts its items into: a session's container ({@link Container2}). */
public interface IHandle {

	/** Puts the item in at the end, telling the container's listeners. */
	void insert(Object item, Container2 target, Flags4 flags, boolean notify, int index, Runnable whenAdded);
}
