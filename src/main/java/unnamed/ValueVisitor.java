package unnamed;

/** Receives the value of each column of a dataset entry, with the column's name. */
public interface ValueVisitor {
	void accept(String column, Number value);
}
