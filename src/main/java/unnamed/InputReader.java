package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** Reads the binary headers of project files (the counterpart of a DataOutputStream). */
public class InputReader extends DataInputStream {

	public InputReader(InputStream in) {
		super(in);
	}
}
