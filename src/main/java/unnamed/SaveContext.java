package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;

/** How an item is saved: the stream, the key and group it is saved under, and the like. */
public class SaveContext {

	private DataOutputStream stream;
	private String key;
	private String group;
	private boolean flag;
	private Path path;
	private Map<String, Object> overrides;
	private String separator = "\n";
	private Environment environment;
	private ItemKey itemKey;

	public SaveContext setStream(DataOutputStream stream) {
		this.stream = stream;
		return this;
	}

	public SaveContext setKey(String key) {
		this.key = key;
		return this;
	}

	public SaveContext setGroup(String group) {
		this.group = group;
		return this;
	}

	/** Whether the values are packed (zipped). */
	public SaveContext setFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

	public SaveContext setPath(Path path) {
		this.path = path;
		return this;
	}

	/** Values written in place of the item's own. */
	public SaveContext setOverrides(Map<String, Object> overrides) {
		this.overrides = overrides;
		return this;
	}

	public SaveContext withSeparator(String separator) {
		this.separator = separator;
		return this;
	}

	/** {@link #getStream()}. */
	public DataOutputStream getOutput() {
		return getStream();
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public String getKey() {
		return key;
	}

	public String getGroup() {
		return group;
	}

	public boolean getFlag() {
		return flag;
	}

	public Path getPath() {
		return path;
	}

	public Map<String, Object> getOverrides() {
		return overrides;
	}

	public String separator() {
		return separator;
	}

	/** The metadata statements whose texts are saved with the values, for the item. */
	public SaveContext withEnvironment(Environment environment, ItemKey itemKey) {
		this.environment = environment;
		this.itemKey = itemKey;
		return this;
	}

	public Environment environment() {
		return environment;
	}

	public ItemKey itemKey() {
		return itemKey;
	}
}
