package unnamed;

/** What a direction picked in a {@link ToolPanel} is for (the item being edited); handed on to its {@link ToolListener}. */
public interface Target2 {
}
