package unnamed;

/** The effect values as the user set them; stands for the preset they match, or for "Custom". */
public class ColorModel implements Preset {

	private int strength = EffectSettingsPanel.DEFAULT_STRENGTH;
	private int opacity = 0;
	private boolean enabled = true;

	public ColorModel() {
	}

	public ColorModel(double strength, int opacity, boolean enabled) {
		this.strength = (int) Math.round(strength);
		this.opacity = opacity;
		this.enabled = enabled;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int getOpacity() {
		return opacity;
	}

	/** The scale of the medium preset: the custom values do not change it. */
	@Override
	public double getScale() {
		return PresetLevel.MEDIUM.getScale();
	}

	@Override
	public double getStrength() {
		return strength;
	}

	/** The fixed preset with these values, or this model when none has them. */
	public Preset toPreset() {
		for (PresetLevel level : PresetLevel.values()) {
			if (level.getOpacity() == opacity && level.getStrength() == strength) {
				return level;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return Translator.translate("Custom");
	}
}
