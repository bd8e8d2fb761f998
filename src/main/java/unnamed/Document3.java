package unnamed;

import geom.Vector3;
import geom.Vector32;

/** A part placed in the scene (the name MainFrame and its views use for {@link Element2}): the part and the frame it stands in. */
public class Document3 extends Element2 {

    /** Where the part stands: its centre and its axes; null until it is placed. */
    protected Constraints frame;

    public Document3(String id, String name) {
        super(id, name);
    }

    public Constraints getFrame() {
        return frame;
    }

    public void setFrame(Constraints frame) {
        this.frame = frame;
    }

    /** The frame of one face of the part: 1 the front (the part's frame), 2 the back (turned round its y axis); null until placed. */
    public Constraints getSideFrame(int side) {
        if (frame == null)
            return null;
        Constraints face = new Constraints(frame);
        if (side == 2) {
            Vector3 x = new Vector3(frame.getXAxis());
            x.negate();
            face.setAxes(x, new Vector3(frame.getYAxis()), false, false);
        }
        return face;
    }

    public Vector32 getCenter() {
        return frame == null ? new Vector32() : new Vector32(frame.getCenter());
    }

    public Vector3 getXAxis() {
        return frame == null ? new Vector3(1, 0, 0) : new Vector3(frame.getXAxis());
    }

    public Vector3 getYAxis() {
        return frame == null ? new Vector3(0, 1, 0) : new Vector3(frame.getYAxis());
    }

    public Vector3 getZAxis() {
        return frame == null ? new Vector3(0, 0, 1) : new Vector3(frame.getZAxis());
    }
}
