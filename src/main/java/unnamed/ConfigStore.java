package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The planner's configuration: for each of its nine tables the columns ("id:title:width", ';'
 * between them), whether it can be edited, how many levels it shows open, its name, the columns it
 * is sorted by and the colours of its rows by status; the icons of the toolbar ("tb.NAME.icon") and the
 * address of the project server ("server.url"); the part types of the object-check editor ("elementNames", the
 * kinds its info panel tells apart; the first is that of a part without a group). Built-in values,
 * overridden by those of a file ({@link #load}).
 */
public class ConfigStore {

	public static final PropertyBag loadedConfig = defaults();

	private static final String[] TABLES = { "summary", "weeks", "modules", "activities", "resources", "events",
			"models", "chart", "history" };

	private static PropertyBag defaults() {
		PropertyBag c = new PropertyBag();
		table(c, "summary", "name:Activity:260;owner:Business:160;start:Start:130;end:End:130;duration:Duration:90;status:Status:100;models:Models:70",
				false, 1, "Summary", "start", "running=#FFE9C6;done=#DDF3DD");
		table(c, "weeks", "name:Week:200;start:Start:130;end:End:130;duration:Duration:90", false, 0, "Weeks", "start", "");
		table(c, "modules", "name:Module:260;key:Id:120", false, 0, "Modules", "name", "");
		table(c, "activities", "name:Activity:240;linked:Linked:60;owner:Business:160;start:Start:130;end:End:130;status:Status:100",
				true, 0, "Activities", "start", "");
		table(c, "resources", "name:Resource:260;key:Id:120", false, 0, "Resources", "name", "");
		table(c, "events", "name:Event:240;start:Start:130;end:End:130", false, 0, "Events", "start", "");
		table(c, "models", "name:Model:260;description:Description:240;owner:Business:160;start:Start:130;end:End:130",
				false, 1, "Models", "name", "");
		table(c, "chart", "name:Activity:240;owner:Business:160;start:Start:130;end:End:130;duration:Duration:90;status:Status:100",
				false, 1, "Chart", "start", "planned=#EEEEEE;running=#FFE9C6;done=#DDF3DD");
		table(c, "history", "time:Time:160;change:Change:480", false, 0, "History", "time", "");
		String[][] tools = { { "newWeek", "new_week" }, { "newEvent", "new_event" }, { "newModule", "new_module" },
				{ "newResource", "new_resource" }, { "newTask", "new_task" }, { "save", "save" }, { "stash", "stash" },
				{ "download", "download" }, { "export", "export" }, { "upload", "upload" }, { "import", "import" } };
		for (String[] tool : tools) {
			c.put("tb." + tool[0] + ".icon", "icons/toolbar/" + tool[1] + ".png");
		}
		c.put("server.url", "http://localhost:8765");
		c.put("elementNames", "surface; curve; panel; sphere; polygon; outline");
		return c;
	}

	private static void table(PropertyBag c, String table, String columns, boolean editable, int openLevels,
			String name, String sortKeys, String colors) {
		c.put(table + ".columns", columns);
		c.put(table + ".editable", String.valueOf(editable));
		c.put(table + ".openLevels", String.valueOf(openLevels));
		c.put(table + ".name", name);
		c.put(table + ".sort", sortKeys);
		c.put(table + ".colors", colors);
	}

	/** Overrides the values with those of the properties file, when there is one. */
	public static void load(Path file) {
		if (file == null || !Files.isRegularFile(file)) {
			return;
		}
		Properties values = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			values.load(reader);
		} catch (IOException e) {
			Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
			return;
		}
		loadedConfig.putAll(values);
	}

	private static String value(int table, String key) {
		Object value = loadedConfig.get(TABLES[table] + "." + key);
		return value == null ? "" : value.toString();
	}

	private static String[] values(int table) {
		return value(table, "columns").split(";");
	}

	private static boolean isActive(int table) {
		return Boolean.parseBoolean(value(table, "editable"));
	}

	private static int limit(int table) {
		try {
			return Integer.parseInt(value(table, "openLevels"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static ArrayList<String> list(int table) {
		ArrayList<String> keys = new ArrayList<>();
		for (String key : value(table, "sort").split(";")) {
			if (!key.isBlank()) {
				keys.add(key.trim());
			}
		}
		return keys;
	}

	private static PropertyBag config(int table) {
		PropertyBag colors = new PropertyBag();
		for (String pair : value(table, "colors").split(";")) {
			String[] parts = pair.split("=");
			if (parts.length == 2) {
				colors.put(parts[0].trim(), parts[1].trim());
			}
		}
		return colors;
	}

	// the summary table
	public static String[] getPrimaryValues() { return values(0); }
	public static boolean isPrimaryActive() { return isActive(0); }
	public static int getPrimaryLimit() { return limit(0); }
	public static String getPrimaryName() { return value(0, "name"); }
	public static ArrayList<String> getPrimaryList() { return list(0); }
	public static PropertyBag getPrimaryConfig() { return config(0); }

	// the weeks table
	public static String[] getSecondaryValues() { return values(1); }
	public static boolean isSecondaryActive() { return isActive(1); }
	public static int getSecondaryLimit() { return limit(1); }
	public static String getSecondaryName() { return value(1, "name"); }
	public static ArrayList<String> getSecondaryList() { return list(1); }

	// the modules table
	public static String[] getTertiaryValues() { return values(2); }
	public static boolean isTertiaryActive() { return isActive(2); }
	public static int getTertiaryLimit() { return limit(2); }
	public static String getTertiaryName() { return value(2, "name"); }

	// the activities table
	public static String[] getQuaternaryValues() { return values(3); }
	public static boolean isQuaternaryActive() { return isActive(3); }
	public static int getQuaternaryLimit() { return limit(3); }
	public static String getQuaternaryName() { return value(3, "name"); }
	public static ArrayList<String> getQuaternaryList() { return list(3); }

	// the resources table
	public static String[] getFifthValues() { return values(4); }
	public static boolean isFifthActive() { return isActive(4); }
	public static int getFifthLimit() { return limit(4); }
	public static String getFifthName() { return value(4, "name"); }
	public static ArrayList<String> getFifthList() { return list(4); }
	public static PropertyBag getFifthConfig() { return config(4); }

	// the events table
	public static String[] getSixthValues() { return values(5); }
	public static boolean isSixthActive() { return isActive(5); }
	public static int getSixthLimit() { return limit(5); }
	public static String getSixthName() { return value(5, "name"); }
	public static ArrayList<String> getSixthList() { return list(5); }

	// the models table
	public static String[] getSeventhValues() { return values(6); }
	public static boolean isSeventhActive() { return isActive(6); }
	public static int getSeventhLimit() { return limit(6); }
	public static String getSeventhName() { return value(6, "name"); }
	public static ArrayList<String> getSeventhList() { return list(6); }

	// the chart table
	public static String[] getEighthValues() { return values(7); }
	public static boolean isEighthActive() { return isActive(7); }
	public static int getEighthLimit() { return limit(7); }
	public static String getEighthName() { return value(7, "name"); }
	public static ArrayList<String> getEighthList() { return list(7); }
	public static PropertyBag getEighthConfig() { return config(7); }

	// the history table
	public static String[] getNinthValues() { return values(8); }
	public static boolean isNinthActive() { return isActive(8); }
	public static int getNinthLimit() { return limit(8); }
	public static String getNinthName() { return value(8, "name"); }
	public static PropertyBag getNinthConfig() { return config(8); }

	private static final java.util.Map<String, java.awt.image.BufferedImage> images = new java.util.HashMap<>();

	/** The image of the icon of the name (icons/NAME.png), loaded once; null when there is none. */
	public static synchronized java.awt.image.BufferedImage getCachedImage(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		return images.computeIfAbsent(name, key -> {
			java.net.URL url = IconResources.getPrefixedUrl("icons/" + key + ".png");
			try {
				return url == null ? null : javax.imageio.ImageIO.read(url);
			} catch (IOException e) {
				return null;
			}
		});
	}
}
