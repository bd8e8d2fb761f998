package unnamed;

/** Keeps the item chosen in a dialog and the controller that selects it in the views. */
abstract class Owner {

	/** Selects items in the views. */
	interface Controller {
		void select(Object item, boolean show, boolean notify);
	}

	Object selection;

	abstract Controller getController();
}
