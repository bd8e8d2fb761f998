/*
 * Runs geometry and panorama demos chosen by a mode string from a static string table built when
 * the class loads. main matches that mode and then converts an image to a grid, renders a panorama
 * from a document's color and depth layers, or draws an arc path between two rotated points. The
 * two logging methods build similar rotated geometry and print bounds and angles in degrees. Every
 * literal it logs, reads or writes is looked up by fixed index in that table.
 */
package unnamed;

import geom.IntRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import imaging.Format;
import app.image.Grid;
import imaging.LoadHint;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Size;
import geom.Vector3;
import geom.Vector32;
import org.jogamp.vecmath.Tuple3d;

/**
 * Declared abstract and holding only static members, so it is used through its static methods and
 * never instantiated directly.
 */
public abstract class ProjectionDemo {

    public static void main(String[] args) throws IOException {
        // Every string used below is read from the table filled by the static initializer, which
        // runs before this line.
        Log.info(strings[18]);
        String mode = strings[24];
        // Matching on the hash first and then calling equals keeps a different string with the
        // same hash from running a branch; arrow cases do not fall through, so at most one branch
        // runs.
        switch (mode.hashCode()) {
            case -2018876143 -> {
                if (mode.equals(strings[29])) {
                    BufferedImage source = ImageUtils.read(Paths.get(strings[27]).toFile());
                    // A read that yields no image ends main quietly without writing any output.
                    if (source == null) {
                        return;
                    }
                    Grid grid = Grid.of(source, Format.DEFAULT_VERSION).resize(2048, false);
                    File out = Paths.get(strings[25]).toFile();
                    ImageUtils.write(grid.toImage(), out, ImageFormat.PNG);
                }
            }
            case 1960229431 -> {
                if (mode.equals(strings[15])) {
                    renderPanorama();
                }
            }
            case 36504624 -> {
                if (mode.equals(strings[32])) {
                    drawTrackPath();
                }
            }
            default -> {
            }
        }
    }

