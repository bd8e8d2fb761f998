package unnamed;

/** A transform applied to an image source (see app.image.WrappedSource); callers use no members yet. */
public interface Transform {
}
