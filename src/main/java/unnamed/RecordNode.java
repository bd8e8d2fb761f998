package unnamed;

/** A row of the records browser's tree: a record of the project, the model (attachment) it stands for. */
public class RecordNode implements Taggable {

	private final Attachment attachment;

	public RecordNode(Attachment attachment) {
		this.attachment = attachment;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	/** The record's column: its model's name, kind (type), file (path), else the model's value of that key. */
	@Override
	public Object getProperty(String key, String... params) {
		return switch (key) {
			case "name" -> attachment.getName();
			case "kind" -> attachment.getTypeName();
			case "path" -> attachment.getSource();
			default -> attachment.getValue(key);
		};
	}

	@Override
	public String toString() {
		return attachment.getName();
	}
}
