package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geom.Matrix4;
import unnamed.CollectionUtils;
import unnamed.Euler;
import unnamed.ImageUtils;
import unnamed.Details;
import unnamed.Log;
import unnamed.Document2;
import unnamed.ImageFormat;
import unnamed.Location;

public class FisheyeMatcher
{
    public static void runPipeline()
    {
        ImageUtils.init();

        final Path calDir = Paths.get(lookupStrings[20]);
        Map<Integer, CalibrationEntry> cal = parseCalibration(calDir);

        if (CollectionUtils.isEmpty(cal)) {

        }
        else {
            List<Integer> keySet = new ArrayList<>(cal.keySet());
            Collections.shuffle(keySet, new Random(0));

            final Path outputDir = Paths.get(lookupStrings[12]);
            final String uuid = lookupStrings[7];
            final Path imagesDir = Paths.get(lookupStrings[0]);
            final String imageName = lookupStrings[26] + ImageFormat.JPG.extension();

            float[] distortion_ = new float[] {
                    0.05447771810976096f,
                    0.023057126681555797f,
                    -0.021910382525788083f,
                    0.0056422194606070594f
            };

            MatOfFloat distortion = new MatOfFloat(distortion_);
            Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
            cameraMatrix.put(0, 0, new float[] { 847.0f, 0, 959.5f, 0, 847.0f, 719.5f, 0, 0, 1 });

            CameraModel model = new CameraModel(cameraMatrix, distortion, DistortionModel.FISHEYE);
            int[] range = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
            float[] scales = new float[] { 1.0f, 2.0f, 4.0f };
            FeatureType featureType = FeatureType.SIFT;

            Feature2D features2d = Matching.createDetector(featureType);
            DescriptorMatcher matcher = Matching.createMatcher(featureType);

            List<FeatureSet> v2p = new ArrayList<>();
            List<FeatureSet> p2v = new ArrayList<>();
            Set<Integer> inlierIds = null;

            for(int i : keySet) {
                FeatureSet fs = Matching.extractFeatures(outputDir,
                        uuid,
                        range,
                        features2d,
                        matcher,
                        Matching.loadImage(imagesDir, String.format(imageName, i), i),
                        model,
                        scales);

                Path path = outputDir.resolve(String.format(lookupStrings[4], fs.id()));
                Document2 doc = new Document2(path);
                doc.write((Details) null, (Location) null, (Map) null);

                if (!fs.check(5, -1)) {
                    Log.logger.info(lookupStrings[19] + i + lookupStrings[30]);
                }
                else {
                    Matrix4 m4 = fs.toMatrix();
                    m4 = Euler.product(new Matrix4[] { doc.getTransform(), Euler.invert(m4) });
                    FeatureSet pfs = new FeatureSet(cal.get(i).matrix());
                    Matrix4 pc = Euler.product(new Matrix4[] { m4, Euler.invert(pfs.toMatrix()) });
                    Logger md = Log.logger;
                    int j = i;
                    int k = fs.id();
                    String pcText = pc.toString();
                    md.info(new StringBuilder(lookupStrings[9]).append(j).append(lookupStrings[21]).append(k).append(lookupStrings[17]).append(fs.score()).append(lookupStrings[5]).append(pcText).toString());

                    FeatureSet fsm4 = new FeatureSet(m4);
                    fsm4.setId(i);
                    fsm4.setScore(fs.score());
                    FeatureSet fspc = new FeatureSet(pc);
                    fspc.setId(i);
                    fspc.setScore(fs.score());
                    v2p.add(fsm4);
                    p2v.add(fspc);
                }

                if (p2v.size() < 5) {
                    continue;
                }

                MatchResult mr = Matching.matchInliers(p2v, 5);
                Log.logger.info(lookupStrings[15] + mr.meanError);

                if (mr.meanError < 0.6) {
                    inlierIds = mr.inlierIds;
                    break;
                }
            }

            if (inlierIds == null) {
                Log.logger.error("No set of photos agrees on the calibration to scan (mean rotation error below 0.6 deg)");
                return;
            }

            List<FeatureSet> v2pTmp = new ArrayList<>();
            List<FeatureSet> p2vTmp = new ArrayList<>();

            for(int j = 0; j < p2v.size(); ++j) {
                if (inlierIds.contains(p2v.get(j).id())) {
                    v2pTmp.add(v2p.get(j));
                    p2vTmp.add(p2v.get(j));
                }
            }

            int[] topIndices = Matching.pickIndices(p2vTmp);
            int id1 = p2vTmp.get(topIndices[0]).id();
            int id2 = p2vTmp.get(topIndices[1]).id();
            FeatureSet v2p1 = v2pTmp.get(topIndices[0]);
            FeatureSet v2p2 = v2pTmp.get(topIndices[1]);
            FeatureSet p2v1 = new FeatureSet(cal.get(id1).matrix());
            FeatureSet p2v2 = new FeatureSet(cal.get(id2).matrix());
            double ptpDist = Matching.distance(p2v1, p2v2, -1);
            double vtpDist = Matching.distance(v2p1, v2p2, -1);
            double scalar = vtpDist / ptpDist;
            Matrix4 matrix = new Matrix4(new double[] { scalar, 0.0D, 0.0D, 0.0D, 0.0D, scalar, 0.0D, 0.0D, 0.0D, 0.0D, scalar, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D });
            Matrix4 m21 = p2v1.toMatrix();
            Matrix4 m22 = p2v2.toMatrix();
            Matrix4 m41 = v2p1.toMatrix();
            Matrix4 m42 = v2p2.toMatrix();
            m21 = Euler.product(new Matrix4[] { m41, matrix, Euler.invert(m21) });
            m22 = Euler.product(new Matrix4[] { m42, matrix, Euler.invert(m22) });
            Matrix4 m3 = FeatureSet.compose(m21, m22);
            FeatureSet pn1 = new FeatureSet(m21);
            FeatureSet pn2 = new FeatureSet(m22);
            FeatureSet nv = new FeatureSet(m3);
            Log.logger.info(lookupStrings[28] + id1 + lookupStrings[29] + pn1.describe());
            Log.logger.info(lookupStrings[18] + id2 + lookupStrings[1] + pn2.describe());
            Log.logger.info(lookupStrings[8] + nv.describe());

            for(int i : cal.keySet()) {
                FeatureSet fs = Matching.extractFeatures(outputDir,
                        uuid,
                        range,
                        features2d,
                        matcher,
                        Matching.loadImage(imagesDir, String.format(imageName, i), i),
                        model,
                        scales);
                Path path = outputDir.resolve(String.format(lookupStrings[3], fs.id()));
                Document2 doc = new Document2(path);
                doc.write((Details) null, (Location) null, (Map) null);

                if (fs.check(5, -1)) {
                    Matrix4 m4 = fs.toMatrix();
                    m4 = Euler.product(new Matrix4[] { doc.getTransform(), Euler.invert(m4) });
                    FeatureSet pfs = new FeatureSet(cal.get(i).matrix());
                    Matrix4 pc = Euler.product(new Matrix4[] { m3, pfs.toMatrix(), Euler.invert(matrix) });
                    double dist = Matching.overlapScore(m4, pc);
                    double angle = Matching.angleBetween(m4, pc);
                    Log.logger.info(new StringBuilder(lookupStrings[10]).append(i).append(lookupStrings[27]).append(fs.id()).append(lookupStrings[16]).append(fs.score()).append(lookupStrings[22]).append(dist).append(lookupStrings[13]).append(angle).toString());
                }
                else {
                    Logger md = Log.logger;
                    String prefix = lookupStrings[2];
                    int j = i;
                    int k = fs.id();
                    md.info(new StringBuilder(prefix).append(j).append(lookupStrings[27]).append(k).append(lookupStrings[16]).append(fs.score()).append(lookupStrings[23]).append(999999).append(lookupStrings[14]).append(999999).toString());
                }
            }
        }
    }

