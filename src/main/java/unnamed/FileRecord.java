package unnamed;

import java.io.File;

/** One file of a batch (a row of FileTableModel): the image file, its kind, page, output name, progress and state. */
public class FileRecord {
	/** Guard of FileTableModel's edits: set, an edit changes only its own column. */
	private static Logger2[] loggers = new Logger2[0];

	private final int pageIndex;
	private final String name;
	private FileTypeInfo fileType;
	private File file;
	private int id;
	private String outputName;
	private String position;
	private int status;
	private String statusText;
	private int state;
	private String comment;
	private int progress;

	public FileRecord(int pageIndex, String name, FileTypeInfo fileType, File file) {
		this.pageIndex = pageIndex;
		this.name = name;
		this.fileType = fileType;
		this.file = file;
		this.outputName = name;
	}

	public static Logger2[] getLoggers() {
		return loggers;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getName() {
		return name;
	}

	public FileTypeInfo getFileType() {
		return fileType;
	}

	/** The kind of the file, as the tiling reads it. */
	public FileTypeInfo getType() {
		return fileType;
	}

	public FileTypeInfo getSettings() {
		return fileType;
	}

	public void setFileType(FileTypeInfo fileType) {
		this.fileType = fileType;
	}

	public File getFile() {
		return file;
	}

	/** The folder of the file. */
	public String getFilePath() {
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null ? "" : parent.getPath();
	}

	/** The file's name without its extension. */
	public String getFileName() {
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		return dot < 0 ? n : n.substring(0, dot);
	}

	/** The file's extension without its dot ("" when it has none). */
	public String getFileExt() {
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		return dot < 0 ? "" : n.substring(dot + 1);
	}

	/** Renames the file the record points at (in the same folder). */
	public void setFileName(String fileName) {
		file = new File(file.getAbsoluteFile().getParentFile(), fileName);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The last progress message of its processing. */
	public String getStatusText() {
		return statusText;
	}

	public void setStatus(String message) {
		this.statusText = message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getProgress() {
		return progress;
	}

	/** The file's progress in percent, held within 0-100. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
	}
}
