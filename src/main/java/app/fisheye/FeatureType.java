package app.fisheye;

/** The kind of image features the fisheye check matches photos with. */
public enum FeatureType
{
    /** Scale-invariant features (OpenCV's SIFT, float descriptors). */
    SIFT
}
