package unnamed;

import java.io.File;
import java.net.URI;

/** File made through FileFactory; logs each file it is made for, under its tag. */
public class FileWrapper extends File {

	public FileWrapper(File file) {
		this(file.getPath());
	}

	public FileWrapper(URI uri) {
		super(uri);
		logMade();
	}

	public FileWrapper(File parent, String child) {
		super(parent, child);
		logMade();
	}

	public FileWrapper(String path) {
		super(path);
		logMade();
	}

	public FileWrapper(String parent, String child) {
		super(parent, child);
		logMade();
	}

	/** The tag the made files are logged under. */
	String tag() {
		return "file";
	}

	private void logMade() {
		FileFactory.log("%s %s", tag(), getPath());
	}
}
