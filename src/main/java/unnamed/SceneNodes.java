package unnamed;

import Registry2.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneNodes {
	/** A transform group named by its user data, whose children can be read, added and removed. */
	public static TransformGroup createTransformGroup(String name, boolean pickable) {
		TransformGroup group = new TransformGroup();
		group.setUserData(name);
		allowChildEdits(group, pickable);
		return group;
	}

	/** A transform group placing its children by the transform, whose children can be read, added and removed. */
	public static TransformGroup createTransformGroup(geom.Matrix42 transform, boolean pickable) {
		TransformGroup group = new TransformGroup(new org.jogamp.java3d.Transform3D(transform));
		allowChildEdits(group, pickable);
		return group;
	}

	/** A detachable branch group named by its user data, whose children can be read, added and removed. */
	public static BranchGroup createBranchGroup(String name, boolean pickable) {
		BranchGroup group = new BranchGroup();
		group.setUserData(name);
		group.setCapability(BranchGroup.ALLOW_DETACH);
		allowChildEdits(group, pickable);
		return group;
	}

	private static void allowChildEdits(org.jogamp.java3d.Group group, boolean pickable) {
		group.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_READ);
		group.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_WRITE);
		group.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_EXTEND);
		group.setPickable(pickable);
	}

	public static BranchGroup findChildByName(String name, TransformGroup group) {
		// search only in root, no recursion
		Node child;
		Object data;
		if (group == null) {
			return null;
		}
		for (int i = 0; i < group.numChildren(); i++) {
			child = group.getChild(i);
			data = child.getUserData();
			if (data != null && data instanceof String) {
				String dataName = (String) data;
				if (dataName.equals(name)) {
					return (BranchGroup) child;
				}
			}
		}
		return null;
	}

	/**
	 * Searches up until first userData is encountered.
	 *
	 * @param node
	 * @return Object data or null
	 */
	public static Object findUserData(Node node) {
		if (node == null) {
			return null;
		}
		Node child = node;
		while (true) {
			if (child.getUserData() != null) {
				return child.getUserData();
			}
			child = child.getParent();
			if (child == null) {
				return null;
			}
		}
	}

	public static @Nullable Selectable findAncestorData(@Nullable Node node) {
		for (Node child = node; ; child = child.getParent()) {
			if (child == null) {
				return null;
			}

			Object data = child.getUserData();
			if (data instanceof Selectable) {
				return (Selectable) data;
			}
		}
	}

}
