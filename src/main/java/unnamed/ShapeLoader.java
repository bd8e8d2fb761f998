package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

/** Loads the 3D models the program ships (Wavefront OBJ files on the class path) and turns them into shapes. */
public class ShapeLoader {

	/** The model of the resource; null when it cannot be read. */
	public static Scene load(String resource) {
		try (InputStream in = ShapeLoader.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				Log.logger.warn("Model not found: " + resource);
				return null;
			}
			return new ObjectFile(ObjectFile.RESIZE).load(new InputStreamReader(in));
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}

	/** One shape holding the geometry of all shapes of the model, drawn with the appearance. */
	public static Shape3D apply(Scene scene, Appearance appearance) {
		Shape3D shape = new Shape3D();
		shape.removeGeometry(0);
		shape.setAppearance(appearance);
		if (scene == null)
			return shape;
		Iterator<Node> nodes = scene.getSceneGroup().getAllChildren();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			if (node instanceof Shape3D) {
				Iterator<Geometry> geometries = ((Shape3D) node).getAllGeometries();
				while (geometries.hasNext())
					shape.addGeometry(geometries.next());
			}
		}
		return shape;
	}
}
