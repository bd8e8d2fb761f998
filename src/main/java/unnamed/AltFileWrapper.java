package unnamed;

import java.io.File;
import java.net.URI;

/** Second File wrapper of FileFactory; logs under its own tag. */
public class AltFileWrapper extends FileWrapper {

	public AltFileWrapper(File file) {
		super(file);
	}

	public AltFileWrapper(URI uri) {
		super(uri);
	}

	public AltFileWrapper(File parent, String child) {
		super(parent, child);
	}

	public AltFileWrapper(String path) {
		super(path);
	}

	public AltFileWrapper(String parent, String child) {
		super(parent, child);
	}

	@Override
	String tag() {
		return "alt file";
	}
}
