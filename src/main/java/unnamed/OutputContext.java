package unnamed;

import java.io.DataOutputStream;

/** The binary project file an element is written to. */
public class OutputContext {

	private final DataOutputStream output;

	public OutputContext(DataOutputStream output) {
		this.output = output;
	}

	public DataOutputStream getOutput() {
		return output;
	}
}
