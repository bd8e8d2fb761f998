package unnamed;

/** The item of the project that stands for a picture: its shape in the scene and the site node it belongs to. */
public class SceneItem {

    private final SceneNode shape;
    private final Metadata metadata;

    public SceneItem(SceneNode shape, Metadata metadata) {
        this.shape = shape;
        this.metadata = metadata;
    }

    public SceneNode getShape() {
        return shape;
    }

    /** The node of the project's tree (the site level) the picture lies in; null for none. */
    public Metadata getMetadata() {
        return metadata;
    }
}
