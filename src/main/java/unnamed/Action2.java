package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * A row of a property sheet (see {@link PanelFactory}): a title and the control that shows, and maybe
 * edits, one value of an item; or a group of rows ({@link ActionGroup}).
 */
public abstract class Action2 {

	protected final Messages title;
	protected LayoutBuilder layout;

	protected Action2(Messages title, LayoutBuilder layout) {
		this.title = title;
		this.layout = layout;
	}

	/** The row's title; null for a row without one. */
	public Messages getTitle() {
		return title;
	}

	public String getText() {
		return title != null ? title.toString() : "";
	}

	/** How the row's control is laid out; null for the default. */
	public LayoutBuilder getLayout() {
		return layout;
	}

	/** Makes the control of the row. */
	public abstract JComponent createComponent();

	/** Adds a line for the row (and its rows), indented by the depth. */
	public void appendDescription(List<String> lines, int depth) {
		lines.add("  ".repeat(depth) + getText());
	}
}
