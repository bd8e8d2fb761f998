package unnamed;

import org.jogamp.vecmath.Tuple3f;

/** Writes points as the project files hold them: x y z, separated by spaces. */
public class PointFormatter {

	public static String format(Tuple3f p) {
		return p.x + " " + p.y + " " + p.z;
	}

	/** The folder of the location; null when it does not exist (with create, it is made first). */
	public static java.nio.file.Path lookup(Location location, boolean create) {
		java.nio.file.Path path = location.getPath();
		if (path == null)
			return null;
		if (create)
			path.toFile().mkdirs();
		return java.nio.file.Files.isDirectory(path) ? path : null;
	}
}
