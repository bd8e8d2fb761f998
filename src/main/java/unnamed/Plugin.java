package unnamed;

import java.util.List;

// An extension loaded by the PluginLoader from a jar: it adds menu entries for the things it handles.
public interface Plugin {

	String getName();

	boolean isEnabled();

	/** Whether the plugin could be set up (a jar without a usable plugin class gives an invalid one). */
	boolean isValid();

	void setClassLoader(ClassLoader classLoader);

	void init(DialogRegistry host, PluginLoader loader);

	/** Adds to the list the menu entries the plugin offers for the object. */
	void collectMatches(Object target, List<MenuEntry> entries);
}
