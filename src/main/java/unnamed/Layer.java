package unnamed;

/** A layer of the project: a part placed in the project's frame with coordinates of its own. */
public class Layer extends Frame2 {

    // opaque flags of the packed code; none by default
    private static Logger2[] loggers;

    public static Logger2[] getLoggers() {
        return loggers;
    }

    public Layer(AppContext context, ItemRegistry registry) {
        super(context, registry);
    }

    /** The folders offered for the layer's files: its own, when it has one. */
    public java.util.List<java.nio.file.Path> getEntries() {
        return getPath() == null ? java.util.List.of() : java.util.List.of(getPath());
    }
}
