package unnamed;

/** A row of the records browser's tree: a record of the project, the model (attachment) it stands for. */
public class RecordNode {

	private final Attachment attachment;

	public RecordNode(Attachment attachment) {
		this.attachment = attachment;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	@Override
	public String toString() {
		return attachment.getName();
	}
}
