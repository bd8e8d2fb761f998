package unnamed;

// A category of items, shown as a row of RowControls.
public class Category {
}
