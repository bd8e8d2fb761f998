package unnamed;

// A named setting edited by a FormHelper checkbox row: on/off, whether its x/y/z values apply, and the values.
public class BoneSlots {
	public String name;
	public boolean enabled;
	public boolean visible;
	public float x;
	public float y;
	public float z;

	public void set(String name, boolean enabled, boolean visible, float x, float y, float z) {
		this.name = name;
		this.enabled = enabled;
		this.visible = visible;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
