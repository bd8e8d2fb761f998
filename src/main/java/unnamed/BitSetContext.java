package unnamed;

/** What a bit set is asked about in {@link AbstractBitSet#accepts}; its subclasses say what they accept. */
public interface BitSetContext {
}
