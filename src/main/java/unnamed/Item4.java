package unnamed;

// The content of a TreeNode3; an import job takes one as the transform it applies.
public class Item4 {
}
