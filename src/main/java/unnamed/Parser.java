package unnamed;

/** Reads the planner's column specifications: "id:title:width", the title and width optional. */
public class Parser {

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
}
