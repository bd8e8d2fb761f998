package unnamed;

import java.util.function.Predicate;

/** A metadata statement: the items it applies to, and its primary and secondary text for them. */
public class MetaStatement {

	private final Predicate<ItemKey> scope;
	private final String primary;
	private final String secondary;

	public MetaStatement(Predicate<ItemKey> scope, String primary, String secondary) {
		this.scope = scope;
		this.primary = primary;
		this.secondary = secondary;
	}

	public boolean appliesTo(ItemKey key) {
		return scope.test(key);
	}

	public String getText(ResolveMode mode) {
		return mode == ResolveMode.SECONDARY ? secondary : primary;
	}
}
