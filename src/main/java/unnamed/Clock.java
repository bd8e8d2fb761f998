package unnamed;

// Fixed states read by the guard checks of RowFilterAction and SettingsTableModel.
public class Clock {

	public static int getState() {
		return 1;
	}

	public static int getFlag() {
		return 0;
	}
}
