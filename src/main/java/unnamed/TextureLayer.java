package unnamed;

import Registry2.NotNull;

import app.image.Buffer2;
import app.image.CacheManager;
import app.image.ImageSource2;
import app.image.ImageSourceType;
import app.image.TextureNode;
import geom.Color3f2;
import geom.DoublePoint;
import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class TextureLayer extends BranchGroup {
    private static final boolean DEBUG_FLAG = false;
    
    // Rendering constants
    private static final float HALF_SCALE = 0.5f;
    public static final int GRID_SIZE = 50;
    private static final double WORLD_SCALE = 500.0;
    private static final double WORLD_EXTENT = 500.0;
    
    // Scale step values
    public static final double[] SCALE_STEPS = {
        1.0, 0.5, 0.1, 0.05, 0.01, 0.005, 0.001
    };

    private static final Color3f2[] DEFAULT_COLORS = {
        new Color3f2(1.0f, 1.0f, 1.0f), new Color3f2(1.0f, 1.0f, 1.0f),
        new Color3f2(1.0f, 1.0f, 1.0f), new Color3f2(1.0f, 1.0f, 1.0f),
        new Color3f2(1.0f, 1.0f, 1.0f), new Color3f2(1.0f, 1.0f, 1.0f),
        new Color3f2(1.0f, 1.0f, 1.0f)
    };

    private void configureTexture(Texture texture)
    {
        if (texture == null)
            return;

        texture.setBoundaryModeS(2);
        texture.setBoundaryModeT(2);
        texture.setMagFilter(1);
    }
    private Document3 source;
    private String layerName;
    private boolean invert;
    private boolean useMask;
    private boolean visible;
    private boolean useAltImage;
    private List<Vector32> points;
    private double extent;
    private double height;
    private ImageSource2 mainImage;
    private ImageSource2 secondaryImage;
    private TextureNode primaryTexture;
    private TextureNode secondaryTexture;
    private TransformGroup transformGroup;
    private Switch modelSwitch;
    private Switch layerSwitch;
    private ShaderAppearance shaderAppearance;
    private Appearance appearance;
    private List<Sample> features;
    private boolean loaded = true;
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] strings = new String[19];
        int count = 0;
        String data = "L_F@}eB`D\023@v$H/VZ@|e\021K\177pmA\000\177Pq}}_\037vFg\002\007`VU_|1u\021K\177pmA\000\177Pq}}_\037vFg\001\004Mqpg\005Ib|bM\005|SR@|\005Ib|bM\005\177_ZBm\004Mqpg\006\177_ZBm6";
        int dataLength = data.length();
        char chunkLength = '\u0014';
        int pos = -1;
        while (true) {
            String chunk = data.substring(++pos, pos + chunkLength);
            strings[count++] = decodeChunk(chunk, 112);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "\000 %=\022j:\023$)7\0214\000\017\022>\177\000/\016\002\002 `\0119\030~\0214\000\017\022>\177\000/\016\002\002 `\0119\030}\006\000 %=\022I\0243 9?\002\032=\037;l?\011[7P)%?\003\032\014$*4'\023H6<.56\024\013\000 %=\022j:\023$)7\007\037)* \003N\011";
        dataLength = data.length();
        chunkLength = '\u000b';
        pos = -1;
        while (true) {
            String chunk = data.substring(++pos, pos + chunkLength);
            strings[count++] = decodeChunk(chunk, 15);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public TextureLayer() {
        this.source = null;
        this.layerName = "";
        this.invert = false;
        this.points = null;
        this.primaryTexture = null;
        this.secondaryTexture = null;
        this.transformGroup = null;
        this.modelSwitch = null;
        this.layerSwitch = null;
        this.shaderAppearance = null;
        this.appearance = null;
        this.useMask = false;
        this.visible = true;
        this.useAltImage = false;
        this.features = null;
        Switch sw = new Switch();
        this.modelSwitch = sw;
        sw.setCapability(18);
        sw.setCapability(13);
        addBlankChildren(sw, 2);
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        group.setCapability(17);
        group.setCapability(12);
        group.setCapability(13);
        group.setCapability(14);
        group.setCapability(3);
        group.setCapability(4);
        group.setUserData(TextureLayer.STRINGS[16]);
        group.addChild(sw);
        addChild(group);
        Switch layers = new Switch();
        this.layerSwitch = layers;
        layers.setCapability(18);
        layers.setCapability(13);
        layers.addChild(null);
        layers.addChild(null);
        this.transformGroup = new TransformGroup();
        this.transformGroup.setCapability(17);
        this.transformGroup.setCapability(18);
        this.transformGroup.setCapability(12);
        this.transformGroup.setCapability(13);
        this.transformGroup.addChild(layers);
        addChild(this.transformGroup);
        Shader factory = Shader.forName(TextureLayer.STRINGS[10]);
        this.shaderAppearance = factory.create((Canvas3D)null);
        factory.setValue(this.shaderAppearance, TextureLayer.STRINGS[6], Float.valueOf(HALF_SCALE));
        factory.setValue(this.shaderAppearance, TextureLayer.STRINGS[2], Float.valueOf(0.05f));
        factory.setValue(this.shaderAppearance, TextureLayer.STRINGS[18], Float.valueOf(-60.0f));
        this.appearance = new Appearance();
        Appearance app = this.appearance;
        app.setCapability(0);
        app.setCapability(1);
        app.setCapability(14);
        app.setCapability(15);
        app.setCapability(8);
        app.setCapability(9);
        app.setCapability(16);
        app.setCapability(17);
        app.setCapability(18);
        app.setCapability(19);
        app.setCapability(12);
        app.setCapability(13);
        app.setCapability(10);
        app.setCapability(11);
        app.setCapability(6);
        app.setCapability(7);
        app.setCapability(2);
        app.setCapability(3);
        PolygonAttributes attributes = new PolygonAttributes();
        attributes.setPolygonMode(2);
        attributes.setCullFace(0);
        attributes.setBackFaceNormalFlip(true);
        this.appearance.setPolygonAttributes(attributes);
        TextureAttributes ta = new TextureAttributes();
        ta.setPerspectiveCorrectionMode(1);
        this.appearance.setTextureAttributes(ta);
        this.source = null;
        this.layerName = "";
        this.invert = false;
        this.useMask = false;
        this.visible = true;
        this.useAltImage = false;
        this.loaded = false;
        this.points = null;
        this.primaryTexture = null;
        this.secondaryTexture = null;
        this.modelSwitch.setWhichChild(1);
        this.layerSwitch.setWhichChild(1);
    }

    public void updateState(Document3 source, String layerName, boolean visible, boolean useMask, boolean useAltImage, boolean invert) {
        if (this.source != source || !this.layerName.equals(layerName) || this.invert != invert) {
            loadState(source, layerName, visible, useMask, useAltImage, invert);
            return;
        }
        boolean visibilityChanged = this.visible != visible;
        boolean grayChanged = this.useMask != useMask;
        boolean altChanged = this.useAltImage != useAltImage;
        this.visible = visible;
        this.useMask = useMask;
        this.useAltImage = useAltImage;
        if (grayChanged || altChanged) {
            this.primaryTexture = this.mainImage != null ? buildTexture(this.mainImage, this.useMask, true, grayChanged) : null;
            if (this.source != null) {
                String currentLayer = this.layerName;
                boolean matches;
                switch (currentLayer.hashCode()) {
                    case 2030823:
                        matches = currentLayer.equals(TextureLayer.STRINGS[9]);
                        break;
                    case 67167753:
                        matches = currentLayer.equals(TextureLayer.STRINGS[5]);
                        break;
                    default:
                        matches = false;
                        break;
                }
                if (matches) {
                    int region = layerName.equals(TextureLayer.STRINGS[7]) ? 1 : 2;
                    RegionInfo info = this.source.getRegion(region);
                    Constraints constraints = this.source.getConstraints(region);
                    if (this.secondaryImage != null && this.mainImage != null && this.getSecondaryImage().isValid() && this.getPrimaryImage().isValid()) {
                        this.secondaryTexture = this.buildColoredTexture(constraints, info.scale, region, HALF_SCALE, (float) AppSettings.unitStep);
                    }
                }
            }
        }
        if (visibilityChanged || grayChanged || altChanged) {
            TextureNode selectedTexture = this.useAltImage ? this.secondaryTexture : this.primaryTexture;
            Shader.forName(TextureLayer.STRINGS[14]);
            Texture texture = null;
            if (this.visible && selectedTexture != null) {
                texture = selectedTexture.getTexture();
            }
            if (texture != null) {
                this.configureTexture(texture);
            }
            this.appearance.setTexture(texture);
        }
    }

    public void setState(Document3 source, String layerName, boolean visible, boolean useMask, boolean useAltImage, boolean invert) {
        this.loadState(source, layerName, visible, useMask, useAltImage, invert);
    }

    private static TextureNode buildTexture(@NotNull ImageSource2 imageSource, boolean toGray, boolean applyBlur, boolean applyGray) {
        Buffer2 buffer = CacheManager.defaultStore.loadBuffer(imageSource);
        if (!buffer.isValid()) {
            return null;
        }
        BufferedImage image = buffer.getImage();
        if (image == null) {
            return null;
        }
        Object result = null;
        BufferedImage processed = applyBlur ? ImageUtils.blur(image, 5, applyGray) : (applyGray ? ImageUtils.toGray(image) : image);
        if (toGray) {
            ImageUtils.drawHistogram(processed, Histogram.findCenteredRange(Histogram.fromImage(processed), 0.05, 50));
        }
        return CacheManager.defaultStore.wrapTexture(ImageSource2.fromImage(processed));
    }

    private TextureNode buildColoredTexture(Constraints constraints, double scale, int region, float threshold, float step) {
        Buffer2 buffer = this.getPrimaryImage();
        Buffer2 secBuffer = this.getSecondaryImage();
        if (!secBuffer.isValid() && !this.useMask) {
            CacheManager.defaultStore.loadBuffer(buffer);
        }
        double px = scale / secBuffer.getScale();
        int alpha = 0xFF;
        
        boolean useBlur = true;
        BufferedImage img = buffer.getImage();
        if (img == null) {
            return null;
        }
        BufferedImage cloned = useBlur ? ImageUtils.blur(img, 1, true) : ImageUtils.toGray(img);
        if (cloned == null) {
            return null;
        }
        if (this.useMask) {
            ImageUtils.drawHistogram(cloned, Histogram.findCenteredRange(Histogram.fromImage(cloned), 0.05, 50));
        }
        BufferedImage mask = secBuffer.getImage();
        if (mask != null) {
            int mw = mask.getWidth();
            int mh = mask.getHeight();
            int cw = cloned.getWidth();
            int ch = cloned.getHeight();
            int x = 0;
            while (x < mw) {
                int cx = Math.min(Math.round((float) x * (float) cw / (float) mw), cw - 1);
                int y = 0;
                while (y < mh) {
                    int cy = Math.min(Math.round((float) y * (float) ch / (float) mh), ch - 1);
                    Vector32 point = Projector.project(mask, constraints, px, x, y);
                    if (point != null) {
                        double sample = this.source.evaluate(point, region);
                        if (sample != Double.POSITIVE_INFINITY) {
                            Color color = AppSettings.view.colorFor((float) sample);
                            if (sample > (double) step) {
                                cloned.setRGB(cx, cy, (alpha << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | (color.getBlue()));
                            } else if (sample < (double) (-step)) {
                                cloned.setRGB(cx, cy, (alpha << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | (color.getBlue()));
                            }
                        }
                    }
                    y++;
                }
                x++;
            }
        }
        return CacheManager.defaultStore.wrapTexture(ImageSource2.fromImage(cloned));
    }

    private void resetChild(Switch container, int index) {
        if (container == null) {
            return;
        }
        if (index >= container.numChildren()) {
            return;
        }
        BranchGroup group = new BranchGroup();
        group.setPickable(false);
        group.setCapability(17);
        group.setCapability(12);
        group.setCapability(13);
        group.setCapability(14);
        group.setCapability(3);
        group.setCapability(4);
        container.setChild(group, index);
    }

    private void addBlankChildren(Switch container, int count) {
        if (container == null) {
            return;
        }
        int i = 0;
        while (i < count) {
            BranchGroup group = new BranchGroup();
            group.setPickable(false);
            group.setCapability(17);
            group.setCapability(12);
            group.setCapability(13);
            group.setCapability(14);
            group.setCapability(3);
            group.setCapability(4);
            container.addChild(group);
            i++;
        }
    }

    @SneakyThrows
    private void loadState(Document3 source, String layerName, boolean visible, boolean useMask, boolean useAltImage, boolean invert) {
        this.source = source;
        this.layerName = layerName;
        this.invert = invert;
        this.useMask = useMask;
        this.visible = visible;
        this.useAltImage = useAltImage;
        this.loaded = false;
        this.points = null;
        this.primaryTexture = null;
        this.secondaryImage = null;
        this.mainImage = null;
        this.features = null;
        if (this.source != null) {
            this.features = new ArrayList<Sample>();
            int[] regions = new int[]{1, 2};
            int index = 0;
            while (index < regions.length) {
                int r = regions[index];
                RegionInfo info = this.source.getRegion(r);
                if (info != null) {
                    String path = info.imagePath;
                    BufferedImage texImg = null;
                    try {
                        texImg = path != null ? CacheManager.defaultStore.loadBuffer(Paths.get(path)).getImage() : null;
                    }
                    catch (Exception failure) {
                        Log.logger.error(TextureLayer.STRINGS[0] + path);
                    }
                    String maskPath = info.maskPath;
                    BufferedImage maskImg = null;
                    try {
                        maskImg = maskPath != null ? CacheManager.defaultStore.loadBuffer(Paths.get(maskPath)).getImage() : null;
                    }
                    catch (Exception failure) {
                        Log.logger.error(TextureLayer.STRINGS[15] + maskPath);
                    }
                    if (texImg != null && maskImg != null) {
                        int width = texImg.getWidth();
                        double pixelSize = info.scale / (double) width;
                        List<Sample> detected = ShapeDetector.sampleImagePoints(texImg, maskImg, this.source.getConstraints(r), pixelSize);
                        if (!CollectionUtils.isEmpty(detected)) {
                            List hits = new ArrayList<>();
                            Iterator<Sample> sampleIt = detected.iterator();
                            while (sampleIt.hasNext()) {
                                Sample current = sampleIt.next();
                                Hit hit = new HitImpl(current);
                                hit.setLocation(Location.create(current.getPosition(), this.source.getLocation()));
                                hits.add(hit);
                            }
                            this.features.addAll(hits);
                        }
                    }
                }
                ++index;
            }
            String lyr = this.layerName;
            boolean regionLayer;
            switch (lyr.hashCode()) {
                case 2030823:
                    if (!lyr.equals(TextureLayer.STRINGS[4])) {
                        return;
                    }
                    regionLayer = true;
                    break;
                case 67167753:
                    if (!lyr.equals(TextureLayer.STRINGS[7])) {
                        return;
                    }
                    regionLayer = true;
                    break;
                case 1771589183:
                    if (!lyr.equals(TextureLayer.STRINGS[13])) {
                        return;
                    }
                    regionLayer = false;
                    break;
                case 1771589184:
                    if (!lyr.equals(TextureLayer.STRINGS[12])) {
                        return;
                    }
                    regionLayer = false;
                    break;
                default:
                    return;
            }
            if (regionLayer) {
                int regionIndex = layerName.equals(TextureLayer.STRINGS[7]) ? 1 : 2;
                RegionInfo info = this.source.getRegion(regionIndex);
                if (info == null) {
                    return;
                }
                this.points = info.points;
                this.extent = info.scale;
                this.height = info.height;
                String mainPath = info.imagePath;
                if (mainPath != null) {
                    this.secondaryImage = ImageSource2.of(ImageSourceType.GENERIC, Paths.get(mainPath));
                }
                String maskPath = info.maskPath;
                if (maskPath != null) {
                    this.mainImage = ImageSource2.of(ImageSourceType.GENERIC, Paths.get(maskPath));
                }
                this.primaryTexture = this.mainImage != null ? TextureLayer.buildTexture(this.mainImage, this.useMask, true, true) : null;
                float threshold = (float) AppSettings.unitStep;
                Constraints constraints = this.source.getConstraints(regionIndex);
                this.secondaryTexture = null;
                if (this.secondaryImage != null && this.mainImage != null && this.getSecondaryImage().isValid() && this.getPrimaryImage().isValid()) {
                    this.secondaryTexture = this.buildColoredTexture(constraints, info.scale, regionIndex, HALF_SCALE, threshold);
                }
                if (this.visible) {
                    TextureNode textureNode = this.useAltImage ? this.secondaryTexture : this.primaryTexture;
                    Texture texture = null;
                    if (textureNode != null) {
                        texture = textureNode.getTexture();
                    }
                    if (texture != null) {
                        this.configureTexture(texture);
                    }
                    this.appearance.setTexture(texture);
                }
                Constraints frame = OrientationHelper.computeForKey(this.source, this.layerName, this.invert);
                Vector3 center = frame != null ? new Vector3(frame.getCenter()) : null;
                if (center == null) {
                    return;
                }
                Transform3D transform = new Transform3D();
                List<Point3f> list = new ArrayList<>();
                transform.set(new Vector3(-WORLD_EXTENT * center.x, -WORLD_EXTENT * center.y, -WORLD_EXTENT * center.z));
                Iterator<Vector32> iterator = this.points.iterator();
                while (iterator.hasNext()) {
                    Vector32 v2 = iterator.next();
                    Vector32 v = new Vector32(v2);
                    transform.transform(v);
                    list.add(new Point3f(v));
                }
                Shape3D shape = ShapeBuilder.build(list, info.size, this.appearance, false);
                BranchGroup group = new BranchGroup();
                group.setPickable(true);
                group.setCapability(17);
                group.setCapability(12);
                group.setCapability(13);
                group.setCapability(14);
                group.setCapability(3);
                group.setCapability(4);
                group.addChild(shape);
                this.modelSwitch.setChild(group, 1);
                this.modelSwitch.setWhichChild(1);
                this.loaded = true;
                return;
            }
            Transform3D transform2 = new Transform3D();
            Constraints constraints3 = OrientationHelper.computeForKey(this.source, this.layerName, this.invert);
            Vector3 center2 = constraints3 != null ? new Vector3(constraints3.getCenter()) : null;
            if (center2 == null) {
                return;
            }
            transform2.set(new Vector3(-WORLD_EXTENT * center2.x, -WORLD_EXTENT * center2.y, -WORLD_EXTENT * center2.z));
            this.transformGroup.setTransform(transform2);
            if (!CollectionUtils.isEmpty(this.features)) {
                PointCloudGroup pointGroup = new PointCloudGroup(this.features, this.getPalette());
                this.layerSwitch.setChild(pointGroup, 1);
            }
            this.loaded = true;
            this.modelSwitch.setWhichChild(0);
            return;
        }
        this.resetChild(this.modelSwitch, 1);
        this.resetChild(this.layerSwitch, 1);
    }

    private Buffer2 getPrimaryImage() {
        if (this.mainImage == null) {
            return null;
        }
        return CacheManager.defaultStore.loadBuffer(this.mainImage);
    }

    private Buffer2 getSecondaryImage() {
        if (this.secondaryImage == null) {
            return null;
        }
        return CacheManager.defaultStore.loadBuffer(this.secondaryImage);
    }

    public Location getPalette() {
        return this.source != null ? this.source.getLocation() : null;
    }

    public double getDistance(@NotNull Constraint axis, double pixelSize) {
        Constraints constraints = OrientationHelper.computeForKey(this.source, this.layerName, this.invert);
        if (constraints == null) {
            return 0.0;
        }
        DoublePoint a = axis.project(constraints.pointAt(0.0f, 0.0f, 0.0f));
        DoublePoint b = axis.project(constraints.offsetBy(pixelSize, 0.0, 0.0));
        return a.distance(b);
    }

    public PropertyBag pick(@NotNull Constraint constraint, int screenX, int screenY) {
        PropertyBag bag = new PropertyBag();
        bag.put(TextureLayer.STRINGS[11], false);
        String layer = this.layerName;
        switch (layer.hashCode()) {
            case 1771589183: {
                if (layer.equals(TextureLayer.STRINGS[1])) return bag;
                break;
            }
            case 1771589184: {
                if (layer.equals(TextureLayer.STRINGS[3])) return bag;
                break;
            }
            default:
                break;
        }
        if (this.source == null) {
            return bag;
        }
        Buffer2 img = this.getSecondaryImage();
        if (img == null || !img.isValid()) return bag;
        BufferedImage buffered = img.getImage();
        if (buffered == null) {
            return bag;
        }
        Constraints frame = OrientationHelper.computeForKey(this.source, this.layerName, this.invert);
        if (frame == null) {
            return bag;
        }
        double pixelSize = this.extent / (double) buffered.getWidth();
        Vector32 clicked = constraint.unproject(screenX, screenY);
        Vector32 local = VectorMath.project(clicked, frame.getOrigin(), frame.getNormal(), false);
        Vector32 world = frame.toWorld(local.x, local.y, local.z);
        double planeX = world.x + 0.5 * this.extent;
        double planeY = 0.5 * this.height - world.y;
        ArrayList<Vector32> candidates = new ArrayList<Vector32>();
        for (int iy = -2; iy <= 2; iy++) {
            for (int x = -2; x <= 2; x++) {
                double offset = pixelSize;
                int pixelY = (int) Math.round(planeY / offset) + iy;
                int pixelX = (int) Math.round(planeX / offset) + x;
                Vector32 sample = Projector.project(buffered, frame, offset, pixelX, pixelY);
                if (sample != null) {
                    candidates.add(sample);
                }
            }
        }
        Vector3 camSource = new Vector3();
        Vector32 camTarget = new Vector32();
        constraint.computeRay(camSource, camTarget, new Vector3(), null);
        Vector32 nearest = null;
        boolean hit = false;
        if (candidates.size() != 0) {
            nearest = Grouper.nearest(candidates, this.source.getLocation(), new Vector32(camTarget), clicked, null);
        }
        hit = nearest != null;
        bag.put(TextureLayer.STRINGS[8], nearest);
        bag.put(TextureLayer.STRINGS[17], hit);
        return bag;
    }
}
