package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** The options of the import tasks: each reads and sets one value of its task. */
public final class OptionKeys {

	/** An option of a task: its kind (how the panel edits it), its label, and how it reads and sets the value. */
	public static final class TaskOption<T, V> implements OptionKey {
		private final PositionMode kind;
		private final String label;
		private final Function<T, V> getter;
		private final BiConsumer<T, V> setter;
		private final Function<T, ActionState> state;

		TaskOption(PositionMode kind, String label, Function<T, V> getter, BiConsumer<T, V> setter,
				Function<T, ActionState> state) {
			this.kind = kind;
			this.label = label;
			this.getter = getter;
			this.setter = setter;
			this.state = state;
		}

		public PositionMode getKind() {
			return kind;
		}

		public V get(T task) {
			return getter.apply(task);
		}

		public void set(T task, V value) {
			setter.accept(task, value);
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private OptionKeys() {
	}

	public static <T, V> TaskOption<T, V> create(PositionMode kind, String label, Function<T, V> getter,
			BiConsumer<T, V> setter, Function<T, ActionState> state) {
		return new TaskOption<>(kind, label, getter, setter, state);
	}
}
