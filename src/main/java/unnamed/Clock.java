package unnamed;

// Fixed states read by the guard checks of RowFilterAction and SettingsTableModel.
public class Clock {

	public static int getState() {
		return 1;
	}

	public static int getFlag() {
		return 0;
	}

	/** The parameters a session of the group is made with: its keys and code (under "firstKey", "secondKey", "code"). */
	public static PropertyBag createBag(Element3 group) {
		PropertyBag bag = new PropertyBag();
		bag.put("firstKey", group.getFirstKey());
		bag.put("secondKey", group.getSecondKey());
		bag.put("code", group.code());
		return bag;
	}

	/** The parameters of the group's session: {@link #createBag(Element3)}. */
	public static PropertyBag paramsFor(Element3 group) {
		return createBag(group);
	}

	/** The time now, in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}
}
