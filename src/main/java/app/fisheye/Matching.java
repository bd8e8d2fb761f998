package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Matrix3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geom.Matrix4;
import unnamed.Euler;
import unnamed.Log;

/**
 * Finds where photos were taken by matching their features with the reference views of a scan (OpenCV), and
 * compares the poses found. A scan's reference views lie in its folder: view&lt;id&gt;.jpg, a pinhole picture taken
 * with the photo camera's matrix, and view&lt;id&gt;_depth.png, its depth along the view axis in millimetres (16 bits).
 */
public final class Matching
{
    private static final String VIEW_IMAGE = "view%d.jpg";
    private static final String VIEW_DEPTH = "view%d_depth.png";
    // Lowe's ratio of the best match's distance to the second best's
    private static final double RATIO = 0.75;
    // the largest reprojection error (pixels) of a feature that agrees with a pose
    private static final double MAX_REPROJECTION = 2.0;
    // the largest angle (degrees) between two calibration-to-scan rotations that agree
    private static final double AGREEMENT = 2.0;

    // the reference views' features, by picture (and its time), as every photo is matched with them
    private static final Map<String, View> views = new ConcurrentHashMap<>();

    private Matching()
    {
    }

    public static Feature2D createDetector(FeatureType type)
    {
        switch (type) {
        case SIFT:
        default:
            return SIFT.create(4000);
        }
    }

    public static DescriptorMatcher createMatcher(FeatureType type)
    {
        switch (type) {
        case SIFT:
        default:
            return DescriptorMatcher.create(DescriptorMatcher.FLANNBASED);
        }
    }

