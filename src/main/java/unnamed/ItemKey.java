package unnamed;

/** Identifies an item to the metadata statements that apply to it. */
public interface ItemKey {
}
