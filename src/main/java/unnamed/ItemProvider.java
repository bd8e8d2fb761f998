package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property sheet of an item: its rows ({@link Action2}), grouped, and the component showing them. */
public interface ItemProvider {

	JComponent buildComponent(ItemKey item);

	Action2[] buildItems(ItemKey item);

	/** The sheet as text, one line a row. */
	String describe(ItemKey item);

	ActionGroup buildMainGroup(ItemKey item);

	List<Action2> buildPanelItems(ItemKey item);

	Action2 buildMetadataRow(ItemKey item);
}