    private static Map<Integer, CalibrationEntry> parseCalibration(Path calibrationPath)
    {
        Map<Integer, CalibrationEntry> map = new TreeMap<>();
        String src = "";

        try {
            src = new String(Files.readAllBytes(calibrationPath));
        }
        catch(IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }

        src = src.replace(lookupStrings[25], "\n");
        Matcher matcher =
                Pattern.compile(lookupStrings[24]).matcher(src);

        while(matcher.find()) {
            int id = Integer.parseInt(matcher.group(1));
            double[] m3 = new double[9];

            for(int i = 0; i < 9; ++i) {
                m3[i] = Double.parseDouble(matcher.group(i + 2));
            }

            double[] mt = new double[3];

            for(int i = 0; i < 3; ++i) {
                mt[i] = Double.parseDouble(matcher.group(i + 11));
            }

            Matcher idMatcher = Pattern.compile(lookupStrings[11] + id + lookupStrings[6]).matcher(src);
            idMatcher.find();
            int pid = Integer.parseInt(idMatcher.group(2));
            CalibrationEntry entry = new CalibrationEntry(id, pid, m3, mt);
            map.put(pid, entry);
        }

        return map;
    }

    // The string table is stored as two encoded blobs; every chunk after the first
    // is preceded by a character holding its length.
    private static String[] decodeStrings()
    {
        String[] strings = new String[31];
        int count = decodeBlob("Ob_o9.y\004hDb?<3YcCs3$\034\011lEq9$<Jj@n>%}]bCi|#s\011xOf2m<\006ycCs3w\017ZhMis!uL|\011cr#d]\017ZhMis!uL|\011cr#d]\037\011bBk52nZ0\014d=;uKyMs58r\011\177C'/4}G1\014\015\000+\\o3#s\011#pcw~\004ZhMi\025jj@n>%}]bCi|#s\011xOf2m<\006ycCs3w\006ycCs3w\007@fM`9w4\023Ob_o9.y\004hDb?<3_bIp/\007\011jB`02<\007\011jB`02<\033dnMi|%s]jXn39<Ly^h.w4MnK.fw\011\011bBk52nZ+\006\011|Es4w\015znOh23<YcCs3w\006ycCs3w\035Ob_o9.y\004hDb?<3Jj@n>%}]bCir#d]\016\011fMs??yZ+Zn9 <\012\011oEt(6rJn\014\012\011oEt(6rJn\014XJjAb.6<\001WH,uwN\011#pTw~<\001W\177,uw4uX\007.|\177@z \005't\013O\002\"\014/\000\0047\000+\004[\017|5\011#pTw~<\001W\177,uwh\011#pTw~<\001W\177,uw4uX\007.\002$\001", 20, 2, strings, 0);
        decodeBlob("\0007\024o\006\005qIn'{\013gbS\177p+xJsO+\034\005`I}5(0FfLb2)qQnOep/\177\005tCj>a0\021\037'Td?{v@p\000f1/sMbS", 4, 14, strings, count);
        return strings;
    }

    private static int decodeBlob(String blob, int firstLength, int key, String[] strings, int count)
    {
        int[] table = new int[] { 43, 9, 46, 5, 94, 85, 30 };
        int chunkLength = firstLength;
        int pos = 0;

        while (true) {
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
            } while (++j < chars.length);
            strings[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(pos);
            pos++;
        }
    }

    private static final String[] lookupStrings = decodeStrings();
}
