package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

/** The six parameters of a timeline track that {@link ParameterFrame} offers as sliders, with their save and load. */
public class ExtraRecords {

	public ParameterSpec first = new ParameterSpec();
	public ParameterSpec second = new ParameterSpec();
	public ParameterSpec third = new ParameterSpec();
	public ParameterSpec fourth = new ParameterSpec();
	public ParameterSpec fifth = new ParameterSpec();
	public ParameterSpec sixth = new ParameterSpec();

	private ParameterSpec[] all() {
		return new ParameterSpec[] { first, second, third, fourth, fifth, sixth };
	}

	/** Writes the parameters as the older files hold them: name and range. */
	public void writeLegacyExtras(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		for (ParameterSpec spec : all()) {
			output.writeUTF(spec.name);
			output.writeDouble(spec.min);
			output.writeDouble(spec.max);
		}
	}

	/** Writes the parameters whole; {@link #readExtras} reads them back. */
	public void writeExtras(DataOutputStream output, String extension, boolean relativePaths, Path assetDir)
			throws IOException {
		for (ParameterSpec spec : all()) {
			output.writeUTF(spec.name);
			output.writeDouble(spec.min);
			output.writeDouble(spec.max);
			output.writeBoolean(spec.enabled);
			output.writeBoolean(spec.visible);
		}
	}

	public void readExtras(DataInputStream input, String extension) throws IOException {
		for (ParameterSpec spec : all()) {
			spec.name = input.readUTF();
			spec.min = input.readDouble();
			spec.max = input.readDouble();
			spec.enabled = input.readBoolean();
			spec.visible = input.readBoolean();
		}
	}
}
