package unnamed;

/** Where parts are archived to; whether archiving is on is a user setting. */
public class ArchiveTarget {

    public static boolean enabled = false;

    private final Attachment part;

    public ArchiveTarget(Attachment part) {
        this.part = part;
    }

    /** The part handed on; null when the node shows none. */
    public Attachment getPart() {
        return part;
    }
}
