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

    // the folder the project's work is kept in, whether it is the default one, and the custom folder's text
    private Path filePath;
    private boolean defaultLocation = true;
    private String summary = "";

    /** The project's name: its folder's. */
    public String getTitle() {
        Path name = rootPath == null ? null : rootPath.getFileName();
        return name == null ? String.valueOf(rootPath) : name.toString();
    }

    /** The project's folder as text. */
    public String getSubtitle() {
        return String.valueOf(rootPath);
    }

    /** The custom folder the user chose for the project's work; empty when none. */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? "" : summary;
    }

    /** Whether the project's work is kept in its default folder (rather than the custom one). */
    public boolean isEnabled() {
        return defaultLocation;
    }

    public void setEnabled(boolean defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    /** The folder the project's work is kept in; null before one was chosen. */
    public Path getFilePath() {
        return filePath;
    }

    public void setFilePath(Path filePath) {
        this.filePath = filePath;
    }

    /** The project's folder: the text the project lists show. */
    @Override
    public String toString() {
        return getSubtitle();
    }
}
