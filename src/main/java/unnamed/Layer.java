package unnamed;

/** A layer of the project: a part placed in the project's frame with coordinates of its own. */
public class Layer extends Frame2 {

    public Layer(AppContext context, ItemRegistry registry) {
        super(context, registry);
    }
}
