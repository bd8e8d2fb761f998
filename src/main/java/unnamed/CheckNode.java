package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a check tree table: a record (session, activity, ...) with a check box and the nodes below it. */
public class CheckNode {
	private final Object userObject;
	private boolean checked;
	private final boolean leaf;
	private final List<CheckNode> children = new ArrayList<>();

	public CheckNode(Object userObject, boolean checked, boolean leaf) {
		this.userObject = userObject;
		this.checked = checked;
		this.leaf = leaf;
	}

	public Object getUserObject() {
		return userObject;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public List<CheckNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return String.valueOf(userObject);
	}
}
