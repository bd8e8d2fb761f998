/*
 * Records frames from the game renderer into a video file at 60 frames per second.
 * startRecordingTo starts a worker thread that creates the encoder, registers a render listener
 * and schedules captureFrame on a single-thread executor. Each capture adds an image to a
 * concurrent queue. The same worker then drains that queue through encodeFrames until recording is
 * cleared and the queue is empty. stopRecording saves the queue size for progress reporting and
 * cancels the capture task, and encoding goes on until the backlog is drained.
 */
package unnamed;

import Registry2.NotNull;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * A class that handles recording the screen to a video file.
 */
public class ScreenRecorder {

    /**
     * Default destination, used in debug mode when the given location is empty. It is set from
     * messages[8] in the static initializer.
     */
    private static final Path OUTPUT_PATH;
    /**
     * Passed to the encoder and used for the capture period. Integer division gives 1000 / 60 = 16
     * ms between captures.
     */
    private static final int FRAME_RATE = 60;

    /**
     * Concurrent because the capture executor thread adds frames while the worker thread polls
     * them.
     */
    private Queue<BufferedImage> frameQueue = new ConcurrentLinkedQueue<>();
    @NotNull private Flags game;
    private boolean recording = false;
    private ScheduledFuture<?> captureTask;
    /**
     * Image reused by captureFrame until the render listener clears it after a POST_RENDER stage.
     * Several captures between two renders therefore queue the same image object.
     */
    private BufferedImage screenshot;
    private NodeFilter renderListener;
    private Consumer<Float> progressCallback;
    /**
     * Progress bookkeeping, where -1 means not yet set. stopRecording takes a snapshot of
     * totalFrames and previousFrames, and encodeFrames counts encodedFrames from 0.
     */
    private int totalFrames = -1;
    private int encodedFrames = -1;
    private int previousFrames = -1;
    /**
     * Size of the first encoded frame. It stays zero until then, and later frames are scaled to
     * it.
     */
    private Dimension frameSize = new Dimension();
    private static final String[] messages;
    /**
     * Delegates to the one-argument constructor, then stores the callback. A null callback is
     * logged, and reportProgress then returns without doing anything.
     */
    public ScreenRecorder(Flags game, Consumer<Float> progressCallback) {
        this(game);

        if(progressCallback == null)
            Log.LOGGER.error(messages[6]);

        this.progressCallback = progressCallback;
    }

