/*
 * Decides whether a render stage is accepted; constraint events do nothing unless an
 * implementation overrides onEvent.
 */
package unnamed;

public interface NodeFilter {
    default void onEvent(Constraint constraint) {
    }

    boolean accepts(RenderStage stage);
}
