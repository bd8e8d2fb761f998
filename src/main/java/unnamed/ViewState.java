package unnamed;

/** The state of a view: which of the settings dialog's display modes it draws in. */
public class ViewState {

	private int modeIndex;

	public int getModeIndex() {
		return modeIndex;
	}

	public void setModeIndex(int modeIndex) {
		this.modeIndex = modeIndex;
	}
}
