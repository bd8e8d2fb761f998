package unnamed;

import org.jogamp.java3d.BranchGroup;

/** null handler */
class NullBranchHandler extends WalkView3D {
    final Listener scene;

    NullBranchHandler(Listener scene, DialogRegistry dialogs,
            ToolMode type, boolean circumcircle, String help) {
        super(dialogs, type, circumcircle, help);
        this.scene = scene;
    }

    /** @return this branch is not compatible with anything */
    @Override public boolean isCompatibleWith(Flags envType) {
        return false;
    }

    /** @return always null; no scene is built */
    @Override public BranchGroup buildScene(Flags envType, BranchGroup original) {
        return null;
    }
}
