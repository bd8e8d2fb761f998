package unnamed;

import java.nio.file.Path;

/** Where the viewer stands: a named folder, the project's root or one below it. */
public class Location {

    private final String name;
    private final Path path;
    private final boolean root;

    public Location(String name, Path path, boolean root) {
        this.name = name;
        this.path = path;
        this.root = root;
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public boolean isRoot() {
        return root;
    }

    /** Whether the location is named. */
    public boolean isValid() {
        return name != null && !name.isEmpty();
    }
}
