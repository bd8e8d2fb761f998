package unnamed;

// Opaque markers of the options dialog: null, under which it takes its real path.
final class MarkerStore {

	private static Marker[] markers;

	private MarkerStore() {
	}

	static Marker[] getMarkers() {
		return markers;
	}
}
