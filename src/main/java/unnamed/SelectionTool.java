package unnamed;

/** The picking tool a view toolbar's selection button holds while items are picked in the view. */
public class SelectionTool {
}
