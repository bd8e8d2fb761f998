package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A document of the project: the files it is made of, saved or still to be written. */
public class DocumentModel {

	/** The project archive format. */
	public static final DocumentType MSZ = FileType.MSZ;

	private final List<File> files = new ArrayList<>();

	public DocumentModel(File... files) {
		this.files.addAll(List.of(files));
	}

	/** Adds the document's files not written yet to the first list and, when asked for all, the others to the second. */
	public void collectFiles(boolean all, List<File> unsaved, List<File> saved) {
		for (File file : files) {
			if (!file.exists()) {
				unsaved.add(file);
			} else if (all) {
				saved.add(file);
			}
		}
	}
}