    /**
     * Loads a document, resamples its color grid over a screen quad seen through the document's
     * camera, fills a 2000 by 1000 equirectangular image from the depth layer, marks each sample
     * on it and writes a JPG.
     */
    public static void renderPanorama() {
        Document2 doc = new Document2(Paths.get(strings[31]), null);
        Context3 tctx = doc.getContext();
        // Without a context there are no layers to read, so the method logs the document path and
        // stops.
        if (tctx == null) {
            Log.logger.error(strings[36] + doc.getPath());
            return;
        }

        BufferedImage rgbSrc = tctx.getLayer(Mode2.COLOR, LoadHint.PRELOAD).getImage();
        BufferedImage depthSrc = tctx.getLayer(Mode2.DEPTH, LoadHint.PRELOAD).getImage();
        int bitRes = tctx.getDepth();

        Matrix4 coordMatrix = doc.getRotation();

        Matrix4 transform = new Matrix4(coordMatrix);
        // The inverse of the document rotation, applied below to each screen corner before
        // resampling.
        transform.invert();

        Constraints tcs = new Constraints();
        tcs.setPosition((Tuple3d) doc.getPosition());
        tcs.setOrientation(doc.getTarget(), doc.getUp(), false, false);

        // A one-by-one screen centred on the view axis at distance 2, so each corner sits at plus
        // or minus 0.5 on both axes.
        double screenCenterX = 0.0D;
        double screenCenterY = 0.0D;
        double screenWidth = 1.0D;
        double screenHeight = 1.0D;
        double screenDistance = 2.0D;

        // For example, the top-left corner is pointAt(-0.5, -0.5, 2.0).
        Vector32 tl = tcs.pointAt((-0.5D * screenWidth + screenCenterX), (-0.5D * screenHeight + screenCenterY), screenDistance);
        Vector32 tr = tcs.pointAt((0.5D * screenWidth + screenCenterX), (-0.5D * screenHeight + screenCenterY), screenDistance);
        Vector32 br = tcs.pointAt((0.5D * screenWidth + screenCenterX), (0.5D * screenHeight + screenCenterY), screenDistance);
        Vector32 bl = tcs.pointAt((-0.5D * screenWidth + screenCenterX), (0.5D * screenHeight + screenCenterY), screenDistance);

        List<Vector32> scanQuad = new ArrayList<>();

        scanQuad.add(tl);
        scanQuad.add(tr);
        scanQuad.add(br);
        scanQuad.add(bl);
        Log.logger.debug(strings[20]);
        Grid q = Grid.of(rgbSrc, Format.DEFAULT_VERSION);

        if (q == null) {
            Log.logger.error(strings[33]);
            return;
        }
        Log.logger.debug(strings[34]);

        List<Vector32> samplePoly = new ArrayList<>();

        for (Iterator<Vector32> iterator = scanQuad.iterator(); iterator.hasNext(); ) {
            Vector32 v = iterator.next();
            // The transform is applied to a new vector built from each corner, so scanQuad itself
            // is left as it was.
            Vector32 nv = new Vector32(v);
            transform.transform(nv);
            samplePoly.add(nv);
        }

        // The result can be null, which is why the overlay loop below checks it first.
        List<Sample> samples = q.resample(depthSrc, bitRes, null, null, samplePoly, 1, true, strings[4], null);
        Log.logger.debug(strings[23]);

        int px = rgbSrc.getWidth();
        int py = rgbSrc.getHeight();

        // Width is twice the height, matching an equirectangular map that spans 360 degrees across
        // and 180 degrees down.
        int outExtent = 2000;
        int halfExt = outExtent / 2;
        BufferedImage out = new BufferedImage(outExtent, halfExt, BufferedImage.TYPE_INT_RGB);

        {
            Vector3 tnormal = new Vector3();
            Vector32 mapped = new Vector32();
            // Fill the equirectangular output by sampling the depth image along each direction
            for (int i = 0; i < outExtent; i++) {
                for (int j = 0; j < halfExt; j++) {
                    // Columns run right to left and are scaled to source columns; with px 4000, i
                    // 0 gives u 4000 and i 1000 gives u 2000.
                    double wrappedU = (double) (outExtent - i);
                    double u = (double) (int) (wrappedU * (double) px / (double) outExtent);

                    // Rows run bottom to top, so j 0 maps to row py and j 500 maps to row py/2.
                    double v = (double) (halfExt - j);
                    double row = (double) (int) (v * (double) py / (double) halfExt);

                    // theta covers 0 to 2 pi across the width; phi is 0 at row py/2 and pi/2 at
                    // row py.
                    double theta = Math.PI * 2.0 * u / (double) px;
                    double phi = Math.PI * (row - (double) py / 2.0D) / (double) py;

                    Euler.sphereToVector(theta, phi, mapped);

                    // Swaps and negates axes to move from the frame of sphereToVector into the
                    // frame that sampleColor expects.
                    tnormal.set(-mapped.x, mapped.z, mapped.y);

                    Color col = EquirectProjection.sampleColor(tnormal, depthSrc, bitRes, null);
                    out.setRGB(i % outExtent, j % halfExt, col.getRGB());
                }
            }
        }
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        if (samples != null) {
            for (Iterator<Sample> iterator = samples.iterator(); iterator.hasNext(); ) {
                Sample sample = iterator.next();

                // Each sample is projected in source-image pixels and then scaled to the output;
                // with px 4000, x 3000 becomes 1500.
                DoublePoint pixel = EquirectProjection.rotatedToPixel(sample.getX(), sample.getY(), sample.getZ(), px, py);
                int ix = (int) pixel.x;
                int iy = (int) pixel.y;

                ix = (int) ((double) ix * (double) outExtent / (double) px);
                iy = (int) ((double) iy * (double) halfExt / (double) py);

                // The modulo wraps a column past the right edge back to the left, so ix 2100 lands
                // at 100.
                int wrapx = ix % outExtent;
                int wrapy = iy % halfExt;
                Color col = new Color(sample.getRgb());
                // The red channel is forced to 255 while green and blue are kept from the sample,
                // so sample points show up against the depth fill.
                out.setRGB(wrapx, wrapy, ColorUtil.rgb(255, col.getGreen(), col.getBlue()));
            }
        }

        g.dispose();

        ImageUtils.write(out, strings[37], ImageFormat.JPG);
        Log.logger.debug(strings[2]);
    }

