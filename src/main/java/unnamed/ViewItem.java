package unnamed;

/** A view listed by name: its caption, its type and its on/off settings. */
public interface ViewItem {

	String getLabel();

	String getTypeName();

	boolean hasSetting(String key);
}
