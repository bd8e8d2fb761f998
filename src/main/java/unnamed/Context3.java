package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** The image context of a picture: the file its layers are made from, and whether its state has to be saved. */
public class Context3 implements GridBase {

    /** The size (pixels) of the picture's tiles in a panorama's grid. */
    public static final int TILE_SIZE = 512;

    private final Path source;
    private volatile boolean modified;

    public Context3(Path source) {
        this.source = source;
    }

    /** The picture's image file; with mustExist null when the file is not there (or none is known). */
    public Path getSource(boolean mustExist) {
        if (mustExist && (source == null || !Files.isRegularFile(source))) {
            return null;
        }
        return source;
    }

    /** Bits of a value of the picture's depth layer (a 16-bit gray image of millimetres). */
    public int getDepth() {
        return 16;
    }

    /**
     * The image of the picture's layer: the picture's file, or for the depth layer the file beside it with "_depth"
     * before the extension; with PRELOAD it is read at once.
     */
    public app.image.Buffer2 getLayer(Mode2 layer, imaging.LoadHint hint) {
        Path file = layerFile(layer);
        app.image.Buffer2 buffer = app.image.CacheManager.defaultStore.loadPath(file);
        if (hint == imaging.LoadHint.PRELOAD)
            buffer.getImage();
        return buffer;
    }

    /** The file of the picture's layer: the picture's own, or for the depth layer the "_depth" file beside it. */
    private Path layerFile(Mode2 layer) {
        if (source == null || layer.getColorScheme() != ColorScheme.DEPTH) {
            return source;
        }
        return depthFile(source);
    }

    /** The file of the picture's depth layer: the "_depth" file beside it, of the same suffix. */
    static Path depthFile(Path picture) {
        String name = picture.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return picture.resolveSibling(dot < 0 ? name + "_depth" : name.substring(0, dot) + "_depth" + name.substring(dot));
    }

    // the picture's tile rows (read from its file's header once); 0 before
    private int rows;

    /** The tile rows over 180 degrees: the picture's height in tiles (at least one). */
    @Override
    public synchronized int getRows() {
        if (rows == 0) {
            java.awt.Dimension size = getSource(true) == null ? null : ImageUtils.readSize(source.toFile());
            int height = size == null ? 0 : size.height;
            rows = Math.max(1, (height + TILE_SIZE - 1) / TILE_SIZE);
        }
        return rows;
    }

    /** The tile columns over 360 degrees: twice the rows (a panorama is twice as wide as high). */
    @Override
    public int getColumns() {
        return 2 * getRows();
    }

    /** All the rows hold tiles. */
    @Override
    public int getRowBound() {
        return getRows();
    }

    /** Whether the tiles come from the colour picture only: there is no depth picture beside it. */
    public boolean useDefaultLayer() {
        Path depth = layerFile(Mode2.DEPTH);
        return depth == null || !Files.isRegularFile(depth);
    }

    /** The tile placed in this picture's grid: cut from the file of its layer. */
    public NetworkTexture textureFor(NetworkTexture tile) {
        return tile.in(layerFile(tile.getLayer().getLayer()), getColumns(), getRows());
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    // ---- the picture as a panorama tiling (PageTileRenderer) leaves it: its tiles' files and the tiling's values

    /** The folder, beside a picture, that holds the data of its documents (one folder each, named after it). */
    public static final String DOCUMENTS_FOLDER = "documents";

    /** The folder, in a document's folder, that holds its tiles and thumbnail. */
    public static final String TILES_FOLDER = "tiles";

    private java.awt.Dimension imageSize;
    private java.awt.Dimension originalSize;
    private int tileRows;
    private int margin;
    private double skew;
    private int rotation;
    private String type = "";

    /**
     * The name of the picture's file of the mode's part: the name (without its extension when replace) with
     * "_" and the part ("pano_thumb"); the name alone for a view's layer.
     */
    public static String fileName(Mode2 mode, String name, boolean replace) {
        String base = replace && name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        return mode.getPart().isEmpty() ? base : base + "_" + mode.getPart();
    }

    /** The file of the tile at the row and column (from the top left) in the tiles' folder: prefix, name, part, row, column, post. */
    public static Path tilePath(int row, int column, Path tilesPath, String prefix, String post, String name, Mode2 mode) {
        return tilesPath.resolve((prefix == null ? "" : prefix) + fileName(mode, name, true) + "_" + row + "_" + column
                + (post == null ? "" : post));
    }

    /** The tiles' folder of the picture's document: documents/name/tiles beside the picture. */
    Path tilesFolder() {
        String name = source.getFileName().toString();
        return source.resolveSibling(DOCUMENTS_FOLDER).resolve(name).resolve(TILES_FOLDER);
    }

    /** The file of the mode's image: the thumbnail in the tiles' folder, else the layer's file. */
    Path fileOf(Mode2 mode) {
        if (source != null && mode.equals(Mode2.THUMBNAIL)) {
            String name = source.getFileName().toString();
            return tilesFolder().resolve(FileTypes.forFile(source.toFile()).withExtension(fileName(mode, name, true), true));
        }
        return layerFile(mode);
    }

    /** The cached image of the mode: the picture's layer, its full image or its thumbnail (read when first used). */
    public app.image.Buffer2 getBuffer(Mode2 mode) {
        Path file = fileOf(mode);
        return file == null ? app.image.Buffer2.getDefault() : app.image.CacheManager.defaultStore.loadPath(file);
    }

    /** The size of the picture as tiled (after its resize to whole tiles). */
    public void setImageSize(java.awt.Dimension imageSize) {
        this.imageSize = imageSize == null ? null : new java.awt.Dimension(imageSize);
    }

    public java.awt.Dimension getImageSize() {
        return imageSize;
    }

    /** The size of the picture's file before it was tiled. */
    public void setOriginalSize(java.awt.Dimension originalSize) {
        this.originalSize = originalSize == null ? null : new java.awt.Dimension(originalSize);
    }

    /** The tiles across the tiled picture (twice the tiles down it). */
    public void setTileRows(int tileRows) {
        this.tileRows = tileRows;
    }

    public int getTileRows() {
        return tileRows;
    }

    /** The pixels each tile takes from its neighbours on every side. */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setSkew(double skew) {
        this.skew = skew;
    }

    /** How the picture is turned, in degrees. */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The kind of tiling the picture's tiles come from. */
    public void setType(String type) {
        this.type = type == null ? "" : type;
    }
}
