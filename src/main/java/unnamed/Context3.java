package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** The image context of a picture: the file its layers are made from, and whether its state has to be saved. */
public class Context3 {

    private final Path source;
    private volatile boolean modified;

    public Context3(Path source) {
        this.source = source;
    }

    /** The picture's image file; with mustExist null when the file is not there (or none is known). */
    public Path getSource(boolean mustExist) {
        if (mustExist && (source == null || !Files.isRegularFile(source))) {
            return null;
        }
        return source;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
