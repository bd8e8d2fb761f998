package unnamed;

/** Hears that the project's parts changed (added, removed, reset), as the object-check editor's part groups do. */
public interface PartListener {

	void partsChanged();
}
