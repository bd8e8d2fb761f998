package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the queued run of the object-check editor's checks: one task a part, each applying the part's check
 * options and writing its result into the run's report; the 3D view registered here is redrawn as parts finish.
 */
public class TaskFactory {

	private static Panel3D view;

	private TaskFactory() {
	}

	public static void registerView(Panel3D panel) {
		view = panel;
	}

	public static Panel3D getView() {
		return view;
	}

	/**
	 * The queue of the checks of the parts (the options of each at the same index), or null for no parts. The
	 * run's name and settings go with each part's options.
	 */
	public static TaskQueue createQueue(List<Document3> items, List<PropertyBag> params, String name, PropertyBag settings,
			Details report) {
		if (items == null || items.isEmpty())
			return null;
		List<Task> tasks = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			PropertyBag options = params != null && i < params.size() ? params.get(i) : new PropertyBag();
			tasks.add(new CheckTask(items.get(i), options, name, settings, report));
		}
		return new TaskQueue(tasks, null, 1);
	}

	/** The check of one part: its options become its values, it is marked checked, and the report tells so. */
	static class CheckTask extends Task {

		private final Document3 part;
		private final PropertyBag options;
		private final String name;
		private final PropertyBag settings;
		private final Details report;

		CheckTask(Document3 part, PropertyBag options, String name, PropertyBag settings, Details report) {
			this.part = part;
			this.options = options;
			this.name = name;
			this.settings = settings;
			this.report = report;
		}

		@Override
		public Integer doInBackground() {
			PropertyBag values = new PropertyBag();
			if (settings != null)
				values.putAll(settings);
			values.putAll(options);
			part.update(values, true);
			part.setTimestamp(new java.util.Date(), false);
			if (report != null)
				synchronized (report) {
					report.add(part.getName(), name == null ? "checked" : name + ": checked");
				}
			setPercentage(100);
			Panel3D shown = view;
			if (shown != null && shown.getSelected() == part)
				javax.swing.SwingUtilities.invokeLater(shown::refresh);
			return 1;
		}

		@Override
		public String getDescription() {
			return part.getName();
		}
	}
}
