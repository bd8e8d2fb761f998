package unnamed;

import javax.swing.JComponent;

/** A setting holding a value of type T, with the components that edit and show it. */
public abstract class ValueSetting<T> {
	protected final SettingsContext context;

	protected ValueSetting(SettingsContext context) {
		this.context = context;
	}

	protected abstract void setValue(T value);

	protected abstract T getDefaultValue();

	public abstract T getValue();

	protected abstract JComponent createEditorComponent();

	public abstract JComponent createRendererComponent();
}
