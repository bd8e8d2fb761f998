package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The projects of a workspace: its sub folders. */
public class ItemRegistry {

    private final String workspace;
    private String prefix;
    private final List<ModuleInfo> items = new ArrayList<>();

    public ItemRegistry(String workspace, String prefix) {
        this.workspace = workspace;
        this.prefix = prefix;
    }

    /** Reads the projects from the workspace folder. */
    public void load(AppContext context) {
        // Cleared first, so loading again does not double the entries.
        items.clear();
        // listFiles gives null when the workspace is no readable folder; the list then stays
        // empty. Plain files are skipped.
        File[] dirs = new File(workspace).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                items.add(new ModuleInfo(dir.toPath()));
            }
        }
        Log.logger.info(items.size() + " projects in " + workspace);
    }

    public List<ModuleInfo> getSortedItems() {
        List<ModuleInfo> sorted = new ArrayList<>(items);
        // Sorted by root path into a copy; the read order of items is kept.
        sorted.sort(Comparator.comparing(ModuleInfo::getRootPath));
        return sorted;
    }

    /** The project of the connection, added when the workspace did not hold it. */
    public ModuleInfo findItem(String name, ConnectionInfo connection) {
        // Without a connection the project is the workspace folder of the name.
        Path root = connection != null ? connection.getRootPath() : Paths.get(workspace, name);
        for (ModuleInfo item : items) {
            if (item.getRootPath().equals(root)) {
                return item;
            }
        }
        // Not found: added, so a later call for the same root gives this same entry.
        ModuleInfo item = new ModuleInfo(root);
        items.add(item);
        return item;
    }

    public String getFileName(ConnectionInfo connection) {
        // Without a connection the prefix names the file: prefix "demo" gives "demo.xml".
        return (connection == null ? prefix : connection.getName()) + ".xml";
    }

    public boolean isRestricted() {
        // A workspace that cannot be written, or does not exist, counts as restricted.
        return !Files.isWritable(Paths.get(workspace));
    }

    public String getRootDir() {
        return workspace;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The projects known, in the order they were read or added. */
    public List<ModuleInfo> getEntries() {
        return new ArrayList<>(items);
    }

    /** The project name the run was started with (fixed); empty when none. */
    public String getFixedName() {
        // Never null, so callers may use it without a check.
        return prefix == null ? "" : prefix;
    }

    public void setProjectName(String name) {
        prefix = name;
    }

    /** The entry of the project; null when the registry does not hold it. */
    public ModuleInfo getEntry(String workspace, ConnectionInfo connection) {
        for (ModuleInfo item : items) {
            // With a null connection nothing matches and null is returned.
            if (connection != null && item.getRootPath().equals(connection.getRootPath())) {
                return item;
            }
        }
        return null;
    }

    /** The entry of the project, added when the registry did not hold it: {@link #findItem}. */
    public ModuleInfo getEntry(AppContext context, ConnectionInfo connection) {
        return findItem(context.getProjectName(), connection);
    }

    /** Whether a project of the name is there already: a folder of the name in the workspace or the project's folder. */
    public static boolean isRegistered(String workspace, String name, ConnectionInfo connection) {
        // A null or empty name never counts as registered.
        if (name == null || name.isEmpty()) {
            return false;
        }
        // When the workspace has no folder of the name, the connection is read and must not be
        // null.
        return Files.isDirectory(Paths.get(workspace, name)) || Files.isDirectory(connection.getRootPath().resolve(name));
    }

    /** Writes the list of projects, with the connection's project marked, to the output folder. */
    public void saveXml(ConnectionInfo connection, boolean all, String workingDir, Path outputPath) {
        Path file = outputPath.resolve(getFileName(connection));
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<projects workspace=\"" + escape(workspace) + "\" workingDir=\"" + escape(workingDir) + "\">");
            for (ModuleInfo item : getSortedItems()) {
                // Current only when a connection is given and its root matches.
                boolean current = connection != null && item.getRootPath().equals(connection.getRootPath());
                // With all false only the current project is written.
                if (all || current) {
                    out.println("  <project path=\"" + escape(item.getRootPath()) + "\" current=\"" + current + "\"/>");
                }
            }
            out.println("</projects>");
        } catch (IOException e) {
            // Write errors are logged, not thrown; a partly written file may be left.
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
        }
    }

    private static String escape(Object value) {
        // "&" goes first so the entities added after it are not escaped again: "<" gives "&lt;",
        // not "&amp;lt;". A null value gives "null".
        return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
