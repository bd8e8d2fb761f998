package app.fisheye;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import unnamed.ImageUtils;
import unnamed.Log;

/**
 * The fisheye calibration check on a room made here: a box with walls of random blobs, two reference views of its
 * scan (pictures with depth) and fisheye photos taken at known poses, the calibration holding those poses in a
 * frame turned, moved and halved. The check runs in its own JVM in the test folder (its paths are relative).
 */
class FisheyeMatcherTest
{
    @TempDir
    Path dir;

    private static final int W = 1920;
    private static final int H = 1440;
    private static final double F = 847.0;
    private static final double CX = 959.5;
    private static final double CY = 719.5;
    private static final double[] DISTORTION = { 0.05447771810976096, 0.023057126681555797, -0.021910382525788083,
            0.0056422194606070594 };
    private static final double[] LO = { -4.0, -1.5, -3.0 };
    private static final double[] HI = { 4.0, 1.5, 3.0 };
    private static final int PPM = 200;

    private final byte[][] faces = new byte[6][];
    private final int[] faceWidths = new int[6];

    /** Runs the check where the test's files are: the log goes to check.log. */
    public static class Check
    {
        public static void main(String[] args)
        {
            Log.attachFileAppender(Paths.get("check.log"), Level.INFO);
            FisheyeMatcher.runPipeline();
        }
    }

    @Test
    void theCheckFindsTheCalibrationFrameAndLogsEachPhotosError() throws Exception
    {
        ImageUtils.init();
        makeWalls();
        Path views = Files.createDirectories(dir.resolve("fisheye-check/views/scan"));
        renderView(views, 1, rotY(0), new double[] { 0, 0, 0.5 });
        renderView(views, 2, rotY(180), new double[] { 0, 0, -0.5 });

        // the photos' poses in the scan (camera: x right, y down, z ahead); photo 7 was never taken
        double[][] turns = { { 10, 5 }, { -15, -5 }, { 5, 8 }, { 188, 4 }, { 168, -6 }, { 185, 0 } };
        double[][] places = { { 0.3, 0, 0.8 }, { -0.4, 0.2, 0.4 }, { 0.1, -0.3, 1.2 }, { 0.3, 0.1, -0.9 },
                { -0.3, -0.2, -0.3 }, { 0.5, 0, -0.6 } };
        Path photos = Files.createDirectories(dir.resolve("fisheye-check/photos"));
        float[] rays = fisheyeRays();
        // the calibration's frame: scan = 2 * turn * calibration + move
        double[] turn = mul(rotY(40), rotX(10));
        double[] move = { 1.0, 0.5, -2.0 };
        StringBuilder cameras = new StringBuilder();
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            double[] r = i <= 6 ? mul(rotY(turns[i - 1][0]), mul(rotX(turns[i - 1][1]), new double[] { 1, 0, 0, 0, -1, 0, 0, 0, -1 }))
                    : rotY(90);
            double[] c = i <= 6 ? places[i - 1] : new double[] { 0, 0, 0 };
            if (i <= 6) {
                renderPhoto(photos.resolve(String.format("%04d.jpg", i)), rays, r, c);
            }
            // the camera in the calibration's frame; photo 2's is off by 15 degrees
            double[] rc = mul(transpose(turn), r);
            if (i == 2) {
                rc = mul(rc, rotX(15));
            }
            double[] d = { c[0] - move[0], c[1] - move[1], c[2] - move[2] };
            double[] cc = apply(transpose(turn), d);
            for (int k = 0; k < 3; k++) {
                cc[k] /= 2.0;
            }
            double[] re = transpose(rc);
            double[] te = apply(re, cc);
            cameras.append("camera ").append(10 + i).append(" R");
            for (double v : re) {
                cameras.append(' ').append(String.format(Locale.ROOT, "%.12f", v));
            }
            cameras.append(" t");
            for (double v : te) {
                cameras.append(' ').append(String.format(Locale.ROOT, "%.12f", -v));
            }
            cameras.append("\r\n");
            images.append("image ").append(10 + i).append(" photo ").append(i).append("\r\n");
        }
        Files.writeString(dir.resolve("fisheye-check/calibration.txt"), cameras.toString() + images);

