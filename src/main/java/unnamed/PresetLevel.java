package unnamed;

/** The fixed effect presets, from a light to a strong effect. */
public enum PresetLevel implements Preset {
	SMALL(-50, 2.5, 10),
	MEDIUM(0, 5.0, 25),
	POWERFUL(50, 10.0, 50);

	private final int opacity;
	private final double scale;
	private final double strength;

	PresetLevel(int opacity, double scale, double strength) {
		this.opacity = opacity;
		this.scale = scale;
		this.strength = strength;
	}

	@Override
	public int getOpacity() {
		return opacity;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public double getStrength() {
		return strength;
	}

	@Override
	public String toString() {
		String name = name().charAt(0) + name().substring(1).toLowerCase();
		return Translator.translate(name);
	}
}
