package unnamed;

/** A part of the scene that stands for a document (e.g. a picture's place); picks of it are never taken as the target. */
public class SceneNode extends Attachment {

	private final Document2 document;

	public SceneNode(String id, String name, Document2 document) {
		super(id, name);
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	// how the node is drawn: selected, or under the mouse
	private boolean selected;
	private boolean hovered;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}
}
