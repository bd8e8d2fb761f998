package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** A snapshot archive: files below a base folder, with attributes (version, date) in an info entry. */
public class ModuleInfoWriter {

    private static final String INFO = "snapshot.properties";

    private final File source;
    private final Properties attributes = new Properties();
    private final List<Path> paths = new ArrayList<>();
    private Path baseDir;

    private ModuleInfoWriter(File source) {
        this.source = source;
    }

    public static ModuleInfoWriter open(File source) {
        ModuleInfoWriter writer = new ModuleInfoWriter(source);
        writer.attributes.setProperty("version", String.valueOf(source.lastModified()));
        writer.attributes.setProperty("date", new java.util.Date().toString());
        return writer;
    }

    /** The snapshot written to the archive before; null when there is none. */
    public static ModuleInfoWriter read(Path archive) throws IOException {
        if (!Files.isRegularFile(archive)) {
            return null;
        }
        ModuleInfoWriter writer = new ModuleInfoWriter(archive.toFile());
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            ZipEntry entry = zip.getEntry(INFO);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    writer.attributes.load(in);
                }
            }
        }
        return writer;
    }

    public void setBaseDir(Path baseDir) {
        this.baseDir = baseDir;
    }

    public void putAttribute(String key, String value) {
        attributes.setProperty(key, value);
    }

    public void addPath(Path path) {
        paths.add(path);
    }

    /** The attribute under the key; null when the snapshot has none. */
    public String getAttribute(String key) {
        return attributes.getProperty(key);
    }

    public String getVersion() {
        return attributes.getProperty("version");
    }

    public String getDate() {
        return attributes.getProperty("date");
    }

    /** Writes the archive; false when a file could not be read or written, the archive then left as it was. */
    public boolean writeTo(Path archive) {
        Path part = archive.resolveSibling(archive.getFileName() + ".part");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(part))) {
            zip.putNextEntry(new ZipEntry(INFO));
            attributes.store(zip, source.getName());
            zip.closeEntry();
            for (Path path : paths) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        zip.putNextEntry(new ZipEntry(baseDir.relativize(file).toString().replace(File.separatorChar, '/')));
                        Files.copy(file, zip);
                        zip.closeEntry();
                    }
                }
            }
            zip.close();
            Files.move(part, archive, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write " + archive + ": " + e.getMessage());
            part.toFile().delete();
            return false;
        }
    }
}
