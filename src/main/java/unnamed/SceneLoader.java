package unnamed;

/** Loads the scene of a frame: how far it got (0 to 1); loaded at 1. */
public class SceneLoader {

    private volatile double progress;

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0.0, Math.min(1.0, progress));
    }

    public boolean isLoaded() {
        return progress >= 1.0;
    }
}
