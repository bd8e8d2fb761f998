package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the model file of an export: one line per model. */
public class ModelWriter extends BufferedWriter {

	public ModelWriter(File file) throws IOException {
		super(new FileWriter(file));
	}
}
