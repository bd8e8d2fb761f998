package unnamed;

/** An opaque flag of the packed code (see {@link FlagSource}). */
public final class Flag {
}
