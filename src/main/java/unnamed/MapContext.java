package unnamed;

/**
 * The owner of the menu entries a {@link MenuItemFactory2} makes: the map of the running program, whose
 * feature menus ({@link MapMenuItems}) open details and scenes; none until a map is shown.
 */
public class MapContext {

	private static MapContext current;

	// the icon of each kind of feature, by key
	private final java.util.Map<String, String> strings = new java.util.HashMap<>();

	/** The map shown now; null when none is. */
	public static MapContext current() {
		return current;
	}

	public static void setCurrent(MapContext context) {
		current = context;
	}

	/** Whether the map's project is open: the environment is ready. */
	public boolean isReady() {
		return DialogRegistry.getInstance() != null && DialogRegistry.getInstance().isReady();
	}

	/** The collection of pictures the map's view shows; null when none. */
	public Project getProject() {
		return DialogRegistry.getInstance() != null ? DialogRegistry.getInstance().getActiveProject() : null;
	}

	/** The icons of the kinds of feature, by key. */
	public java.util.Map<String, String> getStrings() {
		return strings;
	}

	/** Shows the feature: the views turn to it. */
	public void openDialog(Drawable feature, Object view, boolean keepSelection, boolean hdr) {
		DialogRegistry registry = DialogRegistry.getInstance();
		if (registry != null) {
			registry.locateInPlan(feature, null, true, hdr);
		}
	}

	/** Shows the group's elements in the collection's frame. */
	public void openScene(AppSession group, Project project) {
		group.forEachAttachment(part -> {
			if (part instanceof Element2 element) {
				element.getApp().runIn(element, project, null);
			}
		});
	}
}
