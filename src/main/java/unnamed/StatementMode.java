package unnamed;

/** How a statement of a {@link Session3} is made: the kinds of {@link StatementType}. */
public interface StatementMode {
}
