package unnamed;

import java.awt.Color;

import org.jogamp.java3d.J3DGraphics2D;

/**
 * A fade of a view's picture, drawn as a black veil over each frame: the picture fades in (from black) or out
 * (to black) over the time given; when done the veil goes and the effect leaves the view.
 */
public class FadeEffect implements RenderCallback {

    private final Flags view;
    private final FadeMode mode;
    private final long millis;
    // when the fade started; -1 before
    private long start = -1;
    private boolean done;
    // whether the view's canvas runs the effect
    private boolean registered;

    /** A fade of the view over the time (milliseconds); started at once with startNow, else by {@link #start()}. */
    public FadeEffect(Flags view, FadeMode mode, int millis, boolean startNow) {
        this.view = view;
        this.mode = mode;
        this.millis = Math.max(1, millis);
        if (startNow) {
            start();
        }
    }

    /** Starts the fade (again from its beginning). */
    public synchronized void start() {
        start = System.currentTimeMillis();
        if (!registered) {
            view.getConstraint().addRenderCallback(this);
            registered = true;
        }
        done = false;
        view.scheduleRefresh();
    }

    public synchronized boolean isRunning() {
        return start >= 0 && !done;
    }

    /** How dark the veil is now: 0 clear, 1 black. */
    public synchronized float getDarkness() {
        if (start < 0) {
            return (mode == FadeMode.FADE_IN) ? 1f : 0f;
        }
        float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) millis);
        return (mode == FadeMode.FADE_IN) ? 1f - t : t;
    }

    /** Draws the veil after the frame; asks for another frame while the fade runs. */
    @Override
    public boolean accepts(RenderStage stage) {
        if (stage != RenderStage.POST_RENDER || !isRunning()) {
            return false;
        }
        BufferedCanvas3D canvas = view.getConstraint();
        float darkness = getDarkness();
        J3DGraphics2D g = canvas.getGraphics2D();
        g.setColor(new Color(0f, 0f, 0f, darkness));
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.flush(false);
        boolean finished;
        synchronized (this) {
            finished = System.currentTimeMillis() - start >= millis;
            if (finished) {
                done = true;
                registered = false;
            }
        }
        if (finished) {
            canvas.removeRenderCallback(this);
        }
        // one more frame: the next step of the fade, or the picture without the veil
        return true;
    }
}
