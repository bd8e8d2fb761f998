package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The metadata statements known to the program; each resolves, for the items it applies to, to texts. */
public class Environment {

	/** The text a metadata statement gives for an item. */
	public static class Resolution {

		private final String text;
		private String name;

		public Resolution(String text) {
			this.text = text;
		}

		public Resolution(String name, String text) {
			this(text);
			this.name = name;
		}

		/** The name of the item resolved, when it was resolved by name. */
		public String name() {
			return name;
		}

		public String text() {
			return text;
		}
	}

	private final List<MetaStatement> statements = new ArrayList<>();

	private static final Environment current = new Environment();

	/** The statements of the running program. */
	public static Environment getCurrent() {
		return current;
	}

	public List<MetaStatement> getStatements() {
		return statements;
	}

	public void add(MetaStatement statement) {
		statements.add(statement);
	}

	/** Hands the statements that apply to the item to the visitor. */
	public void visit(Consumer<Object> visitor, ItemKey key) {
		for (MetaStatement statement : statements) {
			if (statement.appliesTo(key)) {
				visitor.accept(statement);
			}
		}
	}

	/** An item known only by its name. */
	public record NamedItem(String name) implements ItemKey {
	}

	/** The text of the first statement that applies to the named item; null text when none does. */
	public Resolution resolve(String name) {
		NamedItem key = new NamedItem(name);
		for (MetaStatement statement : statements) {
			Resolution resolution = resolve(statement, key);
			if (resolution != null) {
				return new Resolution(name, resolution.text());
			}
		}
		return new Resolution(name, null);
	}

	public static Resolution resolve(MetaStatement meta, ItemKey key) {
		return resolveWithMode(meta, key, ResolveMode.PRIMARY);
	}

	/** The statement's text of the mode for the item; null when it does not apply or has none. */
	public static Resolution resolveWithMode(MetaStatement meta, ItemKey key, ResolveMode mode) {
		String text = meta.getText(mode);
		return meta.appliesTo(key) && text != null ? new Resolution(text) : null;
	}

	// guard of the password dialog: off, the value under which it runs its real path
	private static boolean checked;

	public static boolean check() {
		return checked;
	}

	public static void apply(boolean value) {
		checked = value;
	}

	/** An option of an item named by a metadata statement. */
	public record NamedOption(String name) implements OptionKey, Option {
	}

	/** The statements of the running program: {@link #getCurrent()}. */
	public static Environment getInstance() {
		return current;
	}

	/** Whether there are statements to apply. */
	public boolean isEnabled() {
		return !statements.isEmpty();
	}

	/** How much the property sheets log of the statements they apply: 1, the least. */
	public int getLogLevel() {
		return 1;
	}

	/** Hands the statements that apply to the item to the handler; whether there was one. */
	public boolean forEachEntry(Consumer<Statement2> handler, ItemKey item) {
		boolean found = false;
		for (MetaStatement statement : statements) {
			if (statement.appliesTo(item)) {
				handler.accept(statement);
				found = true;
			}
		}
		return found;
	}

	/** The option the statement sets for the item (named by its primary text); no option when it does not apply. */
	public static MatchResult match(MetaStatement statement, ItemKey item) {
		String text = statement.getText(ResolveMode.PRIMARY);
		return new MatchResult(statement.appliesTo(item) && text != null ? new NamedOption(text) : null);
	}

	/** Whether there are statements to apply: {@link #isEnabled()}. */
	public boolean isActive() {
		return isEnabled();
	}

	public int statementCount() {
		return statements.size();
	}

	/** Hands the statements that apply to the group to the handler: {@link #forEachEntry}. */
	public boolean forEachStatement(Consumer<Statement2> handler, AppSession session) {
		return forEachEntry(handler, session);
	}

	/** The column of the sub-list of the name: one of the sub-list's own, else a value the statements name. */
	public Option findColumn(String name, AppSession session) {
		for (Option column : new Option[] { AssemblyColumn.NAME, DimensionColumn.DIAMETER, DimensionColumn.LENGTH }) {
			if (column.name().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return name == null || name.isBlank() ? null : new NamedOption(name);
	}
}
