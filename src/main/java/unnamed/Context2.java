package unnamed;

import java.nio.file.Path;

/**
 * The context a document's saved items are read in: the image context of its picture ({@link Context3}) that also
 * resolves the names of the frames the items were saved in.
 */
public class Context2 extends Context3 {

	public Context2(Path source) {
		super(source);
	}

	/** The frame saved under the name: the location of that name; null (the scene's frame) for any other. */
	public Location resolve(Object key) {
		Location location = AppEnvironment.getInstance().getLocation();
		if (key != null && location != null && key.toString().equals(location.getName()))
			return location;
		return null;
	}
}
