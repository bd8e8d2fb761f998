package unnamed;

/** Reads the planner's column specifications: "id:title:width", the title and width optional. */
public class Parser {

	/** The comma-separated entries of the text, trimmed, blanks left out. */
	public static java.util.ArrayList<String> parseList(String text) {
		java.util.ArrayList<String> list = new java.util.ArrayList<>();
		for (String part : text.split(",")) {
			if (!part.isBlank()) {
				list.add(part.trim());
			}
		}
		return list;
	}

	/** The "key=value;key=value" pairs of the text. */
	public static PropertyBag parseBag(String text) {
		PropertyBag bag = new PropertyBag();
		bag.read(text);
		return bag;
	}

	/** The comma-separated keys of the text, trimmed, blanks left out. */
	public static String[] parseKeys(String text) {
		return parseList(text).toArray(new String[0]);
	}

	/** The comma-separated entries of the text by position, trimmed; a blank entry stands as null. */
	public static String[] parseOriginals(String text) {
		String[] parts = text.split(",", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].isBlank() ? null : parts[i].trim();
		}
		return parts;
	}

	/** Column id to column title, for the columns that give one. */
	public static PropertyBag parseValues(String[] columns) {
		PropertyBag titles = new PropertyBag();
		for (String column : columns) {
			String[] parts = column.split(":");
			if (parts.length > 1 && !parts[1].isBlank()) {
				titles.put(parts[0].trim(), parts[1].trim());
			}
		}
		return titles;
	}

	/** Column id to preferred width, for the columns that give one. */
	public static PropertyBag parseLimits(String[] columns) {
		PropertyBag widths = new PropertyBag();
		for (String column : columns) {
			String[] parts = column.split(":");
			if (parts.length > 2) {
				try {
					widths.put(parts[0].trim(), Integer.valueOf(parts[2].trim()));
				} catch (NumberFormatException e) {
					Log.logger.warn("Bad column width in " + column);
				}
			}
		}
		return widths;
	}

	/** {@link #parseValues}: column id to title (the records browser's name). */
	public static PropertyBag parseMap(String[] columns) {
		return parseValues(columns == null ? new String[0] : columns);
	}

	/** {@link #parseLimits}: column id to width (the records browser's name). */
	public static PropertyBag parseSet(String[] columns) {
		return parseLimits(columns == null ? new String[0] : columns);
	}

	/** {@link #parseValues}: column id to title (the object-check editor's name). */
	public static PropertyBag parseOptionsA(String[] columns) {
		return parseMap(columns);
	}

	/** {@link #parseLimits}: column id to width (the object-check editor's name). */
	public static PropertyBag parseOptionsB(String[] columns) {
		return parseSet(columns);
	}

	/** {@link #parseValues}: column id to title (the tag-tree tool's name). */
	public static PropertyBag loadPrimary(String[] columns) {
		return parseMap(columns);
	}

	/** {@link #parseLimits}: column id to width (the tag-tree tool's name). */
	public static PropertyBag loadSecondary(String[] columns) {
		return parseSet(columns);
	}
}
