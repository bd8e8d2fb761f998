package unnamed;

/** Gives its values by name: the key, or the key with the value's name (e.g. a table column). */
public interface Taggable {

	Object getProperty(String key, String... params);
}
