package unnamed;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/** Path made through FileFactory: delegates to a plain path and logs each one made. */
public class PathWrapper implements Path {
	private final Path path;

	public PathWrapper(Path path) {
		this.path = path instanceof PathWrapper w ? w.path : path;
		FileFactory.log("path %s", this.path);
	}

	public PathWrapper(URI uri) {
		this(Paths.get(uri));
	}

	public PathWrapper(String path) {
		this(Paths.get(path));
	}

	private static Path wrap(Path p) {
		return p == null ? null : new PathWrapper(p);
	}

	private static Path unwrap(Path p) {
		return p instanceof PathWrapper w ? w.path : p;
	}

	@Override public FileSystem getFileSystem() {return path.getFileSystem();}
	@Override public boolean isAbsolute() {return path.isAbsolute();}
	@Override public Path getRoot() {return wrap(path.getRoot());}
	@Override public Path getFileName() {return wrap(path.getFileName());}
	@Override public Path getParent() {return wrap(path.getParent());}
	@Override public int getNameCount() {return path.getNameCount();}
	@Override public Path getName(int index) {return wrap(path.getName(index));}
	@Override public Path subpath(int beginIndex, int endIndex) {return wrap(path.subpath(beginIndex, endIndex));}
	@Override public boolean startsWith(Path other) {return path.startsWith(unwrap(other));}
	@Override public boolean endsWith(Path other) {return path.endsWith(unwrap(other));}
	@Override public Path normalize() {return wrap(path.normalize());}
	@Override public Path resolve(Path other) {return wrap(path.resolve(unwrap(other)));}
	@Override public Path relativize(Path other) {return wrap(path.relativize(unwrap(other)));}
	@Override public URI toUri() {return path.toUri();}
	@Override public Path toAbsolutePath() {return wrap(path.toAbsolutePath());}
	@Override public Path toRealPath(LinkOption... options) throws IOException {return wrap(path.toRealPath(options));}
	@Override public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) throws IOException {return path.register(watcher, events, modifiers);}
	@Override public int compareTo(Path other) {return path.compareTo(unwrap(other));}
	@Override public boolean equals(Object other) {return other instanceof Path p && path.equals(unwrap(p));}
	@Override public int hashCode() {return path.hashCode();}
	@Override public String toString() {return path.toString();}
}