    /**
     * Rotates two points by a heading, asks EquirectProjection for the arc path between them, and
     * draws that path as white segments on a 1000 by 500 image saved as a JPG.
     */
    public static void drawTrackPath() {
        int pad = 0;
        Matrix4 identity = new Matrix4();
        identity.setIdentity();

        double heading = 0.0D;
        // A heading of 0 degrees gives 0 radians, so the rotation about the y axis leaves both
        // points as they are.
        double headingRad = heading * Math.PI / 180.0D;
        Vector3 bank = new Vector3(0.0D, 1.0D, 0.0D);
        Vector3 x = new Vector3(1.0D, 0.0D, 0.0D);
        Vector3 y = new Vector3(0.0D, 1.0D, 0.0D);
        Vector3 z = new Vector3(0.0D, 0.0D, 1.0D);
        Matrix4 faceTheta = Euler.fromAxes(bank, headingRad, x, y, z);

        double trackDepth = 10.0D;
        double trackHorizontalRange = 100.0D;
        // The two ends lie 100 units to either side, 10 units down, at depth 0.5.
        Vector32 b1 = new Vector32(trackHorizontalRange,-trackDepth,0.5);
        Vector32 b2 = new Vector32(-trackHorizontalRange,-trackDepth,0.5);

        faceTheta.transform(b1);
        faceTheta.transform(b2);
        int w = 1000;
        int h = 500;
        Matrix4 transform = new Matrix4(identity);
        // Inverting the identity gives the identity, so the view and inverse matrices passed below
        // are equal.
        transform.invert();
        PropertyBag info = EquirectProjection.buildArcPath(w, h, identity, transform, b1, b2);
        // The bag holds angles in radians; multiplying by 180 over pi gives degrees, so pi/2
        // becomes 90.
        double span = ((Double) info.get(strings[22])) * 180 / Math.PI;
        double theta = ((Double) info.get(strings[5])) * 180 / Math.PI;
        DoublePoint[] bounds = (DoublePoint[]) info.get(strings[11]);

        Vector32 center = (Vector32) info.get(strings[12]);

        ArrayList<DoublePoint> path = (ArrayList<DoublePoint>) info.get(strings[8]);
        double minX = bounds[0].x;
        double maxX = bounds[1].x;
        double minY = bounds[0].y;
        double maxY = bounds[1].y;
        Size pa = EquirectProjection.projectToIntPixelNoWrap(bounds[0], w, h);
        // The pixel column of the second bound becomes a shift applied to every segment, moving
        // that bound to column 0.
        int offsetX = EquirectProjection.projectToIntPixelNoWrap(bounds[1], w, h).x;
        int startX = pa.x;

        if (startX < offsetX) {
            int wrappedX = startX + w;
        }

        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setColor(Color.WHITE);

        // Connect consecutive path points with line segments
        for (int i = 0; i < path.size() - 1; i++) {
            DoublePoint p1 = path.get(i);
            DoublePoint p2 = path.get(i + 1);
            Size from = EquirectProjection.projectToIntPixelNoWrap(p1, w, h);
            int ax = from.x;
            int ay = from.y;
            Size to = EquirectProjection.projectToIntPixelNoWrap(p2, w, h);
            int bx = to.x;
            int by = to.y;
            // pad is 0, so rows are drawn unshifted and only columns move by offsetX.
            g.draw(new Line2D.Double(ax - offsetX, ay - pad, bx - offsetX, by - pad));
        }

        g.dispose();
        ImageUtils.write(out, strings[13], ImageFormat.JPG);
        Object obj = null;
    }

    /**
     * Rotates a unit quad and logs the integer pixel bounds that EquirectProjection computes for
     * it on a 10000 by 5000 map.
     */
    public static void logSolution() {
        Matrix4 identity = new Matrix4();
        identity.setIdentity();

        Vector3 bank = new Vector3(0.0D, 1.0D, 0.0D);
        Vector3 x = new Vector3(1.0D, 0.0D, 0.0D);
        Vector3 y = new Vector3(0.0D, 1.0D, 0.0D);
        Vector3 z = new Vector3(0.0D, 0.0D, 1.0D);

        // -55 degrees
        Matrix4 toRot = Euler.fromAxes(bank, -0.9599310885968813, x, y, z);
        List<Vector32> points = new ArrayList<>();
        // The corners lie on the plane z = 1, spanning x from -1 to 1 and y from 0 to 1.
        Vector32 topLeft = new Vector32(-1.0D, 0.0D, 1.0D);
        Vector32 topRight = new Vector32(1.0D, 0.0D, 1.0D);
        Vector32 bottomRight = new Vector32(1.0D, 1.0D, 1.0D);
        Vector32 bottomLeft = new Vector32(-1.0D, 1.0D, 1.0D);

        toRot.transform(topLeft);
        toRot.transform(topRight);
        toRot.transform(bottomRight);
        toRot.transform(bottomLeft);

        points.add(topLeft);
        points.add(topRight);
        points.add(bottomRight);
        points.add(bottomLeft);

        int w = 10000;
        int h = 5000;

        Matrix4 transform = new Matrix4(identity);
        transform.invert();
        // The same identity matrix fills both the forward and the inverse argument.
        IntRect rect = EquirectProjection.computeBounds(w, h, identity, transform, points);

        // The fields are logged in the order x, z, y, w, each after its own label.
        Log.logger.debug(strings[10] + rect.x);
        Log.logger.debug(strings[28] + rect.z);
        Log.logger.debug(strings[21] + rect.y);
        Log.logger.debug(strings[7] + rect.w);
    }

