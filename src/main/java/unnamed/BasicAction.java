package unnamed;

/** A {@link ToggleAction} under the name the toolbar providers use (see {@link ItemActionProvider}). */
public class BasicAction extends ToggleAction {

	public BasicAction(Messages title, Object key, Object item, LayoutBuilder layout) {
		super(title, key, item, layout);
	}
}
