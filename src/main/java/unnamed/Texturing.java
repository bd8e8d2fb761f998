package unnamed;

import java.util.List;

/** The report item of an extraction: how many cells it read so far, shown in the container while it runs. */
public final class Texturing {

	private Texturing() {
	}

	/**
	 * Makes (or brings up to date) the report item: named name, with the count of cells and the path; put
	 * into the container when made. The report lists the count too.
	 */
	public static Item3 create(List<?> cells, Report report, Item3 item, Container2 container, String path, String name) {
		Attachment reportItem = item instanceof Attachment a ? a : null;
		if (reportItem == null) {
			reportItem = new Attachment(null, name);
			if (container != null)
				container.insert(reportItem, null, null, false, -1, null);
		}
		int count = cells == null ? 0 : cells.size();
		reportItem.setValue("cells", count, false);
		reportItem.setValue("path", path, false);
		if (report != null && report.entries != null && !report.entries.isEmpty())
			report.entries.set(0, new Entry(name + ": " + count));
		return reportItem;
	}
}