        Path out = dir.resolve("out.txt");
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Check.class.getName()).directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        assertTrue(process.waitFor(5, TimeUnit.MINUTES), "the check did not end");
        List<String> log = Files.readAllLines(dir.resolve("check.log"));
        String all = String.join("\n", log) + "\n" + Files.readString(out);
        assertEquals(0, process.exitValue(), all);

        Map<Integer, double[]> errors = new HashMap<>();
        Pattern line = Pattern.compile("Photo (\\d+) view (-?\\d+) inliers (\\d+) distance (\\S+) angle (\\S+)");
        for (String l : log) {
            Matcher m = line.matcher(l);
            if (m.find()) {
                errors.put(Integer.parseInt(m.group(1)), new double[] { Integer.parseInt(m.group(2)),
                        Double.parseDouble(m.group(4)), Double.parseDouble(m.group(5)) });
            }
        }
        assertEquals(7, errors.size(), all);
        for (int i : new int[] { 1, 3, 4, 5, 6 }) {
            assertEquals(i <= 3 ? 1 : 2, errors.get(i)[0], all);
            assertTrue(errors.get(i)[1] < 0.05 && errors.get(i)[2] < 0.5, "photo " + i + "\n" + all);
        }
        // the photo whose calibration disagrees is left out of the frame and shows its 15 degrees
        assertEquals(15.0, errors.get(2)[2], 1.0, all);
        assertEquals(-1, errors.get(7)[0], all);
        assertEquals(999999, errors.get(7)[1], all);
        Matcher frame = Pattern.compile("Calibration to scan: translation \\((\\S+), (\\S+), (\\S+)\\) rotation (\\S+) deg.* scale (\\S+)")
                .matcher(all);
        assertTrue(frame.find(), all);
        assertEquals(2.0, Double.parseDouble(frame.group(5)), 0.02, all);
        assertEquals(1.0, Double.parseDouble(frame.group(1)), 0.05, all);
        assertEquals(-2.0, Double.parseDouble(frame.group(3)), 0.05, all);
    }

    @Test
    void theCheckEndsWithAMessageWhenNoPhotosAgreeOnTheFrame() throws Exception
    {
        // the calibration names six photos, none of them taken yet
        Files.createDirectories(dir.resolve("fisheye-check/views/scan"));
        Files.createDirectories(dir.resolve("fisheye-check/photos"));
        StringBuilder calibration = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            calibration.append("camera ").append(10 + i).append(" R 1 0 0 0 1 0 0 0 1 t 0 0 0\r\n");
        }
        for (int i = 1; i <= 6; i++) {
            calibration.append("image ").append(10 + i).append(" photo ").append(i).append("\r\n");
        }
        Files.writeString(dir.resolve("fisheye-check/calibration.txt"), calibration);

        Path out = dir.resolve("out.txt");
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Check.class.getName()).directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        assertTrue(process.waitFor(5, TimeUnit.MINUTES), "the check did not end");
        String all = Files.readString(dir.resolve("check.log")) + "\n" + Files.readString(out);
        assertEquals(0, process.exitValue(), all);
        assertTrue(all.contains("No set of photos agrees on the calibration to scan"), all);
        assertFalse(all.contains("Calibration to scan:"), all);
    }

    // ---- the room

    private void makeWalls()
    {
        Random random = new Random(12);
        for (int face = 0; face < 6; face++) {
            int a = face / 2;
            int w = (int) ((HI[a1(a)] - LO[a1(a)]) * PPM) + 2;
            int h = (int) ((HI[a2(a)] - LO[a2(a)]) * PPM) + 2;
            Mat wall = new Mat(h, w, CvType.CV_8UC1, new Scalar(128));
            for (int n = w * h / 300; n > 0; n--) {
                Point p = new Point(random.nextInt(w), random.nextInt(h));
                Scalar grey = new Scalar(random.nextInt(256));
                int size = 2 + random.nextInt(14);
                if (random.nextBoolean()) {
                    Imgproc.circle(wall, p, size, grey, -1);
                }
                else {
                    Imgproc.rectangle(wall, p, new Point(p.x + size, p.y + random.nextInt(2 * size) + 2), grey, -1);
                }
            }
            Imgproc.GaussianBlur(wall, wall, new Size(3, 3), 0);
            faces[face] = new byte[w * h];
            faceWidths[face] = w;
            wall.get(0, 0, faces[face]);
        }
    }

    private static int a1(int axis)
    {
        return axis == 0 ? 2 : 0;
    }

    private static int a2(int axis)
    {
        return axis == 1 ? 2 : 1;
    }

    // the grey level where the ray from o along d meets the room; hit[0] gets the ray's parameter there
    private int cast(double[] o, double dx, double dy, double dz, double[] hit)
    {
        double[] d = { dx, dy, dz };
        double best = Double.MAX_VALUE;
        int face = 0;
        for (int a = 0; a < 3; a++) {
            if (d[a] != 0) {
                double t = ((d[a] > 0 ? HI[a] : LO[a]) - o[a]) / d[a];
                if (t < best) {
                    best = t;
                    face = 2 * a + (d[a] > 0 ? 1 : 0);
                }
            }
        }
        int a = face / 2;
        double u = (o[a1(a)] + best * d[a1(a)] - LO[a1(a)]) * PPM;
        double v = (o[a2(a)] + best * d[a2(a)] - LO[a2(a)]) * PPM;
        int w = faceWidths[face];
        int h = faces[face].length / w;
        u = Math.max(0, Math.min(w - 1.001, u));
        v = Math.max(0, Math.min(h - 1.001, v));
        int x = (int) u;
        int y = (int) v;
        double fu = u - x;
        double fv = v - y;
        byte[] p = faces[face];
        double top = (p[y * w + x] & 0xFF) * (1 - fu) + (p[y * w + x + 1] & 0xFF) * fu;
        double bottom = (p[(y + 1) * w + x] & 0xFF) * (1 - fu) + (p[(y + 1) * w + x + 1] & 0xFF) * fu;
        hit[0] = best;
        return (int) Math.round(top * (1 - fv) + bottom * fv);
    }

    // a reference view: pinhole picture, depth along its axis (mm) and record, turned by r (looking down -z) at c
    private void renderView(Path folder, int id, double[] r, double[] c) throws Exception
    {
        byte[] grey = new byte[W * H];
        short[] depth = new short[W * H];
        double[] hit = new double[1];
        for (int v = 0; v < H; v++) {
            for (int u = 0; u < W; u++) {
                double x = (u - CX) / F;
                double y = -(v - CY) / F;
                grey[v * W + u] = (byte) cast(c, r[0] * x + r[1] * y - r[2], r[3] * x + r[4] * y - r[5],
                        r[6] * x + r[7] * y - r[8], hit);
                depth[v * W + u] = (short) Math.round(hit[0] * 1000.0);
            }
        }
        Mat image = new Mat(H, W, CvType.CV_8UC1);
        image.put(0, 0, grey);
        Imgcodecs.imwrite(folder.resolve("view" + id + ".jpg").toString(), image);
        Mat d = new Mat(H, W, CvType.CV_16UC1);
        d.put(0, 0, depth);
        Imgcodecs.imwrite(folder.resolve("view" + id + "_depth.png").toString(), d);
        double[] m = { r[0], r[1], r[2], c[0], r[3], r[4], r[5], c[1], r[6], r[7], r[8], c[2], 0, 0, 0, 1 };
        StringBuilder record = new StringBuilder("transform");
        for (double value : m) {
            record.append(' ').append(value);
        }
        Files.writeString(folder.resolve("view" + id + ".txt"), record + "\n");
    }

    // each photo pixel's ray through the fisheye lens: x/z, y/z pairs
    private static float[] fisheyeRays()
    {
        float[] pixels = new float[W * H * 2];
        for (int i = 0; i < W * H; i++) {
            pixels[2 * i] = i % W;
            pixels[2 * i + 1] = i / W;
        }
        Mat in = new Mat(W * H, 1, CvType.CV_32FC2);
        in.put(0, 0, pixels);
        Mat k = new Mat(3, 3, CvType.CV_64F);
        k.put(0, 0, F, 0, CX, 0, F, CY, 0, 0, 1);
        Mat d = new Mat(4, 1, CvType.CV_64F);
        d.put(0, 0, DISTORTION);
        Mat rays = new Mat();
        Calib3d.fisheye_undistortPoints(in, rays, k, d);
        float[] out = new float[W * H * 2];
        rays.get(0, 0, out);
        return out;
    }

    private void renderPhoto(Path file, float[] rays, double[] r, double[] c)
    {
        byte[] grey = new byte[W * H];
        double[] hit = new double[1];
        for (int i = 0; i < W * H; i++) {
            double x = rays[2 * i];
            double y = rays[2 * i + 1];
            grey[i] = (byte) cast(c, r[0] * x + r[1] * y + r[2], r[3] * x + r[4] * y + r[5], r[6] * x + r[7] * y + r[8], hit);
        }
        Mat image = new Mat(H, W, CvType.CV_8UC1);
        image.put(0, 0, grey);
        Imgcodecs.imwrite(file.toString(), image);
    }

    // ---- rotations, 3x3 row by row

    private static double[] rotY(double degrees)
    {
        double a = Math.toRadians(degrees);
        return new double[] { Math.cos(a), 0, Math.sin(a), 0, 1, 0, -Math.sin(a), 0, Math.cos(a) };
    }

    private static double[] rotX(double degrees)
    {
        double a = Math.toRadians(degrees);
        return new double[] { 1, 0, 0, 0, Math.cos(a), -Math.sin(a), 0, Math.sin(a), Math.cos(a) };
    }

    private static double[] mul(double[] a, double[] b)
    {
        double[] m = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    m[i * 3 + j] += a[i * 3 + k] * b[k * 3 + j];
                }
            }
        }
        return m;
    }

    private static double[] transpose(double[] a)
    {
        return new double[] { a[0], a[3], a[6], a[1], a[4], a[7], a[2], a[5], a[8] };
    }

    private static double[] apply(double[] a, double[] v)
    {
        return new double[] { a[0] * v[0] + a[1] * v[1] + a[2] * v[2], a[3] * v[0] + a[4] * v[1] + a[5] * v[2],
                a[6] * v[0] + a[7] * v[1] + a[8] * v[2] };
    }
}
