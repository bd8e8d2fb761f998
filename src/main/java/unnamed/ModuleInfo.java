package unnamed;

import java.nio.file.Path;
import java.util.Date;

/** A project of the workspace: its folder and when it was last released. */
public class ModuleInfo {

    private Path rootPath;
    private Date releaseDate;

    public ModuleInfo(Path rootPath) {
        this.rootPath = rootPath;
    }

    public Path getRootPath() {
        return rootPath;
    }

    public void setRootPath(Path rootPath) {
        this.rootPath = rootPath;
    }

    public Path getPath() {
        return rootPath;
    }

    public void stampReleaseDate() {
        releaseDate = new Date();
    }

    public Date getReleaseDate() {
        return releaseDate;
    }
}
