package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/** The page XML files read so far, kept by path (read again when the file changed). */
public final class CacheIndex {

	private record Cached(long modified, XmlObject object) {
	}

	private static final Map<Path, Cached> cache = new ConcurrentHashMap<>();

	private CacheIndex() {
	}

	/** The page file read; null when it does not exist or cannot be parsed. */
	public static XmlObject lookup(Path path) {
		if (path == null || !Files.isRegularFile(path)) {
			return null;
		}
		Path key = path.toAbsolutePath().normalize();
		long modified = key.toFile().lastModified();
		Cached cached = cache.get(key);
		if (cached != null && cached.modified() == modified) {
			return cached.object();
		}
		try {
			XmlObject object = new XmlObject(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(key.toFile()));
			cache.put(key, new Cached(modified, object));
			return object;
		} catch (Exception e) {
			Log.logger.warn("Cannot read page " + path + ": " + e.getMessage());
			return null;
		}
	}
}
