package unnamed;

/** A part that groups other parts (its children); the object-check editor always processes groups. */
public class DocumentGroup extends Document3 {

	public DocumentGroup(String id, String name) {
		super(id, name);
	}
}
