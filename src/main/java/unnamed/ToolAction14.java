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
 * Imports a schedule into the open project: a file the save action wrote, an archive the stash
 * action wrote (its schedule and its models with their links), or the items the export action wrote.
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
			notifier.show(notifier.message("Import failed: {0}", ToolAction13.reason(ex)));
		}
	}

	/** Reads a saved schedule, a stash archive or exported items into the frame's project; the number of records (items) read. */
	static int importFrom(InputStream in, MainFrame5 frame) throws Exception {
		return importFrom(in, frame.getController());
	}

	/** Reads a saved schedule, a stash archive or exported items into the project; the number of records (items) read. */
	static int importFrom(InputStream in, Project3 project) throws Exception {
		in.mark(4);
		int mark = new DataInputStream(in).readInt();
		in.reset();
		boolean archive = mark >>> 16 == ('P' << 8 | 'K');
		// the items the export wrote begin with the planner's header, a saved schedule with its count of records
		if (mark == DataFileFormat.MAGIC) {
			return DataFileFormat.readItems(new DataInputStream(in), project);
		}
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
				DataFileFormat.readModels(data, project);
			}
		}
		return n;
	}
}
