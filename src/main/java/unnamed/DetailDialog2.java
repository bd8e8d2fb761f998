package unnamed;

/** The conditions of the node a key of the node info editor belongs to, opened from the key table. */
@SuppressWarnings("serial")
class DetailDialog2 extends EntryEditorFrame {
	final TableRowMouseListener source;

	DetailDialog2(TableRowMouseListener source, String title, MainFrame5 context, TimelineNode node) {
		super(title, context, node);
		this.source = source;
	}
}
