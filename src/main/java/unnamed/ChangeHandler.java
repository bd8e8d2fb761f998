package unnamed;

/**
 * A view that can take over the selection shown elsewhere (the group browser): the registry keeps the
 * view where the selection changed last (see {@link DialogRegistry#getChangeHandler}), and the element
 * menus offer to show an element there ({@link ElementActionMenu}).
 */
public interface ChangeHandler {

	/** Brings the view to the front with its selection. */
	void activate();

	/**
	 * The selection changed in the source view: when the source can take over the selection, it becomes
	 * the registry's view for it.
	 */
	static void handle(Object event, Object source, Object selection, Object path) {
		DialogRegistry registry = DialogRegistry.getInstance();
		if (registry != null && source instanceof ChangeHandler handler) {
			registry.setChangeHandler(handler);
		}
	}
}
