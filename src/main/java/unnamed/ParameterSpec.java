package unnamed;

/** One of the parameters a timeline track offers as a slider (see {@link ParameterFrame}): its name and range. */
public class ParameterSpec {

	public String name = "";
	public double min = 0;
	public double max = 100;
	public boolean enabled = false;
	public boolean visible = false;
	// the distance between the slider's labelled ticks: a tenth of the range
	public double tickSpacing = 10;

	public ParameterSpec() {
	}

	public ParameterSpec(String name, double min, double max, boolean enabled, boolean visible) {
		this.name = name;
		this.min = min;
		this.max = max;
		this.enabled = enabled;
		this.visible = visible;
		this.tickSpacing = Math.max(1, (max - min) / 10);
	}
}
