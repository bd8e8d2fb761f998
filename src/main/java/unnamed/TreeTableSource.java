package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The records tree of the records browser ({@link MainFrame3}): the project's models, grouped by the sessions of
 * the item editor, as an exported tree of {@link RecordNode}s; it tells its listeners (the window and the tree
 * table) when the tree is shown anew.
 */
public class TreeTableSource extends ViewListener {

	private final List<TreeTableListener> listeners = new CopyOnWriteArrayList<>();
	private ItemEditor editor;

	public TreeTableSource(DialogRegistry host, TreeTableListener frame) {
		attachFrame(frame);
	}

	/** The window showing the tree (of the host's project); it hears the tree's changes. */
	public void attachFrame(TreeTableListener frame) {
		addListener(frame);
	}

	/** The editor whose sessions hold the records; the tree is shown anew. */
	public void attachEditor(ItemEditor editor) {
		this.editor = editor;
		fire(TreeTableListener::onTreeCleared, null);
	}

	/** The tree table showing the records: it hears the tree's changes and its own selection. */
	public void attachView(TreeTableBase view) {
		if (view instanceof TreeTableListener listener) {
			addListener(listener);
			view.addTreeSelectionListener(listener::valueChanged);
		}
	}

	public void addListener(TreeTableListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The records tree, made anew from the editor's sessions. */
	public ExportBuffer getBuffer() {
		ExportBuffer root = new ExportBuffer();
		AppSession session = (editor == null) ? null : editor.getSession();
		root.add(new NodeWrapper(session));
		if (session != null) {
			addChildren(root, session);
		}
		root.finish();
		return root;
	}

	public ExportBuffer getRoot() {
		return getBuffer();
	}

	private static void addChildren(ExportBuffer buffer, AppSession session) {
		session.forEachChild(child -> {
			if (child instanceof AppSession sub) {
				ExportBuffer group = new ExportBuffer();
				group.add(new NodeWrapper(sub));
				addChildren(group, sub);
				buffer.add(group);
			} else if (child instanceof Attachment attachment) {
				buffer.add(new NodeWrapper(new RecordNode(attachment)));
			}
		});
	}

	private void fire(BiConsumer<TreeTableListener, TreeEvent> call, PropertyBag data) {
		TreeEvent event = new TreeEvent(this, null, data);
		for (TreeTableListener listener : listeners) {
			call.accept(listener, event);
		}
	}
}
