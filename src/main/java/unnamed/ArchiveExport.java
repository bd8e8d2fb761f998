package unnamed;

/** An export archive offered to the file importers; an importer that reads such archives accepts it. */
public interface ArchiveExport {
}
