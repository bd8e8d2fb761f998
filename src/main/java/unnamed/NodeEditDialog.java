package unnamed;

/**
 * Adds a track after another one of its scene (a timeline track's "add child", {@link TreeActions#addChild}):
 * the form of a new track ({@link ObjectPropertiesPanel}) that follows the given one; OK puts it into the scene.
 */
public class NodeEditDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	private final TimelineNode parentNode;
	private final TimelineNode child;
	private ObjectPropertiesPanel form;

	public NodeEditDialog(String title, MainFrame5 mainFrame, TimelineNode parentNode) {
		super(title, mainFrame, (byte) 0);
		this.parentNode = parentNode;
		this.child = new TimelineNode(parentNode.getFolder(), mainFrame.getController());
		child.addEntry(parentNode);
		child.assignOwner(parentNode);
		// the new track is in the scene while its form is open, as the form's parent picker lists the scene's other tracks
		java.util.ArrayList<TimelineNode> added = new java.util.ArrayList<>();
		added.add(child);
		((Folder) parentNode.getFolder()).addItems(added);
		initComponents();
	}

	@Override
	protected void buildTab() {
		form = new ObjectPropertiesPanel(this, child);
		mainPanel.add(form, "cell 0 0");
		finishLayout();
	}

	/** Takes the form's values into the new track, which stays in the scene of the track it follows. */
	@Override
	protected void save() {
		form.apply();
		context.updateFolder((Folder) parentNode.getFolder());
		setVisible(false);
	}

	/** Takes the new track out of the scene again. */
	@Override
	protected void cancel() {
		((Folder) parentNode.getFolder()).removeNode(child);
		setVisible(false);
	}
}
