/*
 * Turns an image node (Buffer2) into a Java 3D Texture. The node is fetched or created from the
 * store by the IntRect's source, and this object registers as its listener. load reads the node's
 * image into a Texture2D and converts unsupported image types to RGBA. textureFor gives each
 * Canvas3D its own clone of the loaded texture; the clones are kept per canvas and dropped
 * whenever applyTexture installs a different texture. Validity, size, type, handle and source are
 * taken from the node.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.ImageComponent3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Texture2D;
import org.jogamp.java3d.Texture3D;

import Registry2.NotNull;
import Registry2.Nullable;
import unnamed.CollectionUtils;
import unnamed.ImageUtils;

public class TextureNode extends ImageEvent<Texture> implements ImageListener<BufferedImage> {

    @NotNull
    private final Buffer2 node;

    public static BufferedImage placeholder;

    /**
     * Per-canvas clones. The synchronized wrapper serializes computeIfAbsent against clear.
     */
    private final Map<Canvas3D, Texture> cache;

    @Override
    public TextureNode addListener(ImageListener<? super Texture> imageListener) {
        return (TextureNode) super.addListener(imageListener);
    }

    protected static TextureNode create(ImageCache store, @NotNull IntRect src) {
        // A null src throws NullPointerException with strings[1] as the message.
        Objects.requireNonNull(src, strings[1]);

        return new TextureNode(src, store);
    }

    private TextureNode(IntRect src, ImageCache store) {
        super(Texture.class, store);
        cache = Collections.synchronizedMap(new HashMap<>());
        // The store must return an image node, or construction fails with NullPointerException.
        node = Objects.requireNonNull(store.getOrCreateImage(src.source));
        getNode().addListener((ImageListener) this);
    }

    public Texture textureFor(Canvas3D ctx) {
        // Returns null until a value is loaded; this call never starts a load.
        if (!isLoaded()) return null;

        // Each canvas gets one clone, made on its first request and reused afterwards.
        return cache.computeIfAbsent(ctx, c -> copyTexture());
    }

    @Override
    protected void applyTexture(Texture texture) {
        Texture prev = peekValue();

        super.applyTexture(texture);
        // The comparison is by reference, so re-applying the same texture object keeps the
        // existing clones.
        if (prev != texture)
            cache.clear();
    }

    private Texture copyTexture() {
        // Relies on the isLoaded check in textureFor. The boundary modes and filters are then set
        // on the clone from the current texture.
        Texture copy = (Texture) peekValue().cloneNodeComponent(false);

        copy.setBoundaryModeS(peekValue().getBoundaryModeS());
        copy.setBoundaryModeT(peekValue().getBoundaryModeT());

        copy.setMagFilter(peekValue().getMagFilter());
        copy.setMinFilter(peekValue().getMinFilter());

        return copy;
    }


    @Override
    public synchronized void setLive(boolean live) {
        // The node's liveness is set before this object's own.
        if (getNode() != null)
            getNode().setLive(live);

        super.setLive(live);
    }

    @Override
    protected <G> boolean sameAs(ImageEvent<G> image) {
        if (image instanceof TextureNode) {
            TextureNode from = (TextureNode) image;

            // Without a node, only the same object counts as equal.
            if (getNode() == null) return this == from;
            return getNode().sameAs(from.getNode());
        }

        return false;
    }

    @Override
    public long measure(boolean copy) {
        // A copy reports 0; otherwise the node's size is reported as this texture's size.
        if (copy) return 0;
        return getNode().measure(false);
    }

    @NotNull
    public Buffer2 getNode() {
        return node;
    }

    @Override
    public boolean isValid() {
        return getNode().isValid();
    }

    @Override
    protected Texture load() throws IOException {
        // Re-registers as the node's listener before taking its image.
        return makeTexture(getNode().addListener((ImageListener)this).loadValue());
    }

    private static Texture makeTexture(BufferedImage im) {
        if (im == null)
            return defaultTexture();

        int format = formatFor(im.getType());
        // For example, TYPE_INT_ARGB_PRE is not listed in formatFor, so it gets -1, is converted
        // with ImageUtils.toRgba, and is then stored as RGBA.
        if (format == -1) {
            format = Texture.RGBA;
            im = ImageUtils.toRgba(im);
        }

        Texture2D texture = new Texture2D(Texture2D.BASE_LEVEL, format, im.getWidth(), im.getHeight(), 0);
        texture.setImage(0, new ImageComponent2D(format, im, false, false));
        return texture;
    }

    /**
     * A null or empty array yields the default texture. The first frame's type, width and height
     * apply to the whole volume, and its depth is the frame count. Unlike the 2D path, an
     * unsupported type returns null and is not converted.
     */
    public static Texture makeTexture3D(@Nullable BufferedImage[] frames) {
        if (CollectionUtils.isEmpty(frames))
            return defaultTexture();

        BufferedImage firstFrame = frames[0];
        int format = formatFor(firstFrame.getType());
        if (format == -1)
            return null;

        Texture3D texture = new Texture3D(Texture3D.BASE_LEVEL, format, firstFrame.getWidth(), firstFrame.getHeight(), frames.length);
        texture.setImage(0, new ImageComponent3D(format, frames, false, false));
        return texture;
    }

    /**
     * INT_RGB, INT_ARGB, 3BYTE_BGR and BYTE_INDEXED map to RGBA, and USHORT_GRAY maps to
     * LUMINANCE_ALPHA. Any other type gives -1, which callers treat as unsupported.
     */
    public static int formatFor(int imageType) {
        int result;

        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_3BYTE_BGR:
                result = Texture.RGBA;
                break;

            case BufferedImage.TYPE_USHORT_GRAY:
                result = Texture.LUMINANCE_ALPHA;
                break;

            case BufferedImage.TYPE_BYTE_INDEXED:
                result = Texture.RGBA;
                break;

            default:
                result = -1;
        }
        return result;
    }

    @Override
    protected void detach() {
        // Stops receiving the node's events.
        getNode().removeListener((ImageListener) this);
    }

    @Override
    public String toString() {
        return strings[2] + super.toString() + strings[0] + getNode();
    }

    public static TextureNode getDefault() {
        return ResourceInitializer.instance;
    }

    /** The texture, loaded if not yet (null when it cannot be loaded). */
    public Texture getTexture() {
        return getValue();
    }

    public static Texture defaultTexture() {
        return getDefault().getValue();
    }

    public static TextureNode getCurrent() {
        // Looks up the texture in the shared defaultStore for whichever image Buffer2.current()
        // returns.
        return CacheManager.defaultStore.textureFromImage(Buffer2.current());
    }

    public static Texture currentTexture() {
        return getCurrent().getValue();
    }

    public long getHandle() {
        return getNode().getHandle();
    }

    @Override
    public boolean accepts(ImageEvent<? extends BufferedImage> node) {
        // Image events are accepted only while this texture is live.
        return isLive();
    }

    @Override
    public IntRect getSource() {
        return IntRect.of(getNode().getSource());
    }

    @Override
    public SourceType getType() {
        return getNode().getType();
    }

    private static final String[] strings;

    static {
        // decodes the packed strings; each part's length follows the previous part
        String[] ss = new String[3];
        // Each part's characters are XORed with 16 ^ mask, where the mask cycles through seven
        // values. The first part has length 6, each later length comes from the character after
        // the previous part, and the loop stops at the end of the string.
        int n = 0;
        String s = "\001.(d6^\023u-\"\177.\014W\001#?r{\027A\001&/g7\010u-\"\177.\014W\001";
        int length = s.length();
        int partLength = 6;
        int position = -1;
        while (true) {
            position++;
            char[] chars = s.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
                index++;
            } while (index < chars.length);
            ss[n++] = new String(chars).intern();
            position += partLength;
            if (position >= length)
                break;
            partLength = s.charAt(position);
        }
        strings = ss;
    }
}
