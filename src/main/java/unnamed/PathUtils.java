package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

/** Tells where a path lies. */
public final class PathUtils {

    private static final Set<String> NETWORK_STORES = Set.of("nfs", "nfs4", "cifs", "smbfs", "smb2", "afpfs", "webdav");

    private PathUtils() {
    }

    /** Whether the path lies on a network share: a UNC path or a network file system. */
    public static boolean isRemotePath(final Path path) {
        Path root = path.toAbsolutePath().getRoot();
        String rootText = root == null ? "" : root.toString();
        if (rootText.startsWith("\\\\") || rootText.startsWith("//")) {
            return true;
        }
        try {
            return NETWORK_STORES.contains(Files.getFileStore(path).type().toLowerCase(Locale.ROOT));
        } catch (IOException e) {
            return false;
        }
    }
}
