package unnamed;

/**
 * Default flags for cloud sources.
 *
 */
public interface CloudSource extends FileHandler {
	@Override
	public default boolean isReadOnly() {
		return false;
	}
	@Override
	public default Priority getLocation() {
		return Priority.CLOUD;
	}
}
