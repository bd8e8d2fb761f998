package unnamed;

/** An item that is a layer of the project (its property sheet words the locate row for a layer). */
public interface LayerItem extends ItemKey {
}