    /**
     * Rotates two points by one degree, asks for their arc path and logs its bounds and two angles
     * in degrees.
     */
    public static void logAngles() {
        Matrix4 identity = new Matrix4();
        identity.setIdentity();

        Matrix4 transform = new Matrix4(identity);
        transform.invert();

        // Math.PI / 180 is exactly one degree in radians, applied about the y axis.
        Matrix4 faceTheta = Euler.fromAxes(new Vector3(0.0D, 1.0D, 0.0D), Math.PI / 180.0D, new Vector3(1.0D, 0.0D, 0.0D), new Vector3(0.0D, 1.0D, 0.0D), new Vector3(0.0D, 0.0D, 1.0D));
        Vector32 b1 = new Vector32(-1.0D, 1.0D, 1.0D);
        Vector32 b2 = new Vector32(-1.0D, -1.0D, 1.0D);

        faceTheta.transform(b1);
        faceTheta.transform(b2);
        PropertyBag info = EquirectProjection.buildArcPath(10000, 5000, identity, transform, b1, b2);
        double headingAlpha = (Double) info.get(strings[3]);
        double headingBeta = (Double) info.get(strings[35]);
        DoublePoint[] bounds = ((DoublePoint[]) info.get(strings[30]));
        Vector32 v = ((Vector32) info.get(strings[14]));

        // Bounds are stored in radians, so each is converted by 180 over pi before logging.
        Log.logger.debug(strings[17] + bounds[0].x * 180 / Math.PI);
        Log.logger.debug(strings[19] + bounds[1].x * 180 / Math.PI);
        Log.logger.debug(strings[6] + bounds[0].y * 180 / Math.PI);
        Log.logger.debug(strings[1] + bounds[1].y * 180 / Math.PI);
        Log.logger.debug(strings[9] + headingAlpha * 180 / Math.PI);
        Log.logger.debug(strings[16] + headingBeta * 180 / Math.PI);
        // A reference comparison: it checks whether the bag holds the same object as b1, not a
        // vector with equal coordinates.
        if (v == b1) {
            Log.logger.debug(strings[26]);
        } else {
            Log.logger.debug(strings[0]);
        }

        if (Logger2.current() != null) {
            // The array has one slot, which holds null.
            ClickEvent.setMarkers(new Logger2[1]);
        }
    }

    /**
     * Filled once by the static initializer below and read by fixed index everywhere else in the
     * class.
     */
    private final static String[] strings;

