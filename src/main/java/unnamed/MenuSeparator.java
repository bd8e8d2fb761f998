package unnamed;

/** A {@link SeparatorMenuEntry} under the name the element menus use. */
public class MenuSeparator extends SeparatorMenuEntry {
}
