package unnamed;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A menu entry that works in a context: it makes the context (from the entry's subject, none here) and
 * hands it to its action. Its kind puts it among the other entries or at the foot of the menu.
 */
public class ActionEntry extends AbstractMenuAction {

	private ActionKind kind = ActionKind.DEFAULT;

	private ActionEntry(Messages text, Runnable action) {
		super(text, false, null, action);
	}

	public static <T, C> ActionEntry create(Messages text, Messages toolTip, Function<T, C> context,
			Consumer<C> action) {
		return new ActionEntry(text, () -> action.accept(context.apply(null)));
	}

	public ActionEntry withKind(ActionKind kind) {
		this.kind = kind;
		return this;
	}

	@Override
	public boolean isFooter() {
		return kind == ActionKind.FOOTER;
	}
}
