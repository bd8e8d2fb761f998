package unnamed;

import java.io.File;

/** The file an import works on and the application it runs in. */
public class Context {
    private final AppContext3 host;
    private final File file;

    public Context(AppContext3 host, File file) {
        this.host = host;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
