package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The workspace the users of the program share: its folder holds the settings for all of them. */
public class WorkspaceFolder {

    private static final WorkspaceFolder current = new WorkspaceFolder();

    public static WorkspaceFolder current() {
        return current;
    }

    /** The folder of the location: its own path, or, when that is relative, below the workspace's folder (the context's default folder of the location when it has none). */
    public Path locate(Location location) {
        Path path = location.getPath();
        if (path == null)
            return AppContext.getInstance().getLocationPath(location);
        return path.isAbsolute() ? path : directory().resolve(path);
    }

    public Path directory() {
        return Paths.get(AppContext.getInstance().getWorkspace());
    }

    /** The folder the items' data files (height maps and the like) are kept in: "data" in the workspace's folder. */
    public String getDataDirectory() {
        return directory().resolve("data").toString();
    }
}
