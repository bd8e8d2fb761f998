package unnamed;

/** Binds a model part to the target the project hands it on as. */
final class FieldBinder {

	private FieldBinder() {
	}

	static ArchiveTarget toTarget(Attachment part) {
		return new ArchiveTarget(part);
	}
}
