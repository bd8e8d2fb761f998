package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;

/**
 * A GLSL program loaded by name from the class path ({@code /shaders/NAME.vert} and {@code NAME.frag}), one per
 * name, and the appearances drawn with it.
 */
public class Shader {

	private static final Map<String, unnamed.Shader> SHADERS = new ConcurrentHashMap<>();
	private static final Pattern UNIFORM = Pattern.compile("\\buniform\\s+\\w+\\s+(\\w+)");

	private final GLSLShaderProgram program = new GLSLShaderProgram();

	public static unnamed.Shader forName(String name) {
		return SHADERS.computeIfAbsent(name, unnamed.Shader::new);
	}

	private Shader(String name) {
		String vertex = source(name + ".vert");
		String fragment = source(name + ".frag");
		program.setShaders(new org.jogamp.java3d.Shader[] {
				new SourceCodeShader(org.jogamp.java3d.Shader.SHADING_LANGUAGE_GLSL, org.jogamp.java3d.Shader.SHADER_TYPE_VERTEX, vertex),
				new SourceCodeShader(org.jogamp.java3d.Shader.SHADING_LANGUAGE_GLSL, org.jogamp.java3d.Shader.SHADER_TYPE_FRAGMENT, fragment) });
		// the program has to know the names of all the uniforms before it is drawn
		Set<String> names = new LinkedHashSet<>();
		for (String text : new String[] { vertex, fragment }) {
			Matcher m = UNIFORM.matcher(text);
			while (m.find())
				names.add(m.group(1));
		}
		program.setShaderAttrNames(names.toArray(new String[0]));
		for (String text : new String[] { vertex, fragment }) {
			Matcher m = SAMPLER.matcher(text);
			while (m.find())
				samplers.put(m.group(1), Integer.valueOf(m.group(2)));
		}
	}

	// a sampler named textureN reads texture unit N
	private static final Pattern SAMPLER = Pattern.compile("\\buniform\\s+sampler2D\\s+(texture(\\d+))\\b");
	private final Map<String, Integer> samplers = new java.util.LinkedHashMap<>();

	private static String source(String file) {
		try (InputStream in = unnamed.Shader.class.getResourceAsStream("/shaders/" + file)) {
			if (in == null)
				throw new IllegalArgumentException("no shader source " + file);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new appearance drawn with the program, with the uniforms the scene's appearances share. */
	public ShaderAppearance createAppearance(ShaderAttributeSet shared) {
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setShaderProgram(program);
		ShaderAttributeSet attributes = new ShaderAttributeSet();
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		if (shared != null)
			for (ShaderAttribute attribute : shared.getAll())
				attributes.put(attribute);
		samplers.forEach((name, unit) -> attributes.put(new ShaderAttributeValue(name, unit)));
		appearance.setShaderAttributeSet(attributes);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		return appearance;
	}

	/** Draws the texture of the node (loaded if not yet) in the appearance's texture unit; none for null. */
	public void setTexture(ShaderAppearance appearance, int slot, app.image.TextureNode node) {
		org.jogamp.java3d.TextureUnitState[] units = appearance.getTextureUnitState();
		if (units == null || units.length <= slot) {
			org.jogamp.java3d.TextureUnitState[] grown = new org.jogamp.java3d.TextureUnitState[slot + 1];
			if (units != null)
				System.arraycopy(units, 0, grown, 0, units.length);
			units = grown;
		}
		if (units[slot] == null) {
			units[slot] = new org.jogamp.java3d.TextureUnitState();
			units[slot].setCapability(org.jogamp.java3d.TextureUnitState.ALLOW_STATE_WRITE);
			units[slot].setCapability(org.jogamp.java3d.TextureUnitState.ALLOW_STATE_READ);
		}
		units[slot].setTexture(node == null ? null : node.getValue());
		appearance.setTextureUnitState(units);
	}

	/** Sets the float uniform of the appearance (added if it has none of that name); with ifAbsent, only adds it. */
	public void setUniform(ShaderAppearance appearance, String name, float value, boolean ifAbsent) {
		putUniform(appearance, name, Float.valueOf(value), ifAbsent);
	}

	/**
	 * Sets the uniform of that name of the appearance to the value (unless ifAbsent), or, when it has no such uniform,
	 * adds one holding the value (writable and readable).
	 */
	private static void putUniform(ShaderAppearance appearance, String name, Object value, boolean ifAbsent) {
		ShaderAttributeSet attributes = appearance.getShaderAttributeSet();
		if (attributes.get(name) instanceof ShaderAttributeValue current) {
			if (!ifAbsent)
				current.setValue(value);
			return;
		}
		ShaderAttributeValue added = new ShaderAttributeValue(name, value);
		added.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		added.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		attributes.put(added);
	}

	/** The uniform of that name of the appearance, to be set while it is drawn; starts at zero. */
	public <T> ShaderParameter<T> bindParameter(ShaderAppearance appearance, String name, Class<T> type) {
		Object initial;
		if (type == Float.class)
			initial = Float.valueOf(0f);
		else if (type == Integer.class)
			initial = Integer.valueOf(0);
		else if (type == geom.Size.class)
			initial = new geom.Size();
		else if (type == org.jogamp.vecmath.Point2i.class)
			initial = new org.jogamp.vecmath.Point2i();
		else
			throw new IllegalArgumentException("unsupported uniform type " + type);
		ShaderAttributeValue value = new ShaderAttributeValue(name, initial);
		value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		value.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		appearance.getShaderAttributeSet().put(value);
		return new ShaderParameter<>(value);
	}

	// ---- the program as the point clouds use it: an appearance, its uniforms bound or set by name

	/** A new appearance drawn with the program (for any canvas). */
	public ShaderAppearance create(org.jogamp.java3d.Canvas3D canvas) {
		return createAppearance(null);
	}

	/** The uniform of that name of the appearance: {@link #bindParameter}. */
	public <T> ShaderParameter<T> createHandle(ShaderAppearance appearance, String name, Class<T> type) {
		return bindParameter(appearance, name, type);
	}

	/** Sets the uniform of the appearance (a number, a 4-vector or a flag), adding it when it has none of the name. */
	public void setValue(ShaderAppearance appearance, String name, Object value) {
		putUniform(appearance, name, value instanceof Boolean flag ? Integer.valueOf(flag ? 1 : 0) : value, false);
	}

	/** The uniform of that name of the appearance (the panorama tiles' name): {@link #bindParameter}. */
	public <T> ShaderParameter<T> createUniform(ShaderAppearance appearance, String name, Class<T> type) {
		return bindParameter(appearance, name, type);
	}

	/** Draws the node's texture in the texture unit (the panorama tiles' name): {@link #setTexture}. */
	public void bindTexture(ShaderAppearance appearance, int slot, app.image.TextureNode node) {
		setTexture(appearance, slot, node);
	}

	/** Lets the appearance's uniforms go (a tile no longer drawn): {@link #clear}. */
	public void release(ShaderAppearance appearance) {
		clear(appearance);
	}

	/** Takes the uniforms of the appearance away. */
	public void clear(ShaderAppearance appearance) {
		appearance.getShaderAttributeSet().clear();
	}
}
