package unnamed;

/** The file dock's debug panel (debug mode only): the configuration's scan variant, calibration and patch areas. */
public class ResolutionPanel {

	private final AppConfig config;

	public ResolutionPanel(AppConfig config) {
		this.config = config;
	}

	public AppConfig getConfig() {
		return config;
	}

	@Override
	public String toString() {
		return Messages.format("Debug");
	}
}
