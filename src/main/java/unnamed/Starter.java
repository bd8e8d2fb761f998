package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Opens the point editor on a new sheet of the project of the settings, as the start finds it (the folder of the
 * "project" setting in the workspace), for the development main of PointEditorFrame. The project's objects are those
 * of its schedule file (schedule.dat in its folder), read as "Import a schedule or a stash" reads it.
 */
class Starter implements Runnable {
	@Override
	public void run() {
		AppContext context = AppContext.getInstance();
		context.loadFile(context.getConfigDir(), "viewer.properties");
		String name = context.getProjectName();
		Path folder = new ItemRegistry(context.getWorkspace(), name).findItem(name, null).getRootPath();
		Project3 project = new Project3(new AppContext3());
		try (InputStream in = new BufferedInputStream(Files.newInputStream(folder.resolve(ToolAction14.SCHEDULE_ENTRY)))) {
			ToolAction14.importFrom(in, project);
		} catch (Exception e) {
			Log.logger.warn("No objects read from the project " + folder + ": " + Log.describe(e));
		}
		new PointEditorFrame(project, null).setVisible(true);
	}
}