    /** The photo's grey levels; an empty image (and a warning) when the file is missing or unreadable. */
    public static Mat loadImage(Path dir, String name, int id)
    {
        Path file = dir.resolve(name);
        Mat image = Files.isRegularFile(file) ? Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_GRAYSCALE) : new Mat();
        if (image.empty()) {
            Log.logger.warn("No photo " + id + " in " + file);
        }
        return image;
    }

    /**
     * Matches the photo, shrunk by each of the scales, with the scan's reference views of the range: the best
     * view's id, the features that agree (score) and the photo's extrinsics from that view (from the view's
     * coordinates, looking down -z, to the camera's, x right, y down, z ahead). Id -1 and score 0 when nothing matches.
     */
    public static FeatureSet extractFeatures(Path outputDir, String uuid, int[] range, Feature2D detector,
            DescriptorMatcher matcher, Mat image, CameraModel model, float[] scales)
    {
        FeatureSet best = new FeatureSet(Euler.identity());
        if (image.empty()) {
            return best;
        }
        List<View> refs = new ArrayList<>();
        for (int id : range) {
            View view = view(outputDir.resolve(uuid), id, detector, matcher, model);
            if (view != null) {
                refs.add(view);
            }
        }
        for (float scale : scales) {
            Mat shrunk = image;
            if (scale != 1.0f) {
                shrunk = new Mat();
                Imgproc.resize(image, shrunk, new Size(Math.round(image.cols() / scale), Math.round(image.rows() / scale)),
                        0, 0, Imgproc.INTER_AREA);
            }
            MatOfKeyPoint keys = new MatOfKeyPoint();
            Mat descriptors = new Mat();
            detector.detectAndCompute(shrunk, new Mat(), keys, descriptors);
            if (descriptors.rows() < 2) {
                continue;
            }
            KeyPoint[] k = keys.toArray();
            Point[] pixels = new Point[k.length];
            for (int i = 0; i < k.length; ++i) {
                pixels[i] = k[i].pt;
            }
            Point[] rays = model.undistort(new MatOfPoint2f(pixels), scale).toArray();
            for (View view : refs) {
                FeatureSet fs = pose(view, descriptors, rays, model.focal(scale));
                if (fs != null && fs.score() > best.score()) {
                    best = fs;
                }
            }
        }
        return best;
    }

    // the photo's pose from the view's features that match its own (rays: its features' normalized coordinates)
    private static FeatureSet pose(View view, Mat descriptors, Point[] rays, double focal)
    {
        List<MatOfDMatch> knn = new ArrayList<>();
        view.matcher.knnMatch(descriptors, knn, 2);
        List<Point3> objects = new ArrayList<>();
        List<Point> images = new ArrayList<>();
        for (MatOfDMatch m : knn) {
            DMatch[] d = m.toArray();
            if (d.length < 2 || d[0].distance > RATIO * d[1].distance || view.points[d[0].trainIdx] == null) {
                continue;
            }
            objects.add(view.points[d[0].trainIdx]);
            images.add(rays[d[0].queryIdx]);
        }
        if (objects.size() < 6) {
            return null;
        }
        MatOfPoint3f objectPoints = new MatOfPoint3f(objects.toArray(new Point3[0]));
        MatOfPoint2f imagePoints = new MatOfPoint2f(images.toArray(new Point[0]));
        Mat k = Mat.eye(3, 3, CvType.CV_64F);
        MatOfDouble noDistortion = new MatOfDouble();
        Mat rvec = new Mat();
        Mat tvec = new Mat();
        Mat inliers = new Mat();
        boolean found = Calib3d.solvePnPRansac(objectPoints, imagePoints, k, noDistortion, rvec, tvec, false, 1000,
                (float) (MAX_REPROJECTION / focal), 0.999, inliers, Calib3d.SOLVEPNP_ITERATIVE);
        if (!found || inliers.rows() < 4) {
            return null;
        }
        List<Point3> in3 = new ArrayList<>();
        List<Point> in2 = new ArrayList<>();
        for (int i = 0; i < inliers.rows(); ++i) {
            int index = (int) inliers.get(i, 0)[0];
            in3.add(objects.get(index));
            in2.add(images.get(index));
        }
        MatOfPoint3f inObjects = new MatOfPoint3f(in3.toArray(new Point3[0]));
        MatOfPoint2f inImages = new MatOfPoint2f(in2.toArray(new Point[0]));
        Calib3d.solvePnP(inObjects, inImages, k, noDistortion, rvec, tvec, true, Calib3d.SOLVEPNP_ITERATIVE);
        MatOfPoint2f projected = new MatOfPoint2f();
        Calib3d.projectPoints(inObjects, rvec, tvec, k, noDistortion, projected);
        Point[] p = projected.toArray();
        double error = 0;
        for (int i = 0; i < p.length; ++i) {
            error += Math.hypot(p[i].x - in2.get(i).x, p[i].y - in2.get(i).y) * focal;
        }
        Mat r = new Mat();
        Calib3d.Rodrigues(rvec, r);
        Matrix4 m = Euler.identity();
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                m.setElement(i, j, r.get(i, j)[0]);
            }
            m.setElement(i, 3, tvec.get(i, 0)[0]);
        }
        return new FeatureSet(m, view.id, p.length, error / p.length);
    }

    // the reference view's features and their points (in its coordinates; null where it has no depth); null when missing
    private static View view(Path folder, int id, Feature2D detector, DescriptorMatcher matcher, CameraModel model)
    {
        Path file = folder.resolve(String.format(VIEW_IMAGE, id));
        Path depthFile = folder.resolve(String.format(VIEW_DEPTH, id));
        if (!Files.isRegularFile(file) || !Files.isRegularFile(depthFile)) {
            return null;
        }
        String key;
        try {
            key = file.toAbsolutePath() + "@" + Files.getLastModifiedTime(file).toMillis();
        }
        catch(IOException e) {
            return null;
        }
        return views.computeIfAbsent(key, f -> readView(file, depthFile, id, detector, matcher, model));
    }

    private static View readView(Path file, Path depthFile, int id, Feature2D detector, DescriptorMatcher matcher,
            CameraModel model)
    {
        Mat image = Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_GRAYSCALE);
        Mat depth = Imgcodecs.imread(depthFile.toString(), Imgcodecs.IMREAD_ANYDEPTH);
        if (image.empty() || depth.empty() || depth.type() != CvType.CV_16U) {
            Log.logger.warn("Reference view " + id + " cannot be read: " + file);
            return null;
        }
        MatOfKeyPoint keys = new MatOfKeyPoint();
        Mat descriptors = new Mat();
        detector.detectAndCompute(image, new Mat(), keys, descriptors);
        int w = depth.cols();
        int h = depth.rows();
        short[] mm = new short[w * h];
        depth.get(0, 0, mm);
        Mat k = model.matrix(1.0);
        double fx = k.get(0, 0)[0];
        double fy = k.get(1, 1)[0];
        double cx = k.get(0, 2)[0];
        double cy = k.get(1, 2)[0];
        KeyPoint[] kp = keys.toArray();
        Point3[] points = new Point3[kp.length];
        for (int i = 0; i < kp.length; ++i) {
            double u = kp[i].pt.x;
            double v = kp[i].pt.y;
            int x0 = (int) Math.floor(u);
            int y0 = (int) Math.floor(v);
            if (x0 < 0 || y0 < 0 || x0 + 1 >= w || y0 + 1 >= h) {
                continue;
            }
            double fu = u - x0;
            double fv = v - y0;
            int a = mm[y0 * w + x0] & 0xFFFF;
            int b = mm[y0 * w + x0 + 1] & 0xFFFF;
            int c = mm[(y0 + 1) * w + x0] & 0xFFFF;
            int d = mm[(y0 + 1) * w + x0 + 1] & 0xFFFF;
            if (a == 0 || b == 0 || c == 0 || d == 0) {
                continue;
            }
            double z = ((a * (1 - fu) + b * fu) * (1 - fv) + (c * (1 - fu) + d * fu) * fv) / 1000.0;
            // the view's coordinates, as a document's: x right, y up, looking down -z
            points[i] = new Point3((u - cx) / fx * z, -(v - cy) / fy * z, -z);
        }
        // the view's own matcher, trained once on its descriptors
        DescriptorMatcher trained = matcher.clone(true);
        trained.add(List.of(descriptors));
        trained.train();
        return new View(id, trained, points);
    }

    /** The consensus of the poses: the largest set whose rotations agree within 2 degrees with one of them. */
    public static MatchResult matchInliers(List<FeatureSet> sets, int minInliers)
    {
        Set<Integer> bestIds = new TreeSet<>();
        double bestError = Double.MAX_VALUE;
        double allError = Double.MAX_VALUE;
        for (FeatureSet candidate : sets) {
            Set<Integer> ids = new TreeSet<>();
            double sum = 0;
            double all = 0;
            for (FeatureSet other : sets) {
                double angle = angleBetween(candidate.toMatrix(), other.toMatrix());
                all += angle;
                if (angle <= AGREEMENT) {
                    ids.add(other.id());
                    sum += angle;
                }
            }
            double error = sum / ids.size();
            if (ids.size() > bestIds.size() || (ids.size() == bestIds.size() && error < bestError)) {
                bestIds = ids;
                bestError = error;
                allError = all / sets.size();
            }
        }
        return new MatchResult(bestIds.size() >= minInliers ? bestError : allError, bestIds);
    }

    /** The indices of the two best scores (the first the best). */
    public static int[] pickIndices(List<FeatureSet> sets)
    {
        int first = -1;
        int second = -1;
        for (int i = 0; i < sets.size(); ++i) {
            int score = sets.get(i).score();
            if (first < 0 || score > sets.get(first).score()) {
                second = first;
                first = i;
            }
            else if (second < 0 || score > sets.get(second).score()) {
                second = i;
            }
        }
        return new int[] { first, second };
    }

    /** How far apart the poses stand: along the axis (0, 1, 2), or in space for a negative one. */
    public static double distance(FeatureSet a, FeatureSet b, int axis)
    {
        Matrix4 ma = a.toMatrix();
        Matrix4 mb = b.toMatrix();
        double[] d = { ma.m03 - mb.m03, ma.m13 - mb.m13, ma.m23 - mb.m23 };
        return axis < 0 ? Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]) : Math.abs(d[axis]);
    }

    /** How far the two poses are from overlapping: the distance of their origins. */
    public static double overlapScore(Matrix4 a, Matrix4 b)
    {
        return Math.sqrt((a.m03 - b.m03) * (a.m03 - b.m03) + (a.m13 - b.m13) * (a.m13 - b.m13)
                + (a.m23 - b.m23) * (a.m23 - b.m23));
    }

    /** The angle in degrees that turns the one pose's rotation into the other's (scales left out). */
    public static double angleBetween(Matrix4 a, Matrix4 b)
    {
        Matrix3d ra = new Matrix3d();
        Matrix3d rb = new Matrix3d();
        a.get(ra);
        b.get(rb);
        ra.transpose();
        ra.mul(rb);
        double cos = (ra.m00 + ra.m11 + ra.m22 - 1.0) / 2.0;
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }

    // a reference view's features: a matcher trained on them and the point of each (null without depth)
    private record View(int id, DescriptorMatcher matcher, Point3[] points)
    {
    }
}
