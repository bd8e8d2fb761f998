package unnamed;

import java.util.List;

/** The columns the model's own values give to an assembly's sub-list, each shown or not. */
public enum ModelListenerHolder implements Option {
	COUNT(ViewModeHolder.SHOW), COLOR(ViewModeHolder.HIDE);

	private final ViewModeHolder viewMode;

	ModelListenerHolder(ViewModeHolder viewMode) {
		this.viewMode = viewMode;
	}

	public ViewModeHolder getViewMode() {
		return viewMode;
	}

	public static List<ModelListenerHolder> all() {
		return List.of(values());
	}
}
