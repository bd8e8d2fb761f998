package unnamed;

import java.io.File;
import java.net.URI;

/** File made through FileFactory; logs each file it is made for. */
public class FileWrapper extends File {

	public FileWrapper(File file) {
		this(file.getPath());
	}

	public FileWrapper(URI uri) {
		super(uri);
		FileFactory.log("file %s", getPath());
	}

	public FileWrapper(File parent, String child) {
		super(parent, child);
		FileFactory.log("file %s", getPath());
	}

	public FileWrapper(String path) {
		super(path);
		FileFactory.log("file %s", getPath());
	}

	public FileWrapper(String parent, String child) {
		super(parent, child);
		FileFactory.log("file %s", getPath());
	}
}
