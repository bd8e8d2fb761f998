package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A table of samples in a project file: its name, the names of its columns and how many samples it holds. */
public class Dataset {

	public String name = "";
	public final List<String> columnNames = new ArrayList<>();
	public long sampleCount;

	public int columnCount() {
		return columnNames.size();
	}
}
