package unnamed;

/** Moves the items of one container into another (a session read again replacing what it was). */
public class ContainerImporter {

	/** Puts the items of the source container into the target, at its end. */
	public void importContainer(Container2 source, Container2 target, boolean notify) {
		for (Object item : source.getItems()) {
			target.insert(item, target, null, notify, -1, null);
		}
	}
}
