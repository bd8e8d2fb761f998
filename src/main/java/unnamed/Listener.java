package unnamed;

/** Owner of a properties panel (e.g. {@link MeasurementPanel}): told when the user changed a value. */
public interface Listener {
	/**
	 * Called after each change the user made in the panel.
	 */
	void onChanged();
}
