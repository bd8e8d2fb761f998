package unnamed;

// Opaque marker: the snapshot is null, the value under which the guarded code of the callers
// (RunnableMenuItem.paint) takes its real path.
class Checks {

	private static ConfigRecord[] snapshot;

	static ConfigRecord[] current() {
		return snapshot;
	}
}
