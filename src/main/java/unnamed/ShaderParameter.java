package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

/** A uniform of a shader appearance, set from the program while the appearance is drawn. */
public class ShaderParameter<T> {
	private final ShaderAttributeValue attribute;

	ShaderParameter(ShaderAttributeValue attribute) {
		this.attribute = attribute;
	}

	public void set(T value) {
		attribute.setValue(value);
	}

	/** Sets the value it starts from (before or between fades): {@link #set}. */
	public void setInitial(T value) {
		set(value);
	}

	/** Sets the value for the next frames: {@link #set}. */
	public void setValue(T value) {
		set(value);
	}
}
