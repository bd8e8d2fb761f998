package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The plan of a point-cloud cache build: the files to read, the root of the disk they are on and their points' count. */
public class PlanResult {

	public final List<PlanFile> files;
	public final Path root;
	public final long pointCount;

	public PlanResult(List<PlanFile> files, Path root) {
		this.files = files;
		this.root = root;
		this.pointCount = files == null ? 0 : files.stream().mapToLong(PlanFile::pointCount).sum();
	}
}
