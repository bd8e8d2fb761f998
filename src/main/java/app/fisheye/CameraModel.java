package app.fisheye;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A photo camera: its camera matrix (pixels), its lens distortion coefficients and their model. */
public class CameraModel
{
    private final Mat cameraMatrix;
    private final MatOfFloat distortion;
    private final DistortionModel distortionModel;

    public CameraModel(Mat cameraMatrix, MatOfFloat distortion, DistortionModel distortionModel)
    {
        this.cameraMatrix = cameraMatrix;
        this.distortion = distortion;
        this.distortionModel = distortionModel;
    }

    /** The camera matrix for the image shrunk by the factor (pixel centres kept). */
    public Mat matrix(double shrink)
    {
        Mat k = new Mat(3, 3, CvType.CV_64F);
        double[] m = new double[9];
        for (int i = 0; i < 9; ++i) {
            m[i] = cameraMatrix.get(i / 3, i % 3)[0];
        }
        k.put(0, 0, m[0] / shrink, m[1] / shrink, (m[2] + 0.5) / shrink - 0.5,
                0, m[4] / shrink, (m[5] + 0.5) / shrink - 0.5, 0, 0, 1);
        return k;
    }

    /** The focal length in pixels of the image shrunk by the factor. */
    public double focal(double shrink)
    {
        return cameraMatrix.get(0, 0)[0] / shrink;
    }

    /** The pixels of the image shrunk by the factor as rays: normalized, distortion-free coordinates (x/z, y/z). */
    public MatOfPoint2f undistort(MatOfPoint2f pixels, double shrink)
    {
        MatOfPoint2f rays = new MatOfPoint2f();
        switch (distortionModel) {
        case FISHEYE:
            Mat d = new Mat();
            distortion.convertTo(d, CvType.CV_64F);
            Calib3d.fisheye_undistortPoints(pixels, rays, matrix(shrink), d);
            break;
        }
        return rays;
    }
}
