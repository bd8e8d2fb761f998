package unnamed;

/** The owner of the menu entries a {@link MenuItemFactory2} makes. */
public class MapContext {
}
