package unnamed;

/** A statement of the program's metadata, as the property sheets go through them (see {@link MetaStatement}). */
public interface Statement2 {
}
