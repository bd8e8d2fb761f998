package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Imports a schedule into the open project: a file the save action wrote, or an archive the stash
 * action wrote (its schedule and its models with their links).
 */
class ToolAction14 extends AbstractAction {
	final MainFrame5 frame;

	/** The entries of a stash archive (see {@link Project3#exportArchive}). */
	static final String SCHEDULE_ENTRY = "schedule.dat", MODELS_ENTRY = "models.dat";

	ToolAction14(MainFrame5 frame, final String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final AppFileChooser chooser = new AppFileChooser();
		chooser.setDialogTitle(Messages.format("Import schedule"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(MainFrame5.scriptFileFilter);
		chooser.addChoosableFileFilter(MainFrame5.archiveFileFilter);
		chooser.addChoosableFileFilter(MainFrame5.dataFileFilter);
		if (chooser.showDialog(frame, Messages.format("Import")) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		Notifier notifier = Notifier.current();
		try (InputStream in = new BufferedInputStream(new FileInputStream(chooser.getSelectedFile()))) {
			int n = importFrom(in, frame);
			frame.syncTimeWindow();
			notifier.show(notifier.message("Imported {0} records", n));
		} catch (Exception ex) {
			Log.logger.error("Import failed: " + Log.describe(ex));
			notifier.show(notifier.message("Import failed: {0}", ex.getMessage()));
		}
	}

	/** Reads a saved schedule or a stash archive into the frame's project; the number of records read. */
	static int importFrom(InputStream in, MainFrame5 frame) throws Exception {
		return importFrom(in, frame.getController());
	}

	/** Reads a saved schedule or a stash archive into the project; the number of records read. */
	static int importFrom(InputStream in, Project3 project) throws Exception {
		in.mark(2);
		boolean archive = in.read() == 'P' && in.read() == 'K';
		in.reset();
		if (!archive) {
			return DataFileFormat.readSchedule(new DataInputStream(in), project, false);
		}
		int n = 0;
		ZipInputStream zip = new ZipInputStream(in);
		DataInputStream data = new DataInputStream(zip);
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			if (entry.getName().equals(SCHEDULE_ENTRY)) {
				n = DataFileFormat.readSchedule(data, project, true);
			} else if (entry.getName().equals(MODELS_ENTRY)) {
				DataFileFormat.readHeader(data);
				int models = data.readInt();
				for (int i = 0; i < models; i++) {
					ProjectNode node = new ProjectNode(project);
					node.load(data, null, null, AppRegistry.getFrame());
					project.addNode(node);
				}
			}
		}
		return n;
	}
}
