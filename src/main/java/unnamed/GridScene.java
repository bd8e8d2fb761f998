package unnamed;

/** A scene drawn as a grid of tiles; the grid steps of its main and its alternate grid. */
public class GridScene extends Scene3 {

    /** The texture tiles show in debug mode: a white grid on dark grey. */
    public static final app.image.TextureNode debugTexture = app.image.CacheManager.defaultStore
            .textureFromImage(app.image.CacheManager.defaultStore.loadBufferedImage(debugImage()));

    private static java.awt.image.BufferedImage debugImage() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.DARK_GRAY);
        g.fillRect(0, 0, 256, 256);
        g.setColor(java.awt.Color.WHITE);
        for (int i = 0; i < 256; i += 32) {
            g.drawLine(i, 0, i, 255);
            g.drawLine(0, i, 255, i);
        }
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        return image;
    }

    private static int step = 1;
    private static int altStep = 1;

    public static int getStep(boolean alt) {
        return alt ? altStep : step;
    }

    // the grid steps under the name the performance settings use: they limit how fine the grids are
    public static int getLimit(boolean alt) {
        return getStep(alt);
    }

    public static void setLimit(boolean alt, int value) {
        setStep(alt, value);
    }

    public static void setStep(boolean alt, int value) {
        if (alt) {
            altStep = value;
        } else {
            step = value;
        }
    }
}
