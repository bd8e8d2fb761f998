package unnamed;

/** A callback a view's canvas runs at each render stage (the NodeFilter a recorder registers). */
public interface RenderCallback extends NodeFilter {
}
