package unnamed;

import java.util.EventObject;

/** A change of an item of the model, told to the windows and panels that show it. */
public class ModelEvent extends EventObject {

	private final ChangeType type;
	private final ModelEventDescription changeType;
	private final Attachment attachment;
	private final boolean adjusting;

	public ModelEvent(Object source, ChangeType type, Attachment attachment, boolean adjusting) {
		this(source, type, ModelEventDescription.UNDEFINED, attachment, adjusting);
	}

	public ModelEvent(Object source, ChangeType type, ModelEventDescription changeType, Attachment attachment,
			boolean adjusting) {
		super(source);
		this.type = type;
		this.changeType = changeType;
		this.attachment = attachment;
		this.adjusting = adjusting;
	}

	/** What changed. */
	public ChangeType getType() {
		return type;
	}

	/** Which data of the item changed. */
	public ModelEventDescription getChangeType() {
		return changeType;
	}

	/** The item that changed; null when the change is not about one item. */
	public Attachment getAttachment() {
		return attachment;
	}

	/** Whether more changes of the same kind follow at once (e.g. while dragging). */
	public boolean isAdjusting() {
		return adjusting;
	}
}
