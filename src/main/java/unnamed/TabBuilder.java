/*
 * Builds tabbed content inside a host panel and reads per-group settings from a PropertyBag.
 * Panels passed to addTab go into a JTabbedPane that is created and added to the host on the first
 * tab. collapseTabs swaps a single-tab pane back out for its lone panel, and getDisplayComponent
 * returns whichever of the two is current. The static getters form a key by appending the group
 * name to a base key, and several fall back to an ungrouped key when the grouped entry is missing.
 * All key texts come from the string table filled when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TabBuilder {
	/**
	 * Null until the first addTab, and null again after collapseTabs removes the pane.
	 */
	protected JTabbedPane tabbedPane = null;
	/**
	 * Last panel passed to addTab; collapseTabs shows it directly in place of the tab pane.
	 */
	private JPanel currentPanel = null;
	protected JPanel panel;
	public static final String titleKey;
	public static final String iconKey;
	public static final String tipKey;
	public static final String sizeKey;
	public static final String colorKey;
	/**
	 * Returned by getSize when prefs is null or holds no size entry.
	 */
	public static final int defaultSize = 18;
	public static Color highlightColor;
	/**
	 * Tab names that createTablePanel uses when prefs holds no saved names for the group.
	 */
	protected static final String[] defaultTabNames;

	public TabBuilder(JPanel panel) {
		this.panel = panel;
	}

	/**
	 * Points the table at the context model, registers it as the listener of a new FilterPanel,
	 * places both in a new panel and adds that panel as a tab titled from the context. prefs must
	 * be non-null, because getString reads it without a check.
	 */
	public JPanel createTablePanel(AppContext5 context, PropertyBag prefs, BaseSettings table) {
		String groupName = context.getGroupName();
		context.setTable(table);
		final String savedTabNames;
		table.setTableModel(context.getModel().getTableModel());
		{
		table.setAutoCreateRowSorter(true);
		table.setHorizontalScrollEnabled(true);
		table.setFilter(null);
		// Saved tab names for the group, or null, in which case the defaults are used.
		savedTabNames = getString(prefs, groupName);
		}
		final String[] tabNames;
		if (savedTabNames != null) {
			// split("") yields one name per character, e.g. "ab" gives {"a","b"}; an empty saved
			// string gives a single empty name.
			tabNames = savedTabNames.split("");
		} else {
			tabNames = defaultTabNames;
		}
		FilterPanel filterPanel = new FilterPanel(context.getModel(), tabNames);
		filterPanel.addFilterListener(table);

		final JPanel innerPanel;
		{
			LayoutBuilder layout = new LayoutBuilder(strings[24], strings[2],
					strings[3]);
			innerPanel = new JPanel(layout.build());
		}
		innerPanel.add(filterPanel, strings[14]);
		JScrollPane scroller = new JScrollPane(table);
		innerPanel.add(scroller, strings[8]);

		addTab(innerPanel, context.getTitle(), context.getIcon(), context.getToolTip());
		return innerPanel;
	}

	/**
	 * Creates the pane lazily, so a builder that never adds a tab leaves the host panel untouched;
	 * every call records the panel as current.
	 */
	public void addTab(JPanel innerPanel, String tabName, Icon icon, String tip) {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			panel.add(tabbedPane);
		}
		currentPanel = innerPanel;
		tabbedPane.addTab(tabName, icon, innerPanel, tip);
	}

	/**
	 * Adds an empty BorderLayout panel as a new tab with no icon, titled from the descriptor, and
	 * returns it for the caller to fill.
	 */
	public JPanel createPanel(PageDescriptor designation) {
		JPanel parent = new JPanel(new BorderLayout());
		this.addTab(parent, designation.getTitle(), null, designation.getToolTip());
		return parent;
	}

	/**
	 * Acts only when exactly one tab exists; with no pane, no current panel or two or more tabs,
	 * nothing changes.
	 */
	public void collapseTabs() {
		if (getCurrentPanel() == null || tabbedPane == null
				|| tabbedPane.getTabCount() > 1) {
			return;
		}
		panel.remove(tabbedPane);
		// Removing the tab detaches the panel from the pane before it is added straight to the
		// host.
		tabbedPane.removeTabAt(0);
		// Cleared so getDisplayComponent returns the panel and the next addTab starts a fresh
		// pane.
		tabbedPane = null;
		panel.add(getCurrentPanel());
	}

	/**
	 * Copies up to four grouped entries from srcPrefs into dstProperties, or into a new bag when
	 * that is null, and returns the target. The title becomes an array of one-character strings,
	 * the tip and original entries go through Parser, and the name is copied as is. Keys absent
	 * from srcPrefs are skipped.
	 */
	public static PropertyBag copyPreferences(PropertyBag srcPrefs, PropertyBag dstProperties, String groupName) {
		String groupSuffix;
		if (CollectionUtils.isEmpty(groupName)) {
			groupSuffix = "";
		} else {
			groupSuffix = "" + groupName;
		}
		String valueName = titleKey + groupSuffix;
		String nameKey = strings[11] + groupSuffix;
		String tipKey2 = tipKey + groupSuffix;
		String originalKey = strings[5] + groupSuffix;
		final PropertyBag prefs;
		if (dstProperties == null) {
			prefs = new PropertyBag();
		} else {
			prefs = dstProperties;
		}
		if (srcPrefs.containsKey(valueName)) {
			String value = (String) srcPrefs.get(valueName);
			prefs.put(valueName, value.split(""));
		}
		if (srcPrefs.containsKey(tipKey2)) {
			String value = (String) srcPrefs.get(tipKey2);
			String[] keys;
			// A null tip value is not parsed, so the target keeps whatever entry it already had
			// under that key.
			if (value != null) {
				keys = Parser.parseKeys(value);
				prefs.put(tipKey2, keys);
			}
		}
		if (srcPrefs.containsKey(originalKey)) {
			String value = (String) srcPrefs.get(originalKey);
			String[] originals;
			originals = Parser.parseOriginals(value);
			prefs.put(originalKey, originals);
		}
		if (srcPrefs.containsKey(nameKey)) {
			String value = (String) srcPrefs.get(nameKey);
			prefs.put(nameKey, value);
		}
		return prefs;
	}

	/**
	 * Looks up a String[] under the grouped key and falls back to a fixed ungrouped key when that
	 * lookup gives null. Returns null when prefs is null, and a stored value of another type makes
	 * the cast throw ClassCastException.
	 */
	public static String[] getStringArray(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return null;
		}
		final String[] value = (String[]) prefs.get(
				strings[17] + (CollectionUtils.isEmpty(groupName) ? "" : ("" + groupName)));
		if (value == null) {
			return (String[]) prefs.get(strings[23]);
		}
		return value;
	}

	/**
	 * Same grouped lookup with ungrouped fallback as getStringArray, for a list of nested bags.
	 */
	public static List<PropertyBag> getList(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		final List<PropertyBag> value = (List<PropertyBag>) prefs.get(
				strings[12] + (CollectionUtils.isEmpty(groupName) ? "" : ("" + groupName)));
		if (value == null) {
			return (List<PropertyBag>) prefs.get(strings[6]);
		}
		return value;
	}

	/**
	 * Same grouped lookup with ungrouped fallback, returning a nested PropertyBag.
	 */
	public static PropertyBag getNested(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return null;
		}
		PropertyBag value = (PropertyBag) prefs.get(strings[20]
				+ (CollectionUtils.isEmpty(groupName) ? "" : ("" + groupName)));
		if (value == null) {
			return (PropertyBag) prefs.get(strings[9]);
		}
		return value;
	}

	/**
	 * Unlike the other getters, this one neither checks prefs for null nor falls back to an
	 * ungrouped key; a missing entry gives null.
	 */
	public static String getString(PropertyBag prefs, String groupName) {
		final String value = (String) prefs.get(strings[10]
				+ (CollectionUtils.isEmpty(groupName) ? "" : ("" + groupName)));
		return value;
	}

	/**
	 * Parses the grouped entry as an int, e.g. "24" gives 24; null prefs or a missing key gives
	 * defaultSize, 18. A non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getSize(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return defaultSize;
		}
		String groupSuffix;
		if (CollectionUtils.isEmpty(groupName)) {
			groupSuffix = "";
		} else {
			groupSuffix = "" + groupName;
		}
		String sizeKey2 = strings[21] + groupSuffix;
		final String sizeValue;
		if (prefs.containsKey(sizeKey2)) {
			sizeValue = (String) prefs.get(sizeKey2);
			return Integer.parseInt(sizeValue);
		} else {
			return defaultSize;
		}
	}

	/**
	 * Returns false only when the grouped entry exists and matches a fixed table string, ignoring
	 * case; null prefs, a missing key or any other value counts as visible.
	 */
	public static boolean isVisible(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return true;
		}
		String groupSuffix;
		if (CollectionUtils.isEmpty(groupName)) {
			groupSuffix = "";
		} else {
			groupSuffix = "" + groupName;
		}
		String vkey = strings[1] + groupSuffix;
		// Tabs should be visible by default!
		if (prefs.containsKey(vkey)) {
			String vval = (String) prefs.get(vkey);
			if (vval.equalsIgnoreCase(strings[18])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the grouped label with no ungrouped fallback; null prefs or a missing key gives
	 * null.
	 */
	public static String getLabel(PropertyBag prefs, String groupName) {
		if (prefs == null) {
			return null;
		}
		String groupSuffix;
		if (CollectionUtils.isEmpty(groupName)) {
			groupSuffix = "";
		} else {
			groupSuffix = "" + groupName;
		}
		return (String) prefs.get(strings[13] + groupSuffix);
	}

	public JPanel getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * Returns the tab pane while one exists, otherwise the last panel added, which is null before
	 * any addTab.
	 */
	public Component getDisplayComponent() {
		if (tabbedPane != null) {
			return tabbedPane;
		} else {
			return currentPanel;
		}
	}

	private static final String[] strings;
	static {
		// decodes the packed string table in two blocks, each with its own key and a rotating seven-entry mask
		String[] decoded = new String[25];
		int count = 0;
		String packed = "\014&*T\024CAX+;K\022\021\025\010;7W\037CGX)7]\035\007\\Eo:]\002\000\016\021?*Q\036\015\\Co1H\024\021\035\014 ,\030LC\037\027!*Y\030\015\017Xt~Q\025CAX+;K\022\021\025\010;7W\037X\010\016&-Q\023\017\031V\013#(,W\006O\032\021#2e\015#\022\005_\003\014\013T)7T\035>\005\021,1V_\012\027=7_\030\015\035\024<p\004\024&-L\006\033 2W\003M\015\033*2TQS\\Ic9J\036\024\012\010=1H\024\021\010\021*-\010\036&2L\024\021\017V\005\026.3]_\005\024&-L_";
		int packedLength = "\014&*T\024CAX+;K\022\021\025\010;7W\037CGX)7]\035\007\\Eo:]\002\000\016\021?*Q\036\015\\Co1H\024\021\035\014 ,\030LC\037\027!*Y\030\015\017Xt~Q\025CAX+;K\022\021\025\010;7W\037X\010\016&-Q\023\017\031V\013#(,W\006O\032\021#2e\015#\022\005_\003\014\013T)7T\035>\005\021,1V_\012\027=7_\030\015\035\024<p\004\024&-L\006\033 2W\003M\015\033*2TQS\\Ic9J\036\024\012\010=1H\024\021\010\021*-\010\036&2L\024\021\017V\005\026.3]_\005\024&-L_".length();
		// Each later chunk length is read from the character that follows the previous chunk.
		char chunkLength = 'S';
		int position = -1;
		int key = 89;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 37;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// After the first packed string runs out, the loop restarts on a second one with a new
			// key and start length, and stops when that one runs out too.
			if (secondBlock) {
				break;
			}
			packed = ";\031\013c'6.#V\016,\035\005cfdk\177T\016})#3@;\021\035c#tvo\016\010c31ktX\017f#8/oEIy'8>*XR/)$.=\031\035`4tvo\033\006a25\"!\013I4f=/oEIy'8>*\006;\021\035c#z\010,\027\005z+:8a\005)\031\005|#\010;\027\006c2=;a\007!\035\032{#0e\005<\021\023jh=;\021\035c#tvo\026\010b#tpo\036\000j*0krX\007n+1ktX\006\177#&*;\027\033/{t( \026\035n/:8oCIf\"tvo\026\010b#\007,\027\005z+:8\015&\026\032j2'k\177T\017f*8";
			packedLength = ";\031\013c'6.#V\016,\035\005cfdk\177T\016})#3@;\021\035c#tvo\016\010c31ktX\017f#8/oEIy'8>*XR/)$.=\031\035`4tvo\033\006a25\"!\013I4f=/oEIy'8>*\006;\021\035c#z\010,\027\005z+:8a\005)\031\005|#\010;\027\006c2=;a\007!\035\032{#0e\005<\021\023jh=;\021\035c#tvo\026\010b#tpo\036\000j*0krX\007n+1ktX\006\177#&*;\027\033/{t( \026\035n/:8oCIf\"tvo\026\010b#\007,\027\005z+:8\015&\026\032j2'k\177T\017f*8".length();
			chunkLength = '\t';
			position = -1;
			key = 110;
			secondBlock = true;
		}
		strings = decoded;
		// The public key constants and defaultTabNames come from the table, so they can only be
		// set after the loop has filled it.
		colorKey = strings[7];
		sizeKey = strings[20];
		titleKey = strings[16];
		iconKey = strings[4];
		tipKey = strings[19];
		// Pure green at half intensity, RGB (0, 128, 0).
		highlightColor = new Color(0f, .5f, 0f);
		defaultTabNames = new String[] { strings[22], strings[0], strings[15] };
	}
}
