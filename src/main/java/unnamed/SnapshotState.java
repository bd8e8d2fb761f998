package unnamed;

import java.awt.image.BufferedImage;

/** A snapshot of a picture's layer: its image and when it was taken (milliseconds). */
public class SnapshotState {

    private final BufferedImage image;
    private final long time;

    public SnapshotState(BufferedImage image, long time) {
        this.image = image;
        this.time = time;
    }

    public BufferedImage getImage() {
        return image;
    }

    public long getTime() {
        return time;
    }
}
