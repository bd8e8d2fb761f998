package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A point file to read into the point tree: its file, its index among the build's files and its count of points. */
public record PlanFile(File file, int index, long pointCount) {

	/** Reads one point a line ("x y z ...", spaces, tabs or commas); returns the lines that hold no point. */
	public int read(PointVisitor visitor) throws IOException {
		int skipped = 0;
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			double[] values = new double[3];
			String line;
			while ((line = reader.readLine()) != null) {
				if (parse(line, values))
					visitor.accept(values[0], values[1], values[2]);
				else if (!line.isBlank())
					skipped++;
			}
		}
		return skipped;
	}

	/** The count of the file's point lines. */
	static long countPoints(File file) throws IOException {
		long[] count = { 0 };
		new PlanFile(file, 0, 0).read((x, y, z) -> count[0]++);
		return count[0];
	}

	/** Reads x, y and z from the line's first three fields; false when it has no three numbers. */
	static boolean parse(String line, double[] values) {
		String[] fields = line.trim().split("[\\s,;]+");
		if (fields.length < 3)
			return false;
		try {
			for (int i = 0; i < 3; i++)
				values[i] = Double.parseDouble(fields[i]);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Takes the points of a file. */
	public interface PointVisitor {
		void accept(double x, double y, double z);
	}
}
