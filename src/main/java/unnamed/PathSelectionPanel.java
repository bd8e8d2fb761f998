package unnamed;

// A panel choosing a path; its guard tokens are read by the path panels' checks (null: the plain path).
public class PathSelectionPanel {

	private static Logger2[] guardTokens;

	public static Logger2[] getGuardTokens() {
		return guardTokens;
	}
}
