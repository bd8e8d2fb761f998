package unnamed;

import java.awt.event.ActionEvent;

/** Puts the selected object into the item editor's session, to be edited there. */
public class ItemAction extends EditorAction {

	private final ItemEditor editor;

	public ItemAction(MainFrame frame, String name, ItemEditor editor) {
		super(frame, name);
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document3 selected = frame.getSelectedObject();
		if (selected == null || editor == null || !selected.isEditable())
			return;
		selected.beginEdit();
		editor.apply(selected);
	}
}
