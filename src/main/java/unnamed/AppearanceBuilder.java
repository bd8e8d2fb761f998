package unnamed;

import java.awt.Color;
import java.util.Map;

import geom.Color3f2;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/** Builds the Java3D appearances of {@link AppearanceStyles}: a key names everything one is made of, the same key gives the same appearance. */
public class AppearanceBuilder {

	private static final String SEPARATOR = "|";

	/** The key of the appearance of the style names (the first found in a map wins), the color, the view and lighting. */
	public static String buildKey(SelectionState state, String style, String type, String subtype, Color color, Constraint view, boolean lit,
			Map<String, TransparencyAttributes> transparencies, Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		StringBuilder key = new StringBuilder(state.name());
		key.append(SEPARATOR).append(style == null ? "" : style);
		key.append(SEPARATOR).append(type == null ? "" : type);
		key.append(SEPARATOR).append(subtype == null ? "" : subtype);
		key.append(SEPARATOR).append(color == null ? "" : Integer.toString(color.getRGB()));
		key.append(SEPARATOR).append(view == null ? 0 : System.identityHashCode(view));
		key.append(SEPARATOR).append(lit);
		return key.toString();
	}

	/** The appearance a key of {@link #buildKey} names. */
	public static Appearance buildAppearance(String key, Map<String, TransparencyAttributes> transparencies, Map<String, PolygonAttributes> polygons,
			Map<String, LineAttributes> lines, Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes baseLine,
			RenderingAttributes rendering, float pointRadius, float vertexRadius, float handleRadius, float shininess) {
		String[] parts = key.split("\\|", -1);
		SelectionState state = SelectionState.valueOf(parts[0]);
		String[] names = { parts[1], parts[2], parts[3] };
		Color color = parts[4].isEmpty() ? null : new Color(Integer.parseInt(parts[4]), true);
		boolean lit = Boolean.parseBoolean(parts[6]);
		Color3f2 vector = AppearanceStyles.getStateVector(state, parts[1], color);

		Appearance appearance = new Appearance();
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		appearance.setRenderingAttributes(rendering);

		Material material = find(materials, names);
		if (material != null) {
			material = (Material) material.cloneNodeComponent(true);
		} else {
			material = new Material();
			material.setShininess(shininess);
			material.setAmbientColor(new Color3f2(0.0f, 0.0f, 0.0f));
			material.setSpecularColor(new Color3f2(0.5f, 0.5f, 0.5f));
		}
		material.setDiffuseColor(vector);
		material.setLightingEnable(lit);
		appearance.setMaterial(material);
		// unlit shapes show the plain color
		appearance.setColoringAttributes(new ColoringAttributes(vector, ColoringAttributes.SHADE_GOURAUD));

		LineAttributes line = find(lines, names);
		appearance.setLineAttributes(line != null ? line : baseLine);

		PolygonAttributes polygon = find(polygons, names);
		if (polygon != null)
			appearance.setPolygonAttributes(polygon);

		TransparencyAttributes transparency = find(transparencies, names);
		if (transparency != null)
			appearance.setTransparencyAttributes(transparency);

		PointAttributes point = find(points, names);
		if (point == null) {
			point = new PointAttributes();
			point.setPointAntialiasingEnable(true);
			switch (state) {
				case SELECTED_VERTEX:
					point.setPointSize(2.0f * vertexRadius);
					break;
				case SELECTED:
				case HOVERED:
					point.setPointSize(2.0f * handleRadius);
					break;
				default:
					point.setPointSize(2.0f * pointRadius);
					break;
			}
		}
		appearance.setPointAttributes(point);
		return appearance;
	}

	private static <T> T find(Map<String, T> byName, String[] names) {
		for (String name : names) {
			T value = byName.get(name);
			if (value != null)
				return value;
		}
		return null;
	}
}
