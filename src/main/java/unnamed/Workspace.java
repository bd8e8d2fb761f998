package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The workspace the users of the program share: its folder holds the settings for all of them. */
public class Workspace {

    private static final Workspace current = new Workspace();

    public static Workspace current() {
        return current;
    }

    public Path directory() {
        return Paths.get(AppContext.getInstance().getWorkspace());
    }
}
