package unnamed;

/** Where a menu entry is drawn when it is shown in a panel rather than a menu. */
public class RenderContext {
}
