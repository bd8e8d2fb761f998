package app.fisheye;

/** How a camera's lens bends its rays, as OpenCV names the models. */
public enum DistortionModel
{
    /** The equidistant fisheye model (OpenCV's fisheye module, four coefficients k1..k4). */
    FISHEYE
}
