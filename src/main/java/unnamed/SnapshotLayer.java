package unnamed;

/** The layer of a picture a snapshot stands for (as a view shows it). */
public class SnapshotLayer {

    private final Mode2 mode;

    public SnapshotLayer(Mode2 mode) {
        this.mode = mode;
    }

    public Mode2 getMode() {
        return mode;
    }
}
