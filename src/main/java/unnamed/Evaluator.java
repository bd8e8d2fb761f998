package unnamed;

// Content of a tree node that works out a named expression itself (see TreeNode3.evaluate).
public interface Evaluator {

	Object evaluate(String operation, String[] args);
}
