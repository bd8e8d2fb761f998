package unnamed;

// The kind of a TreeNode3 (its callers only read it).
public enum NodeKind {
}
