package unnamed;

/** Where parts are archived to; whether archiving is on is a user setting. */
public class ArchiveTarget {

    public static boolean enabled = false;
}
