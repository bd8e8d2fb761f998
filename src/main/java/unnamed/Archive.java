package unnamed;

import java.util.Locale;

import geom.Vector32;

import org.jogamp.vecmath.Tuple3f;

/** The text form of points in saved items: "x y z". */
public final class Archive {

	private Archive() {
	}

	public static String writePoint(Tuple3f p) {
		return String.format(Locale.US, "%s %s %s", p.x, p.y, p.z);
	}

	/** The point of the text; saved in a frame, it is carried out of that frame into the scene. */
	public static Vector32 readPoint(String text, Location savedIn) {
		String[] xyz = text.trim().split("\\s+");
		Vector32 p = new Vector32(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
		return savedIn == null ? p : Location.toWorld(p, savedIn);
	}
}
