package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The workspace the users of the program share: its folder holds the settings for all of them. */
public class WorkspaceFolder {

    private static final WorkspaceFolder current = new WorkspaceFolder();

    public static WorkspaceFolder current() {
        return current;
    }

    public Path directory() {
        return Paths.get(AppContext.getInstance().getWorkspace());
    }
}
