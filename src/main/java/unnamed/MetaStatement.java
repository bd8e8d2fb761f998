package unnamed;

import java.util.function.Predicate;

/** A metadata statement: the items it applies to, and its primary and secondary text for them. */
public class MetaStatement implements Statement2 {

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

	// what the statement gives (a property by default), and its values: its secondary text, split at ';'
	private StatementKind kind = StatementKind.PROPERTY;

	public MetaStatement(Predicate<ItemKey> scope, String primary, String secondary, StatementKind kind) {
		this(scope, primary, secondary);
		this.kind = kind;
	}

	public StatementKind getKind() {
		return kind;
	}

	public java.util.List<StatementValue> getValues() {
		java.util.List<StatementValue> values = new java.util.ArrayList<>();
		if (secondary != null) {
			for (String value : secondary.split(";")) {
				if (!value.isBlank()) {
					values.add(new StatementValue(value.trim()));
				}
			}
		}
		return values;
	}
}
