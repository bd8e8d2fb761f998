package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

/**
 * A scan's pose file, "KEY=value" lines (the same keys as the files AngleFileEditor rewrites): the panorama
 * image ("IMAGE FILE", relative to the base folder, by default the file's own folder), the scanner's position
 * and axes ("SCANNER POSITION", "SCANNER AXIS X/Y/Z": x y z, z up) and the heading turn applied to the axes
 * ("IMAGE ROTATION", radians).
 */
public class AngleFile {
	private static final String SEPARATOR = "=";
	private static final String IMAGE = "IMAGE FILE";
	private static final String ANGLE = "IMAGE ROTATION";
	private static final String[] VECTOR_KEYS = { "SCANNER POSITION", "SCANNER AXIS X", "SCANNER AXIS Y", "SCANNER AXIS Z" };

	private final Path path;
	private final Path baseFolder;
	private final List<String> lines = new ArrayList<>();
	// position, X, Y and Z axis
	private final Vector3d[] vectors = { new Vector3d(), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1) };
	private Path resolvedPath;
	private Double angle;
	private boolean unreadable;

	public AngleFile(Path path, Path baseFolder, boolean read) {
		this.path = path;
		// Relative image names are resolved against the pose file's own folder unless a base
		// folder is given.
		this.baseFolder = baseFolder != null ? baseFolder : path.toAbsolutePath().getParent();
		this.resolvedPath = path;
		if (read) {
			read();
		}
	}

	private void read() {
		lines.clear();
		try {
			lines.addAll(Files.readAllLines(path));
		} catch (IOException e) {
			Log.logger.error("Cannot read the pose file " + path + ": " + e.getMessage());
			// Only a file that exists but cannot be read blocks later writes; a missing file may
			// still be written.
			unreadable = Files.exists(path);
			return;
		}
		for (String line : lines) {
			// The limit of 2 keeps any '=' inside the value.
			String[] parts = line.split(SEPARATOR, 2);
			if (parts.length < 2) {
				continue;
			}
			String key = parts[0].trim();
			String value = parts[1].trim();
			try {
				int index = vectorIndex(key);
				if (key.equals(IMAGE)) {
					resolvedPath = baseFolder.resolve(value);
				} else if (key.equals(ANGLE)) {
					angle = Double.parseDouble(value);
				} else if (index >= 0) {
					String[] xyz = value.split("\\s+");
					// All three numbers are parsed before set, so a bad or short line leaves the
					// vector as it was.
					vectors[index].set(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				Log.logger.warn("Bad line in the pose file " + path + ": " + line);
			}
		}
	}

	/** The panorama image the file names (the file itself when it names none). */
	public Path getResolvedPath() {
		return resolvedPath;
	}

	/**
	 * Sets the heading angle: the scanner's axes turn about the vertical axis by the difference to the angle already
	 * applied, and the file is written. A file that already holds an angle keeps it unless overwrite is set.
	 */
	public void applyAngle(double newAngle, boolean overwrite) {
		if (angle != null && !overwrite) {
			return;
		}
		// Only the difference is applied. With 0.5 stored and 0.8 asked, the axes turn by 0.3.
		double turn = newAngle - (angle != null ? angle : 0.0);
		double cos = Math.cos(turn);
		double sin = Math.sin(turn);
		// Starts at 1, so the position is not turned, only the axes. The turn is about z, so z is
		// kept.
		for (int i = 1; i < vectors.length; i++) {
			Vector3d vector = vectors[i];
			vector.set(vector.x * cos - vector.y * sin, vector.x * sin + vector.y * cos, vector.z);
		}
		angle = newAngle;
		write();
	}

	private void write() {
		if (unreadable) {
			Log.logger.error("Not writing the pose file " + path + " as it could not be read");
			return;
		}
		List<String> out = new ArrayList<>();
		boolean[] written = new boolean[vectors.length];
		boolean angleWritten = false;
		for (String line : lines) {
			// Known keys are rewritten where they stand, so the other lines and their order are
			// kept.
			String key = line.split(SEPARATOR, 2)[0].trim();
			int index = vectorIndex(key);
			if (index >= 0) {
				out.add(vectorLine(index));
				written[index] = true;
			} else if (key.equals(ANGLE)) {
				out.add(ANGLE + SEPARATOR + angle);
				angleWritten = true;
			} else {
				out.add(line);
			}
		}
		// Keys the file lacked are added at the end.
		for (int i = 0; i < vectors.length; i++) {
			if (!written[i]) {
				out.add(vectorLine(i));
			}
		}
		if (!angleWritten) {
			out.add(ANGLE + SEPARATOR + angle);
		}
		try {
			Files.write(path, out);
			// The lines in memory follow the file only after a write that succeeded.
			lines.clear();
			lines.addAll(out);
		} catch (IOException e) {
			Log.logger.error("Cannot write the pose file " + path + ": " + e.getMessage());
		}
	}

	private int vectorIndex(String key) {
		for (int i = 0; i < VECTOR_KEYS.length; i++) {
			if (VECTOR_KEYS[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private String vectorLine(int index) {
		Vector3d v = vectors[index];
		return VECTOR_KEYS[index] + SEPARATOR + v.x + " " + v.y + " " + v.z;
	}

	public Vector3d getFirstVector() {
		return vectors[0];
	}

	public Vector3d getSecondVector() {
		return vectors[1];
	}

	public Vector3d getThirdVector() {
		return vectors[2];
	}

	public Vector3d getFourthVector() {
		return vectors[3];
	}
}
