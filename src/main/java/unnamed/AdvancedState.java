package unnamed;

/** The colour choice of the advanced tab, kept while the tab is hidden; null: follow the active view. */
class AdvancedState {

	final SettingsDialog2 owner;
	Boolean selection;

	AdvancedState(SettingsDialog2 owner) {
		this.owner = owner;
	}
}
