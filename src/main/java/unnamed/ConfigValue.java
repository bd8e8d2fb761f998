package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A project's security settings: the workspaces it may be opened in and the addresses it may reach. */
public class ConfigValue {

    private final Properties values;

    private ConfigValue(Properties values) {
        this.values = values;
    }

    /** The settings of the file; null when it is missing or unreadable. */
    public static ConfigValue read(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            values.load(reader);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            return null;
        }
        return new ConfigValue(values);
    }

    private List<String> list(String key) {
        List<String> result = new ArrayList<>();
        for (String item : values.getProperty(key, "").split(",")) {
            if (!item.isBlank()) {
                result.add(item.trim());
            }
        }
        return result;
    }

    /** Whether the workspace is allowed: any when no workspaces are listed. */
    public boolean allows(String workspace) {
        List<String> workspaces = list("workspaces");
        return workspaces.isEmpty() || workspaces.contains(workspace);
    }

    public List<String> getUrls() {
        return list("urls");
    }

    /** A setting of the defaults: its value (null for none) and the users it names, comma-separated. */
    public static ConfigValue of(String value, String users) {
        Properties values = new Properties();
        if (value != null) {
            values.setProperty("value", value);
        }
        values.setProperty("users", users == null ? "" : users);
        return new ConfigValue(values);
    }

    /** The setting's value; null when it has none. */
    public Object getValue() {
        return values.getProperty("value");
    }

    /** The users the setting names. */
    public List<String> getUsers() {
        return list("users");
    }
}
