package unnamed;

/** Ties a settings form's controls to the values they edit: {@link #load()} fills the controls, {@link #save()} writes them back. */
public class Binding2 {

	private final Runnable loader;
	private final Runnable saver;

	public Binding2(Runnable loader, Runnable saver) {
		this.loader = loader;
		this.saver = saver;
	}

	public void load() {
		loader.run();
	}

	public void save() {
		saver.run();
	}
}
