package unnamed;

/** An input event a tool handles (a click in a view with its point): see {@link Tool#handleEvent}. */
public interface Component2 {
}