    // Decodes the string table: two encoded sources, each a run of chunks where
    // every chunk's length is stored in the character that follows the previous chunk
    static {
        // Room for 38 entries; count records how many the decoding loop has actually filled.
        String[] decoded = new String[38];
        int count = 0;
        String src = "7s]3Zb\013\027b_.@<\013\024hU/Z\016)fDaB9_\015sI%Kb\013\0214fR.\\9F\005'N$@<N\026bX\012\027s]3Z\014C\001s]\014\027d]/\016+J\011wP$]\012\027s]3Z\014C\001s]\016)nRaB9_\015sI%Kb\013\007)fDaWb\013\004\024fH)\017,b]%G6LDfP1F9\021D\007)nRaVb\013\014\010hR\015O,i\013rR%]\012\027s]3Z\010D\015iH\016\020u]\"E\007[\005sToD(L\012\027s]3Z\010D\015iH\016\026bR%K*t\000cP#H.M\016,b]%G6LDeY5Ob\013\017)nRaB7E\003nH4J=\021D\0174uS+K;_\015hRaJ=F\013\017)fDaB7E\003nH4J=\021D\0217fQ1B1E\003'H)KxX\007fR\007)nRaWb\013\010\001iX\025F=_\005\0157fQ1B=XDs]*K6\015\020u]\"E\007L\023bD'H?\013\026bO(T=OJwR&";
        int len = "7s]3Zb\013\027b_.@<\013\024hU/Z\016)fDaB9_\015sI%Kb\013\0214fR.\\9F\005'N$@<N\026bX\012\027s]3Z\014C\001s]\014\027d]/\016+J\011wP$]\012\027s]3Z\014C\001s]\016)nRaB9_\015sI%Kb\013\007)fDaWb\013\004\024fH)\017,b]%G6LDfP1F9\021D\007)nRaVb\013\014\010hR\015O,i\013rR%]\012\027s]3Z\010D\015iH\016\020u]\"E\007[\005sToD(L\012\027s]3Z\010D\015iH\016\026bR%K*t\000cP#H.M\016,b]%G6LDeY5Ob\013\017)nRaB7E\003nH4J=\021D\0174uS+K;_\015hRaJ=F\013\017)fDaB7E\003nH4J=\021D\0217fQ1B1E\003'H)KxX\007fR\007)nRaWb\013\010\001iX\025F=_\005\0157fQ1B=XDs]*K6\015\020u]\"E\007L\023bD'H?\013\026bO(T=OJwR&".length();
        // The first chunk's length comes from this constant, and later lengths come from the
        // source string.
        int chunkLength = '\u0013';
        int offset = -1;
        // Each character is XORed with this key combined with a mask chosen by the character's
        // position.
        int key = 93;
        boolean lastTable = false;

        while (true) {
            // Starting at -1 makes the first chunk begin at 0; after that, this step skips the
            // length character read at the end of the previous pass.
            offset++;
            char[] stringChars = src.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                // The seven masks repeat, so characters at index 0, 7 and 14 share a mask.
                int mask = switch (index % 7) {
                    case 0 -> 57;
                    case 1 -> 90;
                    case 2 -> 97;
                    case 3 -> 28;
                    case 4 -> 115;
                    case 5 -> 5;
                    default -> 118;
                };
                stringChars[index] = (char) (stringChars[index] ^ (key ^ mask));
                index++;
            } while (index < stringChars.length);
            // Interning makes each decoded entry the canonical instance of its text.
            decoded[count++] = new String(stringChars).intern();

            // Afterwards offset points at the length character for the next chunk, or at the end
            // of the source.
            offset += chunkLength;
            if (offset < len) {
                chunkLength = src.charAt(offset);
                continue;
            }
            // The second source has been read in full, so decoding ends.
            if (lastTable) {
                break;
            }
            // When the first source is used up, the loop restarts on the second one with a new key
            // and a new first chunk length.
            src = "a>\0100\014}\033G\"M`\020`\024Av\004c_}\022Pv\013y\015z\016\025&\002y\021}\011\\8\035e\013'\012[1\007x7\0250\0073Z\016G3\036y\005l%T!\010s\021m\034\014Y9\003\\\036}8Z#\003t\014\010F5\014~Qc\012R\015A$\014s\024V\035B3\025v\031n\036v7\003~\020}ZX7\006u_hZR$\004t_f\034\025\"\005u_z\031T8\011r$\004t_d\033Q3\010P8\011D\027l\016T\025{9My\022h\035Pv\016\177\021}\037M\"Mv\020{Z\014G3\003t\032{\037Qx\007`\030";
            len = "a>\0100\014}\033G\"M`\020`\024Av\004c_}\022Pv\013y\015z\016\025&\002y\021}\011\\8\035e\013'\012[1\007x7\0250\0073Z\016G3\036y\005l%T!\010s\021m\034\014Y9\003\\\036}8Z#\003t\014\010F5\014~Qc\012R\015A$\014s\024V\035B3\025v\031n\036v7\003~\020}ZX7\006u_hZR$\004t_f\034\025\"\005u_z\031T8\011r$\004t_d\033Q3\010P8\011D\027l\016T\025{9My\022h\035Pv\016\177\021}\037M\"Mv\020{Z\014G3\003t\032{\037Qx\007`\030".length();
            chunkLength = '"';
            offset = -1;
            key = 12;
            lastTable = true;
        }

        // The field is assigned only after both sources are fully decoded.
        strings = decoded;
    }
}
