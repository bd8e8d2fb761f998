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

    /** The debug texture under the name the panorama bands use: {@link #debugTexture}. */
    public static final app.image.TextureNode DEBUG_TEXTURE = debugTexture;

    /** The radius of the sphere the bands are drawn on (round the picture's station). */
    public static final float RADIUS = 100f;

    /** The most tiles shown at once (the nearest to where the view looks). */
    public static final int MAX_TILES = 64;

    private Context3 context;
    // the bands by column (as RingBand.create numbers them) and row (from the bottom)
    private FadingSprite[][] tiles;
    private SceneLayer layer;
    private Flags view;

    public GridScene() {
    }

    /**
     * The picture of the document as a panorama round its station: a sphere of bands (RingBand), one per tile of the
     * picture's grid, each showing its tile when the view looks at it.
     */
    public GridScene(Flags view, Document2 locator, boolean useDefaultState) {
        super(view, locator, useDefaultState);
        this.view = view;
        context = locator.getContext();
        Application.getInstance().setContext(context);
        int rows = context.getRows();
        tiles = new FadingSprite[context.getColumns()][rows];
        org.jogamp.java3d.Transform3D station = new org.jogamp.java3d.Transform3D();
        station.setTranslation(new org.jogamp.vecmath.Vector3d(locator.getPosition()));
        org.jogamp.java3d.TransformGroup stationGroup = new org.jogamp.java3d.TransformGroup(station);
        for (int column = 0; column < tiles.length; column++) {
            for (int row = 0; row < rows; row++) {
                RingBand band = RingBand.create(this, column, row, rows, RADIUS, LayerType2.DEFAULT);
                band.appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
                        org.jogamp.java3d.TransparencyAttributes.BLENDED, 0f));
                tiles[column][row] = band;
                stationGroup.addChild(band.transformGroup);
            }
        }
        sceneGroup.addChild(stationGroup);
        // the scene graph knows its scene (the view's root holds the groups of its scenes)
        sceneGroup.setUserData(this);
        layer = new PolarLayer(view);
        layer.setScene(this);
    }

    public Context3 getContext() {
        return context;
    }

    /** The tiles by column and row; null for a scene without a grid. */
    public FadingSprite[][] getTiles() {
        return tiles;
    }

    /** Whether the picture's left and right edges meet (its columns go all round): views across them see both. */
    public boolean hasSeam() {
        return tiles != null && context != null && tiles.length == context.getColumns();
    }

    /** Before a frame: the tiles where the view looks are shown, the others hidden. */
    @Override
    public synchronized void prepareRender() {
        super.prepareRender();
        if (layer == null || view == null) {
            return;
        }
        BufferedCanvas3D canvas = view.getConstraint();
        geom.Vector3 direction = canvas.getViewDirection();
        double fov = canvas.getFieldOfView();
        double ratio = (canvas.getWidth() > 0) ? (double) canvas.getHeight() / canvas.getWidth() : 1.0;
        updateTiles(direction, new TileCoord(fov, fov * ratio, fov));
    }

    /** Shows the tiles close to the direction (in the picture's frame) seen with that extent; returns them. */
    public java.util.List<FadingSprite> updateTiles(geom.Vector3 direction, TileCoord extent) {
        double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
        if (layer == null || length == 0) {
            return java.util.Collections.emptyList();
        }
        // the bands put longitude phi at (sin phi, -cos phi), turned a quarter round y (so at (-cos phi, -sin phi)),
        // and number the layer's columns the other way round
        double phi = Math.atan2(-direction.z, -direction.x);
        double x = Math.PI - phi;
        if (x < 0) {
            x += 2 * Math.PI;
        }
        double y = Math.asin(direction.y / length);
        java.util.List<FadingSprite> shown = layer.update(extent, new geom.DoublePoint(x, y), MAX_TILES,
                System.currentTimeMillis() + 100);
        if (!shown.isEmpty()) {
            refresh();
        }
        return shown;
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
