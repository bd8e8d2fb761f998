package unnamed;

import java.awt.Color;

/**
 * How the demolition patches of one {@link PatchMode} are drawn: the style (0 plain, 1 blend, 2 hatch,
 * 3 outline), the two colours, the value (0-100) and blend rate (0-1), the offset from the surface,
 * the gain and bias of the shading, the level of detail and the patch size in pixels. Its text form
 * is "key=value" pairs separated by ';' ({@link #toText()}, {@link #fromText}).
 */
public class PatchSettings {

	private final PatchMode patchMode;
	private byte mode = 0;
	private Color primaryColor = new Color(255, 0, 0, 128);
	private Color secondaryColor = new Color(255, 255, 255, 128);
	private float value = 50.0f;
	private float rate = 0.5f;
	private float offset = 0.0f;
	private float gain = 1.0f;
	private float bias = 1.0f;
	private byte level = 1;
	private byte intensity = 16;

	/** The default settings of the mode. */
	public PatchSettings(PatchMode patchMode) {
		this.patchMode = patchMode;
	}

	public PatchSettings(PatchSettings other) {
		patchMode = other.patchMode;
		mode = other.mode;
		primaryColor = other.primaryColor;
		secondaryColor = other.secondaryColor;
		value = other.value;
		rate = other.rate;
		offset = other.offset;
		gain = other.gain;
		bias = other.bias;
		level = other.level;
		intensity = other.intensity;
	}

	/** The settings of the text form; the defaults of the mode stay where the text has no value. */
	public static PatchSettings fromText(PatchMode patchMode, String text) {
		PatchSettings settings = new PatchSettings(patchMode);
		PropertyBag values = new PropertyBag();
		values.read(text);
		settings.mode = (byte) values.getInt("mode", settings.mode);
		settings.primaryColor = color(values, "primary", settings.primaryColor);
		settings.secondaryColor = color(values, "secondary", settings.secondaryColor);
		settings.value = values.getFloat("value", settings.value);
		settings.rate = values.getFloat("rate", settings.rate);
		settings.offset = values.getFloat("offset", settings.offset);
		settings.gain = values.getFloat("gain", settings.gain);
		settings.bias = values.getFloat("bias", settings.bias);
		settings.level = (byte) values.getInt("level", settings.level);
		settings.intensity = (byte) values.getInt("intensity", settings.getIntensity());
		return settings;
	}

	// a colour is kept as its ARGB value in hex
	private static Color color(PropertyBag values, String key, Color fallback) {
		Object text = values.get(key);
		return text == null ? fallback : new Color((int) Long.parseLong(text.toString(), 16), true);
	}

	public String toText() {
		return "mode=" + mode + ";primary=" + Integer.toHexString(primaryColor.getRGB())
				+ ";secondary=" + Integer.toHexString(secondaryColor.getRGB()) + ";value=" + value + ";rate=" + rate
				+ ";offset=" + offset + ";gain=" + gain + ";bias=" + bias + ";level=" + level
				+ ";intensity=" + getIntensity();
	}

	public PatchMode getPatchMode() {
		return patchMode;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getGain() {
		return gain;
	}

	public void setGain(float gain) {
		this.gain = gain;
	}

	public float getBias() {
		return bias;
	}

	public void setBias(float bias) {
		this.bias = bias;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	/** The patch size in pixels, 1 to 128: the byte is read unsigned, so 128 stays 128. */
	public int getIntensity() {
		return intensity & 0xFF;
	}

	public void setIntensity(byte intensity) {
		this.intensity = intensity;
	}
}
