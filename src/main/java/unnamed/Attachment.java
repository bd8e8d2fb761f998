package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.DeflaterOutputStream;

import javax.swing.SwingUtilities;

import geom.Matrix4;

/**
 * A model attached to a project (a part of the building): its names, its values, the colour and
 * transparency it is drawn with, and the file it was loaded from. Views hear its changes.
 */
public class Attachment extends Item3 implements PickTarget {

	/** The model's display settings. */
	public static class Settings {
		private Color defaultColor = Color.LIGHT_GRAY;

		public Color getDefaultColor() {
			return defaultColor;
		}

		public void setDefaultColor(Color defaultColor) {
			this.defaultColor = defaultColor;
		}
	}

	/** The configured part types, in order, the value each gives its parts ("-" for none), and the first type. */
	public static String[] names;
	public static String[] nameValues;
	public static String defaultName;

	private String description = "";
	private String displayName;
	private String group = "";
	private Path source;
	private final Settings settings = new Settings();
	private Color color = settings.getDefaultColor();
	private float alpha = 1f;
	private Color appearance = color;
	private boolean visible = true;
	private final List<Consumer<ChangeType>> listeners = new ArrayList<>();

	public Attachment(String id, String name) {
		super(id, name);
		this.displayName = name;
	}

	public Settings getSettings() {
		return settings;
	}

	/** The name the part is shown under: {@link #getDisplayName()}. */
	public String getLabel() {
		return getDisplayName();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Path getSource() {
		return source;
	}

	public void setSource(Path source) {
		this.source = source;
	}

	/** The part's type: its group, or the first configured type when it has none. */
	public String getTypeName() {
		return group.isEmpty() ? defaultName : group;
	}

	/** The name an unnamed part gets from its place in a list. */
	public static String defaultName(int index) {
		return "Part " + (index + 1);
	}

	/** The columns of the part's line in an exported header file. */
	public String[] getColumns() {
		return new String[] { "id", "name", "description", "group" };
	}

	public boolean hasHeader() {
		return true;
	}

	/** Whether the part has values to export in a data file. */
	public boolean hasData() {
		return !properties.isEmpty();
	}

	/** Writes the part's line of the header file, under {@link #getColumns()}. */
	public void writeHeader(BufferedWriter writer) throws IOException {
		writer.write(String.join("\t", id, name, CollectionUtils.sanitize(description), group));
		writer.write("\n");
	}

	/** Writes one line per value: the part's id, the key and the value. */
	public void writeData(BufferedWriter writer) throws IOException {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			writer.write(id + "\t" + entry.getKey() + "\t" + CollectionUtils.sanitize(String.valueOf(entry.getValue())));
			writer.write("\n");
		}
	}

	/** Writes the part's line of the model file: its name, its file and where the matrix places it (row by row). */
	public void writeModel(ModelWriter writer, Matrix4 matrix) throws IOException {
		StringBuilder line = new StringBuilder(name).append('\t').append(source == null ? "" : source.toString());
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				line.append('\t').append(matrix.getElement(row, column));
			}
		}
		writer.write(line.toString());
		writer.write("\n");
	}

	public String getProperty(String key) {
		Object value = properties.get(key);
		return value == null ? null : value.toString();
	}

	/** The value the part's type gives it; infinite when its type gives none. */
	public double getValue() {
		String type = getTypeName();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equalsIgnoreCase(type)) {
				Double value = LengthUnit.parse(nameValues[i]);
				if (value != null) {
					return value;
				}
			}
		}
		return Double.POSITIVE_INFINITY;
	}

	public Object getValue(String key) {
		return properties.get(key);
	}

	public void setValue(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public void setAttribute(String key, Object value, boolean notify) {
		setValue(key, value, notify);
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether a pick in the view may hit the part: a part that is shown takes picks. */
	public boolean accepts(Flags view) {
		return isVisible();
	}

	/** Whether a pick may choose the part as its target: a part that is shown. */
	public boolean isPickable() {
		return isVisible();
	}

	/** How far (scene units) a hit on the part may lie behind the view's own pick and still count; the part adds none. */
	public double getMargin(double margin) {
		return margin;
	}

	/** Moves the pick's point to a point of the part near it (sets its snap point); true when it snapped. A plain part has no points to snap to. */
	public boolean snap(PickOutcome outcome) {
		return false;
	}

	/** The box the part's points lie in; a plain part has no points, so its box is empty. */
	public Bounds2 getBounds() {
		return new Bounds2();
	}

	/** Whether the point lies inside the part; a plain part has no volume. */
	public boolean contains(geom.Vector31 point) {
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Color getColor() {
		return color;
	}

	public float getAlpha() {
		return alpha;
	}

	/** The colour the model is drawn with: its colour with its transparency, as of the last rebuild. */
	public Color getAppearance() {
		return appearance;
	}

	/** Colours the model; as default, the colour it returns to after a highlight. */
	public void applyColor(Color color, boolean asDefault, boolean rebuild) {
		this.color = color;
		if (asDefault) {
			settings.setDefaultColor(color);
		}
		if (rebuild) {
			rebuild();
		}
	}

	public void applyAlpha(float alpha, boolean rebuild) {
		this.alpha = alpha;
		if (rebuild) {
			rebuild();
		}
	}

	public void rebuild() {
		appearance = new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255));
	}

	public void addChangeListener(Consumer<ChangeType> listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(Consumer<ChangeType> listener) {
		listeners.remove(listener);
	}

	/** Tells the views what changed: now, or later on the event thread. */
	public void notifyChange(ChangeType type, boolean later) {
		if (later) {
			SwingUtilities.invokeLater(() -> notifyChange(type, false));
			return;
		}
		for (Consumer<ChangeType> listener : new ArrayList<>(listeners)) {
			listener.accept(type);
		}
	}

	/** Writes the model for {@link Loader#read}: under the context's key and group, its values packed when asked. */
	public void save(SaveContext ctx) throws IOException {
		DataOutputStream out = ctx.getStream();
		out.writeUTF(ctx.getKey() != null ? ctx.getKey() : id);
		out.writeUTF(ctx.getGroup() != null ? ctx.getGroup() : group);
		out.writeUTF(name);
		out.writeUTF(displayName);
		out.writeUTF(description);
		PropertyBag values = new PropertyBag(properties);
		if (ctx.getOverrides() != null) {
			values.putAll(ctx.getOverrides());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream data = new DataOutputStream(ctx.getFlag() ? new DeflaterOutputStream(bytes) : bytes)) {
			data.writeInt(values.size());
			for (Map.Entry<Object, Object> entry : values.entrySet()) {
				data.writeUTF(String.valueOf(entry.getKey()));
				data.writeUTF(String.valueOf(entry.getValue()));
			}
		}
		out.writeBoolean(ctx.getFlag());
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
		Path file = source;
		if (file != null && ctx.getPath() != null && file.isAbsolute() == ctx.getPath().isAbsolute()) {
			file = ctx.getPath().relativize(file);
		}
		out.writeUTF(file == null ? "" : file.toString());
		out.writeInt(settings.getDefaultColor().getRGB());
		out.writeFloat(alpha);
	}
}
