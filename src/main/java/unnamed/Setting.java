package unnamed;

/** A setting of a model: its value, none while the setting is not set. */
public class Setting {

	/** The debug switch (a licence feature), under the name the screen recorder and the plug-in loader use. */
	public static final Debug DebugMode = Debug.DebugMode;

	private final Object value;

	public Setting(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
