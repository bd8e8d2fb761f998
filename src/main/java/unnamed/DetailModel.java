package unnamed;

/** What menu entries can have in common, e.g. the shortcut or kind of item a group of entries shares. */
public interface DetailModel extends ItemKey {
}
