package unnamed;

/** The user's named settings of the panels (step sizes, choices), shared by the program. */
public class SettingsStore extends PropertyBag {

	private static final long serialVersionUID = 1L;
}
