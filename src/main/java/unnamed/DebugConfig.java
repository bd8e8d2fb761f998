package unnamed;

// Owner of a SettingsTableModel: whether cell edits are traced to the console.
class DebugConfig {
	boolean verbose;
}
