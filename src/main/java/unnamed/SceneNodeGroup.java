/*
 * Wraps a Java 3D TransformGroup holding two branch groups, one for PointCloudGroup views and one
 * for other attached objects, so setTransform moves both together. addObject and removeObject add
 * nodes to those groups or detach them, and getChildUserData gathers the Handle user data of the
 * views.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geom.Matrix4;
import geom.Matrix42;

public class SceneNodeGroup extends BranchGroup
{

    private TransformGroup transformGroup;
    private BranchGroup childGroup;
    private BranchGroup attachedGroup;

    /**
     * Capabilities are set here, before the node can be live or compiled, because Java 3D rejects
     * capability changes after that point.
     */
    public SceneNodeGroup()
    {
        setPickable(false);
        setCapability(17);
        setCapability(12);
        setCapability(13);
        setCapability(14);
        setCapability(3);
        setCapability(4);
        setUserData("");
        transformGroup = SceneNodes2.createTransformGroup("", false);
        transformGroup.setCapability(18);
        addChild(transformGroup);
        childGroup = SceneNodes2.createBranchGroup("", false);
        transformGroup.addChild(childGroup);
        attachedGroup = SceneNodes2.createBranchGroup("", false);
        transformGroup.addChild(attachedGroup);

    }

    /**
     * A null matrix leaves the new Transform3D at identity, which clears any earlier transform.
     */
    public void setTransform(Matrix4 transform)
    {
        Transform3D t = new Transform3D();
        if (transform != null)
            t.set(transform);
        transformGroup.setTransform(t);
    }

    public void setTransform(Matrix42 transform)
    {
        Transform3D t = new Transform3D();
        if (transform != null)
            t.set(transform);
        transformGroup.setTransform(t);
    }

    /**
     * Only PointCloudGroup children contribute, and their user data is cast to Handle.
     */
    public List<Handle> getChildUserData() {
		List<Handle> returnMe = new ArrayList<Handle>();
		boolean flag = DebugFlags.isSet();
		// With the flag set, the bound check before the first child is skipped
		for (int i = 0; (flag && i == 0) || i < childGroup.numChildren(); i++) {
			Node child = childGroup.getChild(i);
			if (child instanceof PointCloudGroup) {
				returnMe.add((Handle)((PointCloudGroup)child).getUserData());
			}
		}
		return returnMe;
	}

    public void addObject(PointCloudGroup view, BranchGroup object)
    {
        if (view != null)
        	childGroup.addChild(view);
        if (object != null)
        	attachedGroup.addChild(object);
    }

    /**
     * Each node is detached from whatever parent it has; the code does not check that it belongs
     * to this group.
     */
    public void removeObject(PointCloudGroup view, BranchGroup object)
    {
        if (view != null)
            view.detach();
        if (object != null)
        	object.detach();
    }

}
