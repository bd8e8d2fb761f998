package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The effect values the panel started from, in the order they were taken. */
public class PresetHistory {

	private final List<Preset> presets = new ArrayList<>();

	public void add(Preset preset) {
		presets.add(preset);
	}
}
