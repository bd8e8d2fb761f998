package unnamed;

import java.io.FileFilter;

/** A filter of files, as the file searches take it. */
public interface FileMatcher extends FileFilter {
}
