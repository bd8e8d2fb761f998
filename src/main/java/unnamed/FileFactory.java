package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {

    static LogConsumer logConsumer = LogConsumer.NOP;

    static void log(String format, Object... args) {
        logConsumer.accept(String.format(format, args));
    }

    public static Path wrapPath(Path x) {
        return new PathWrapper(x);
    }

    public static Path pathFromUri(URI uri) {
        return new PathWrapper(uri);
    }

    public static Path pathFromString(String string) {
        return new PathWrapper(string);
    }

    public static File wrapFile(File x) {
        return new FileWrapper(x);
    }

    public static File fileFromUri(URI uri) {
        return new FileWrapper(uri);
    }

    public static File fileInDirectory(File parentDirectory, String filename) {
        return new FileWrapper(parentDirectory, filename);
    }

    public static File fileFromPath(String path) {
        return new FileWrapper(path);
    }

    public static File fileFromParentAndChild(String parent, String child) {
        return new FileWrapper(parent, child);
    }

    public static File wrapAltFile(File x) {
        return new AltFileWrapper(x);
    }

    public static File altFileFromUri(URI uri) {
        return new AltFileWrapper(uri);
    }

    public static File altFileInDirectory(File parentDirectory, String filename) {
        return new AltFileWrapper(parentDirectory, filename);
    }

    public static File altFileFromPath(String path) {
        return new AltFileWrapper(path);
    }

    public static File altFileFromParentAndChild(String parent, String child) {
        return new AltFileWrapper(parent, child);
    }

}
