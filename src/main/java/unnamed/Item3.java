package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/** An item of a project: a named thing with an id and its values, written to the project's data files. */
public class Item3 {

	/** How many items a project holds at most (a setting). */
	public static int capacity = 10000;

	protected String id;
	protected String name;
	protected final PropertyBag properties = new PropertyBag();

	public Item3(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(id);
		out.writeUTF(name);
		out.writeInt(properties.size());
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			out.writeUTF(String.valueOf(entry.getKey()));
			out.writeUTF(String.valueOf(entry.getValue()));
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
