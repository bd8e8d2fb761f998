package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Opens the point editor on a new sheet of the project of the settings, as the start finds it (the folder of the
 * "project" setting in the workspace), for the development main of PointEditorFrame. The project's objects are those
 * of its schedule file (schedule.dat in its folder), read as the planner reads it; OK writes the project back there.
 */
class Starter implements Runnable {
	@Override
	public void run() {
		AppContext context = AppContext.getInstance();
		context.loadFile(context.getConfigDir(), "viewer.properties");
		String name = context.getProjectName();
		Path folder = new ItemRegistry(context.getWorkspace(), name).findItem(name, null).getRootPath();
		Path schedule = folder.resolve(ToolAction14.SCHEDULE_ENTRY);
		Project3 project = new Project3(new AppContext3());
		boolean read = project.loadProject(schedule);
		if (!read) {
			Log.logger.error("No objects read from the project " + folder + ": its schedule " + schedule + " was not read");
		}
		PointEditorFrame editor = new PointEditorFrame(project, null);
		// OK keeps the motion in the project: written back to the schedule file (not over one that was not read), where
		// the planner finds it at its next start
		editor.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				if (project.getCategories().contains(editor.sheet) && (read || !Files.exists(schedule))) {
					project.saveProject(schedule);
				}
				editor.dispose();
			}
		});
		editor.setVisible(true);
	}
}
