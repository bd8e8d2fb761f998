package unnamed;

/** The type of a document the program reads, as the import and export tell them apart. */
public interface DocumentType {
}
