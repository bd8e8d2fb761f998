package unnamed;

/** A named attribute of an element, the key of its exported values. */
public interface OptionKey {
}