    static {
        // Fills the message table used by the log calls from two inline character blocks, one
        // segment at a time. Each segment's length is read from the character after the previous
        // segment. Then OUTPUT_PATH is derived from entry 8, so both are ready before any instance
        // exists.
        String[] decoded = new String[10];
        int count = 0;
        String data = "8[\000\0356{\007[I\004\0063y\007\037\026P\0361`\026\022T\027I7a\007[H\025\004\"`\014\022T\027I%{\003\026_\00318[\036\007,}B\011_\000\0061}B\013H\037\0161l\021\010\000P\035,}\003\027\032\026\033\"d\007[Y\037\034-}B\016T\033\007,~\014\037=[\031\005&mB\017UP\017*g\013\010RP\035+lB\015S\024\014,)\004\022V\025\031(Y\002\014&gB\011_\023\0061m\013\025]P\017*g\013\010R\025\015\030(Y\002\014&gB\011_\023\0061m\013\025]P\0327h\020\017_\024,8H\025\0107`\014\034\032\004\001&)\024\022^\025\006cl\014\030U\024\0141)\004\024HP\035+lB\011_\023\0061m\013\025]15UP\0311f\005\011_\003\032cj\003\027V\022\010 bB\034S\006\014-)\026\024\032\004\001&)\021\030H\025\014-)\020\036Y\037\033'l\020\"8U\005\005')\014\024NP\0121l\003\017_P\035+lB\015S\024\014,)\007\025Y\037\015&{\015\011_\023\0061m\013\025]^\0043=";
        int dataLength = "8[\000\0356{\007[I\004\0063y\007\037\026P\0361`\026\022T\027I7a\007[H\025\004\"`\014\022T\027I%{\003\026_\00318[\036\007,}B\011_\000\0061}B\013H\037\0161l\021\010\000P\035,}\003\027\032\026\033\"d\007[Y\037\034-}B\016T\033\007,~\014\037=[\031\005&mB\017UP\017*g\013\010RP\035+lB\015S\024\014,)\004\022V\025\031(Y\002\014&gB\011_\023\0061m\013\025]P\017*g\013\010R\025\015\030(Y\002\014&gB\011_\023\0061m\013\025]P\0327h\020\017_\024,8H\025\0107`\014\034\032\004\001&)\024\022^\025\006cl\014\030U\024\0141)\004\024HP\035+lB\011_\023\0061m\013\025]15UP\0311f\005\011_\003\032cj\003\027V\022\010 bB\034S\006\014-)\026\024\032\004\001&)\021\030H\025\014-)\020\036Y\037\033'l\020\"8U\005\005')\014\024NP\0121l\003\017_P\035+lB\015S\024\014,)\007\025Y\037\015&{\015\011_\023\0061m\013\025]^\0043=".length();
        int segmentLength = '-';
        int offset = -1;
        int key = 114;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            // The first character is decoded before the length is checked.
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "\036x:&\005Na,vs/\016I.<|s,\022K,=9(7@])1u6j\022O\"7k7#\016M";
            dataLength = "\036x:&\005Na,vs/\016I.<|s,\022K,=9(7@])1u6j\022O\"7k7#\016M".length();
            segmentLength = ')';
            offset = -1;
            key = 81;
            secondBlock = true;
        }
        messages = decoded;
        OUTPUT_PATH = Paths.get(messages[8]);
    }

    public ScreenRecorder(Flags game) {
        this.game = game;
        // The listener always returns false. It only resets the cached screenshot after
        // POST_RENDER, so the next capture takes a fresh image.
        this.renderListener = (stage) -> {
            if(stage == RenderStage.POST_RENDER)
                this.screenshot = null;

            return false;
        };

        if(Logger2.instance() != null)
            RecordingDialog.setStringTable(new String[3]);
    }

    /**
     * Opens a sequence encoder on the file at FRAME_RATE. An IOException goes to the caller.
     */
    private AWTSequenceEncoder createEncoder(File file) throws IOException {
        Log.LOGGER.info(messages[5]);
        return AWTSequenceEncoder.createSequenceEncoder(file, FRAME_RATE);
    }

    private void encodeFrames(AWTSequenceEncoder encoder) {
        BufferedImage nextImage = null;
        encodedFrames = 0;

        try {
            // Keeps looping while recording, even if the queue is briefly empty, yielding instead
            // of blocking. Once recording stops, it drains what is left and exits when poll
            // returns null.
            while((nextImage = frameQueue.poll()) != null || recording) {
                if(nextImage != null) {
                    encodedFrames++;
                    reportProgress(encodedFrames);
                    // Each frame is padded to even dimensions before encoding.
                    encoder.encodeImage(toEvenSizedImage(nextImage));
                } else {
                    Thread.yield();
                }
            }
            Log.LOGGER.info(messages[0]);
            // finish is reached only when the loop ends without an IOException.
            encoder.finish();
        } catch (IOException e) {
            // The logged message depends on whether the failure happened during recording or after
            // it. encodedFrames shows how far encoding got.
            if (recording)
                Log.LOGGER.error(messages[9], encodedFrames);
            else
                Log.LOGGER.error(messages[2]);
        }

        // The callback receives 100 at the end whether encoding succeeded or failed, and then the
        // queue is cleared.
        if(progressCallback != null)
            progressCallback.accept(100f);

        Log.LOGGER.info(messages[3]);
        frameQueue.clear();
    }

    /**
     * In debug mode an empty path falls back to OUTPUT_PATH. Otherwise the given path is used.
     */
    public boolean startRecording(Path output) {
        if(Setting.DebugMode.isEnabled() && "".equals(output.toString()))
           return startRecordingTo(OUTPUT_PATH.toFile());

        return startRecordingTo(output.toFile());
    }

    public boolean startRecording(String location) {
        if(Setting.DebugMode.isEnabled() && "".equals(location))
            return startRecordingTo(OUTPUT_PATH.toFile());

        File file = new File(location);
        return startRecordingTo(new File(location));
    }

    /**
     * Returns false at once if already recording. Otherwise it waits on the latch until the worker
     * has either set up the encoder, listener and capture task or failed, then returns whether
     * recording began.
     */
    public boolean startRecordingTo(File file) {
        if(recording) return false;
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        long delay = 1000L / FRAME_RATE;
        CountDownLatch latch = new CountDownLatch(1); // This latch will be used to wait for the encoder to initialize before returning.
        // The thread that set up the encoder goes on to run encodeFrames, so encoding never holds
        // up the caller.
        new Thread(() -> {
            AWTSequenceEncoder encoder = null;
            try {
                encoder = createEncoder(file);
                game.getRenderer().addListener(renderListener);
                captureTask = executor.scheduleAtFixedRate(this::captureFrame, delay, delay, TimeUnit.MILLISECONDS);
                // Set only after the encoder, listener and scheduled task all exist. On
                // IOException it stays false and no encoding runs.
                recording = true;
            } catch (IOException e) {
                Log.LOGGER.error(messages[7]);
            }
            latch.countDown();
            if(encoder != null) encodeFrames(encoder);
        }).start();

        Log.LOGGER.info(messages[4]);

        try { latch.await(); } catch(InterruptedException ignored) {}
        return recording;
    }

    private void captureFrame() {
        // Reuses the cached image if the renderer has not rendered since the last capture.
        if(screenshot == null)
            screenshot = game.getRenderer().captureImage();
        frameQueue.add(screenshot);
    }

    public boolean stopRecording() {
        // Saves the backlog still waiting to be encoded and the count already encoded, so
        // reportProgress can measure the drain after the stop.
        totalFrames = frameQueue.size();
        previousFrames = encodedFrames;
        recording = false;
        game.getRenderer().removeListener(renderListener);

        // cancel(false) lets a capture that is running finish. Returns false if no task was ever
        // scheduled.
        if(captureTask != null)
            return captureTask.cancel(false);
        return false;
    }

    /**
     * Width and height are rounded up to even, so 1281x721 becomes 1282x722. The first frame sets
     * frameSize. A later frame whose even size matches frameSize is drawn at that size, and any
     * other is stretched to frameSize, so all encoded frames share one size.
     */
    private BufferedImage toEvenSizedImage(BufferedImage image) {
        int newWidth = image.getWidth();
        int newHeight = image.getHeight();

        if(image.getWidth() % 2 != 0)
            newWidth++;
        if(image.getHeight() % 2 != 0)
            newHeight++;

        BufferedImage bufferedImage;
        Graphics2D graphics2D;

        if((frameSize.getWidth() == 0.0 && frameSize.getHeight() == 0.0)){
            frameSize.setSize(newWidth, newHeight);
            bufferedImage = new BufferedImage(newWidth, newHeight, image.getType());
            graphics2D = bufferedImage.createGraphics();
            graphics2D.drawImage(image, 0, 0, newWidth, newHeight, null);
        }else if (newWidth == frameSize.getWidth() && newHeight == frameSize.getHeight()){
            bufferedImage = new BufferedImage(newWidth, newHeight, image.getType());
            graphics2D = bufferedImage.createGraphics();
            graphics2D.drawImage(image, 0, 0, newWidth, newHeight, null);
        }else {
            bufferedImage = new BufferedImage((int)frameSize.getWidth(), (int)frameSize.getHeight(), image.getType());
            graphics2D = bufferedImage.createGraphics();
            graphics2D.drawImage(image, 0, 0, (int)frameSize.getWidth(), (int)frameSize.getHeight(), null);
        }

        if(graphics2D != null)
            graphics2D.dispose();
        return bufferedImage;
    }

    public void setGame(Flags game) {
        this.game = game;
    }

    public Flags getGame() {
        return game;
    }

    /*
     * Should this be public?
     */
    public void reportProgress(long frame) {
        if(progressCallback == null)
            return;

        // While recording, the total is unknown, so -1 signals indeterminate progress.
        if(recording){
            progressCallback.accept(-1f); // Set to indeterminate.
            return;
        }

        if(totalFrames != -1) {
            // After the stop, progress is the frames encoded since the stop divided by the backlog
            // at the stop. With 40 frames left and 10 encoded since then, the result is 100 * 10 /
            // 40 = 25.
            float progress = (float) (100.0 * (this.encodedFrames - previousFrames) / this.totalFrames);
            progressCallback.accept(progress);
            return;
        }

        // Reached when not recording and stopRecording has not yet set totalFrames.
        Log.LOGGER.error(messages[1]);
    }

}
