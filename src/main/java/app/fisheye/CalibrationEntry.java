package app.fisheye;

import geom.Matrix4;

/**
 * A camera of a calibration: its id, the photo it took, and its extrinsics as calibration tools write them, a
 * rotation and translation taking calibration points into the camera (x_cam = R x + t; camera x right, y down, z ahead).
 */
public class CalibrationEntry
{
    private final int id;
    private final int photoId;
    private final double[] rotation;
    private final double[] translation;

    public CalibrationEntry(int id, int photoId, double[] rotation, double[] translation)
    {
        this.id = id;
        this.photoId = photoId;
        this.rotation = rotation;
        this.translation = translation;
    }

    /** The camera's pose: from the camera to the calibration's frame (the inverse of its extrinsics). */
    public Matrix4 matrix()
    {
        double[] r = rotation;
        double[] t = translation;
        Matrix4 m = new Matrix4();
        m.setIdentity();
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                m.setElement(i, j, r[j * 3 + i]);
            }
            m.setElement(i, 3, -(r[i] * t[0] + r[3 + i] * t[1] + r[6 + i] * t[2]));
        }
        return m;
    }
}
