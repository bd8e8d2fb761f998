package unnamed;

/** The state an element had before a change (see {@link Element2#exportState()}), by key. */
public class StateMap extends PropertyBag {
}
