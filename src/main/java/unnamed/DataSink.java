package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Where an item writes its binary form. */
public class DataSink {

	private final DataOutputStream stream;

	public DataSink(OutputStream out) {
		this.stream = out instanceof DataOutputStream d ? d : new DataOutputStream(out);
	}

	public DataOutputStream getStream() {
		return stream;
	}
}
