package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A button of {@link ToolBarPanel}: acts on the toolbar's {@link PageView}, then the view and the toolbar show the new state. */
abstract class PageAction extends AbstractAction {

	protected final ToolBarPanel toolBar;

	PageAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		apply(toolBar.controller);
		toolBar.controller.refreshView();
		toolBar.refresh();
	}

	abstract void apply(PageView view);

	/** The number of pages one step moves: two when two pages stand side by side. */
	static int step(PageView view) {
		return view.isTwoPages() ? 2 : 1;
	}
}
