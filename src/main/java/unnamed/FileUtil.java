package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** File helpers; the two guard paths stay null, the value under which process and instance lookups run. */
public final class FileUtil {

    private static String path;
    private static String userFolder;

    private FileUtil() {
    }

    public static String getPath() {
        return path;
    }

    public static String getUserFolder() {
        return userFolder;
    }

    public static File resolve(Path dir, String fileName) {
        return dir.resolve(fileName).toFile();
    }

    /** Puts the "key=value" lines of a settings file into the bag (blank lines and '#' comments skipped); returns the text read. */
    public static String load(File file, PropertyBag properties) {
        String text;
        try {
            text = Files.readString(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : text.split("\\R")) {
            int at = line.indexOf('=');
            if (at > 0 && !line.trim().startsWith("#")) {
                properties.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
            }
        }
        return text;
    }

    /**
     * The project file of a project folder (a file is taken as it is); when the folder has none, a new one
     * when create is set, else null.
     */
    public static File findProjectFile(File fileOrFolder, boolean create) {
        if (fileOrFolder == null || fileOrFolder.isFile()) {
            return fileOrFolder;
        }
        File file = new File(fileOrFolder, ConnectionInfo.PROJECT_FILE);
        if (!file.exists() && create) {
            try {
                fileOrFolder.mkdirs();
                Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ConnectionInfo.SCHEMA + "/>\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return file.exists() ? file : null;
    }

    /** The number in the text; 0 for a blank text. */
    public static Number parseNumber(String text) {
        return text.isBlank() ? 0 : Double.valueOf(text.trim());
    }
}
