package unnamed;

import java.nio.file.Path;
import java.util.List;

/** Writes one group of attachments (of one type) into the export folder: its header file and its data file. */
public final class GroupWriter {

	private GroupWriter() {
	}

	public static boolean write(Path directory, String name, List<Attachment> group, Progress2 progress) {
		progress.reportStatus(name);
		return ExportUtils.writeHeaderFile(directory, name, group) && ExportUtils.writeDataFile(directory, name, group);
	}
}
