package unnamed;

/** A view that a window registers with the environment (see {@link DialogRegistry#register(RegisteredView)}). */
public interface RegisteredView {
}
