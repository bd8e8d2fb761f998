package unnamed;

import java.io.File;
import java.net.URI;

/** Second File wrapper of FileFactory; logs under its own tag. */
public class AltFileWrapper extends File {

	public AltFileWrapper(File file) {
		this(file.getPath());
	}

	public AltFileWrapper(URI uri) {
		super(uri);
		FileFactory.log("alt file %s", getPath());
	}

	public AltFileWrapper(File parent, String child) {
		super(parent, child);
		FileFactory.log("alt file %s", getPath());
	}

	public AltFileWrapper(String path) {
		super(path);
		FileFactory.log("alt file %s", getPath());
	}

	public AltFileWrapper(String parent, String child) {
		super(parent, child);
		FileFactory.log("alt file %s", getPath());
	}
}
