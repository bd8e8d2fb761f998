/*
 * Job that renders an image through OpenCL for a given rotation and display size. process creates
 * a blank image and grid with initImage, then prepares the kernel input. It runs a ray task on the
 * device and finishes into the view's display grid, reporting progress from 0 to 100. cleanup is
 * called on both the early-failure and the normal return path. Its messages come from a static
 * table that decodeChunks builds when the class loads.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;

import Registry2.NotNull;
import Registry2.Nullable2;

import app.opencl.AccessNames;
import app.opencl.ClDataType;

import app.image.CacheManager;
import app.image.Grid;
import app.image.ImageSize;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector32;

import java.awt.image.BufferedImage;

public class OclImageProcessor extends BaseJob {
    /**
     * This job offers no preview grid, and the method below refuses every grid.
     */
    @Override
    public Grid getPreviewGrid() {
        return null;
    }

    @Override
    protected boolean acceptsGrid(Grid grid) {
        return false;
    }

    /**
     * A null rotation is handed to setTransform as is; the context comes from the Document2
     * singleton.
     */
    public OclImageProcessor(@Nullable2 final Matrix4 rotation) {
        super(Document2.getInstance().getContext());
        setTransform(rotation);
    }

    /**
     * Creates a blank ARGB image of the given size, or of the default size when none is given.
     */
    public
    void initImage(ImageSize size) {
        if (size==null)
            size = ImageSize.defaultDim;

        final BufferedImage image = new BufferedImage(
                size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The same image is stored in the default cache store and also wrapped into the job's
        // grid, and the view is refreshed only after both are set.
        setStoredImage(CacheManager.defaultStore.store(image));

        final Grid image3d = Grid.fromImage(image);
        setGrid(image3d);
        refreshImage();
    }

    /**
     * Renders the image for the given transform and size, reporting progress.
     */
    public synchronized Outcome process(Matrix4 rotation, ImageSize displaySize,
                                        @NotNull final Progress2 progress) {
        // lastOutcome stays UNKNOWN for the whole run and is replaced only at the end of the
        // normal path, so the early-return failure branch leaves it UNKNOWN.
        lastOutcome = Outcome.UNKNOWN;
        long t1 = System.currentTimeMillis();
        Outcome result = Outcome.SUCCESS;

        // A null rotation becomes the identity matrix, which puts the camera vector built below at
        // the origin.
        if (rotation==null) {
            rotation = new Matrix4();
            rotation.setIdentity();
        }
        initImage(displaySize);
        progress.accept(0f, Messages.get(strings[2]));

        result = prepare(rotation);
        int numQueues = gridSize.width * gridSize.height;
        // There is one queue per grid cell, so a 4 by 3 grid gives 12, used both for the ray
        // buffer and as the kernel's count argument. The buffer is allocated even when prepare
        // failed.
        int rayBuf = getCl().allocate(rayData, numQueues);
        try {
            if (result==Outcome.SUCCESS) {
                // Kernel setup runs only after a successful prepare; that result and the sumBuffer
                // field together decide which branch follows.
                sumBuffer = getCl().createBuffer(1, ClDataType.CL_FLOAT,
                        1, CLMemory.Mem.READ_WRITE);
                final AccessNames rayKernel = getCl().getKernel(strings[5]);
                rayKernel.rewind();
                rayKernel.putArg(kernelInput).putInt(numQueues);
                rayKernel.setBufferArg(0, rayBuf, 0);
            }
            if (sumBuffer!=null && result==Outcome.SUCCESS) {
                Vector32 v_camera = new Vector32(rotation.m03, rotation.m13, rotation.m23);
                RayTracer tracer = new RayTracer(v_camera, null, getViewAngle());

                progress.accept(10f, Messages.get(strings[4]));

                final DoublePoint film = tracer.getFilmSize();
                final double maxRad = Math.atan(getViewAngle());
                // Draw budget for the ray task: a film of 2 by 1 with atan(view angle) of 0.5
                // gives 2/0.5*1/0.5 = 8.
                final long maxDraw = (long) (film.x / maxRad * film.y / maxRad);
                RayTask rayTask = new RayTask(tracer, getTarget(false), -1);
                // Ray task progress is mapped onto 10..80, so 0 becomes 10, 50 becomes 45 and 100
                // becomes 80; null values pass through unchanged.
                final Outcome rayResult = runTask(rayTask, progress.wrap((v1, v2) -> {
                    if (v1 != null)
                        v1 = 0.7f * v1 + 10f;
                    progress.accept(v1, v2);
                }), maxDraw);
                if (rayResult != Outcome.SUCCESS)
                    result = rayResult;
            } else {
                cleanup();
                // The OpenCL hint is appended only for a kernel error while the platform setting
                // is disabled.
                boolean off = result == Outcome.OCL_KERNEL_ERROR && !app.opencl.ClPlatform.settings.isEnabled();
                progress.fail(strings[7] + (off ? ": OpenCL is switched off (the files dock's \"Compute with OpenCL\" switches it on)" : ""));
                return result;
            }
        } catch (final Exception e) {
            Log.logger.error(strings[6]+e.getMessage()+"\n"+Log.stackTrace(e));
            // A thrown error still falls through to the 80 percent step and cleanup, and then
            // reports failure.
            result = Outcome.OCL_KERNEL_ERROR;
        }

        progress.accept(80f, Messages.get(strings[3]));

        if (result==Outcome.SUCCESS) {
            // finish runs only on success and may itself turn the outcome into a failure.
            result = finish(getImage(), getView().getDisplayGrid(), progress);
        }
        cleanup();

        if (result==Outcome.SUCCESS) {
            long t2 = System.currentTimeMillis();
            // Elapsed time is logged in seconds, so 2500 ms becomes 2.5.
            Log.logger.debug(String.format(strings[1],(float)(t2-t1)/(float)1000));
            progress.accept(100f, Messages.get(strings[8]));
        } else
            progress.fail(strings[7]);
        lastOutcome = result;
        return lastOutcome;
    }


    /**
     * The table must be built before primaryName reads entry 0, so these two declarations must
     * keep this order.
     */
    private static final String[] strings = decodeStrings();
    public static final String primaryName = strings[0];

    /**
     * Default image format.
     */
    public static final ImageFormat outputFormat = ImageFormat.PNG;

    /**
     * Builds the string table from two blobs of length-prefixed, XOR-masked chunks.
     */
    private static String[] decodeStrings() {
        String[] table = new String[9];
        // The first blob starts with a 7-character chunk and fills entries from 0. Its returned
        // count is where the second blob, starting with a 25-character chunk, continues, and
        // together they must fit the nine slots.
        int count = decodeChunks("\012\007\0101\036\035\023\027\013\005\020<_\034\0026\002\024 \032\012G1\010QwQ\\\001x\025\022\010\024\024\"\036\034\0166\001Q&\027\013G+\005\020<\021\017\024\030&\026\000\000x\022\0317_\007\0129\001\024\022\012\003\0376\032\034\0166\001Q&\027\013G+\005\020<\011,\024\0201\032<\006!\025\033\027\026\024<<\"G+\005\020<_\034\0026\002\024 _\010\0061\012\0246EN", 7, 101, table, 0);
        decodeChunks("\034\036\004b\034\035\026&V\026#\034^\031'\002A0\012\020\023-\004\004&\015\033\025\000,O\014\022&\022\0040\012\032", 25, 117, table, count);
        return table;
    }

    private static int decodeChunks(String blob, int firstLength, int key, String[] table, int count) {
        int length = blob.length();
        int chunkLength = firstLength;
        // pos starts at -1 because each pass first advances it, past nothing for the first chunk
        // and past the length character before every later one. Each chunk needs at least one
        // character, since the do-while always touches chars[0].
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the key and a mask that repeats every 7 positions,
                // so index 8 of a chunk uses the same mask as index 1.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            // Decoding stops once a chunk ends at or beyond the blob's end, returning the next
            // free table index.
            if ((pos += chunkLength) >= length) {
                return count;
            }
            // the character after each chunk holds the length of the next one
            chunkLength = blob.charAt(pos);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 61;
            case 1:
                return 3;
            case 2:
                return 20;
            case 3:
                return 55;
            case 4:
                return 26;
            case 5:
                return 11;
            default:
                return 2;
        }
    }
}
