package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The property sheet of an item under the names the toolbar providers use ({@link ItemActionProvider}):
 * each step of the sheet ({@link LayerPropertiesPanel}) goes through the method of that name, which a
 * provider overrides to add its own rows.
 */
public abstract class ActionProviderBase extends AbstractItemActions {

	/** The row a provider gives when it has no other: none shown. */
	protected static Action2 defaultAction = HIDDEN_PLACEHOLDER;
	protected int buttonSize = buttonWidth;
	/** The layout of the provider's own button rows; null for the default. */
	protected LayoutBuilder flags;

	@Override
	public List<Action2> createDetailItems(ItemKey item, ActionState first, ActionState second, ActionState third,
			ActionState fourth) {
		return createActions((DetailModel) item, first, second, third, fourth);
	}

	/** The detail rows of the item, with the provider's additional ones. */
	public List<Action2> createActions(DetailModel model, ActionState first, ActionState second, ActionState third,
			ActionState fourth) {
		List<Action2> actions = new ArrayList<>(super.createDetailItems(model, first, second, third, fourth));
		addAdditionalActions(model, actions);
		return actions;
	}

	/** Adds rows of the provider's own to the detail rows; none here. */
	protected void addAdditionalActions(DetailModel model, List<Action2> actions) {
	}

	@Override
	public List<Action2> buildPanelItems(ItemKey item) {
		return collectActions((DetailModel) item);
	}

	public List<Action2> collectActions(DetailModel model) {
		return super.buildPanelItems(model);
	}

	@Override
	public List<Action2> buildMainItems(ItemKey item) {
		return buildToolbar((DetailModel) item);
	}

	public List<Action2> buildToolbar(DetailModel model) {
		return super.buildMainItems(model);
	}

	@Override
	public List<Action2> buildItemList(ItemKey item, ActionState a, ActionState b, ActionState c, ActionState d,
			ActionState e, ActionState f, ActionState g, ActionState h) {
		return createToolbarActions((DetailModel) item, a, b, c, d, e, f, g, h);
	}

	public List<Action2> createToolbarActions(DetailModel model, ActionState a, ActionState b, ActionState c,
			ActionState d, ActionState e, ActionState f, ActionState g, ActionState h) {
		return super.buildItemList(model, a, b, c, d, e, f, g, h);
	}

	@Override
	public List<Action2> buildDetailItems(ItemKey item) {
		return buildHiddenActions((DetailModel) item);
	}

	public List<Action2> buildHiddenActions(DetailModel model) {
		return super.buildDetailItems(model);
	}

	@Override
	public ToggleAction createLocalizeButton(ItemKey item, ActionState state) {
		return createAction((DetailModel) item, state);
	}

	/** The button row of the item's main group: locate it in the views. */
	public BasicAction createAction(DetailModel model, ActionState state) {
		return (BasicAction) super.createLocalizeButton(model, state);
	}

	public Action2 getDefaultAction(ActionState hide, ActionState readOnly, DetailModel item) {
		return defaultAction;
	}

	/** The name of the sheet. */
	public Messages getLabel() {
		return Messages.EMPTY;
	}
}
