/*
 * Builds a Java 3D branch group that holds one point-cloud shape whose shader appearance is driven
 * through named parameters. The static initializer fills a string table, takes the parameter names
 * and public keys from it, creates the shared point attributes, registers applyPointSettings with
 * DialogRegistry and looks up the Shader that makes every appearance. Each instance makes its own
 * ShaderAppearance, binds handles for its parameters and hangs a single Shape3D. Geometry then
 * arrives through applyData, either from a PointData or built from a list of samples. The static
 * setters change size and antialiasing on the one PointAttributes that every appearance made by
 * createAppearance shares.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import geom.Color3f2;
import geom.Size;
import geom.Point4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudGroup extends BranchGroup {
    private static final float DEFAULT_POINT_SIZE = 1.0f;
    
    private static final boolean DEFAULT_ANTIALIAS = false;

    protected static final PointAttributes bgPointAttributes;
    
    protected static final PointAttributes lightPointAttributes;
    
    protected static final PointAttributes selectedPointAttributes;
    
    /**
     * Only this set of attributes goes into the appearances made here, so a change through the
     * static setters reaches every such point cloud at once.
     */
    protected static final PointAttributes pointAttributes;

    static {
        // The table has 29 slots, filled in order by the entries of both segments.
        String[] constants = new String[29];
        int index = 0;
        // After the first entry, each entry is stored as one length char followed by that many
        // encoded chars; the first entry's length is the initial value of c.
        String data = "\022`m-Zq\017I^l%Y`(\013av(pf\004\022~-(Rr\012\022bw?\025\027aj\"Cw\007\010{gbSq\033\025k`-Cq\017\012\025km(Rf&\010jf\014\017op\036Rr\016\025km/R\020\027aj\"Cw\007\010{gbPf\004\022~,7aj\"C4\030\016tflVz\017G}n#X`\003\016`dlXrK\023fflG{\002\011z#/[{\036\003}\007\002`b.[q\017\021\027aj\"Cw\007\010{gb[q\014\006mz\010\021gf;G{\031\023\007\010he?R`2\012\005|j+_`\005\002}p\011\027aj\"CG\002\035k\006\027aj\"Cg\023\027aj\"Cw\007\010{gbBg\016\025Jb8V\007\021gp%Ux\016\017\027aj\"Cw\007\010{gbCm\033\002\010\004am8Eu\030\023\011\004ao#EY\004\003k\010\027g`'Vv\007\002\020\027aj\"Cw\007\010{gbD`\012\023k\011\027aj\"CG\002\035k\007\010he?R`1\005\024mb R\012\027aj\"CW\007\010{g\017\027aj\"Cw\007\010{gbYu\006\002\013\017gd$[}\014\017zf(\007\010~b/^`\022\005\006bs$V";
        int length2 = data.length();
        char c = ' ';
        int i = -1;
        int key = 68;
        int phase = -1;
        while (true) {
            // ++i runs before i + c is read. For example, with i = -1 and c = ' ', the first entry
            // spans chars 0 to 31.
            String item = data.substring(++i, i + c);
            // each entry is xor-decoded with the segment key and a repeating 7-value pattern
            char[] chars = item.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                // The key is fixed for a segment and the mask cycles with the char's position
                // inside the entry, so every entry starts again at mask 35.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            constants[index++] = new String(chars).intern();
            // This leaves i on the next entry's length char; with i = -1 and c = 32 it becomes 32.
            i += c;
            if (i < length2) {
                c = data.charAt(i);
                continue;
            }
            // A phase of 0 means the second segment has just run out, so decoding ends; otherwise
            // the loop switches to that segment.
            if (phase == 0) {
                break;
            }
            // The second segment has its own key and first length, and it continues filling the
            // same table after the last slot of the first.
            data = "E;5y\025!UT;\003s\016*O`1!p\003";
            length2 = data.length();
            c = '\u0013';
            i = -1;
            key = 20;
            phase = 0;
        }
        STRING_TABLE = constants;
        // Each key is a fixed slot of the table, so the public keys depend on the order in which
        // entries are stored.
        userDataKey = constants[13];
        stateKey = constants[19];
        deprecatedKey = constants[1];
        nameKey = constants[24];
        legacyKey = constants[7];
        defaultKey = constants[0];
        typeKey = constants[15];
        groupKey = constants[4];
        bgPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, false);
        lightPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, false);
        selectedPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, false);
        pointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, false);
        pointAttributes.setCapability(1);
        pointAttributes.setCapability(3);
        // DialogRegistry gets applyPointSettings to call with itself, together with a status
        // message taken from the table.
        DialogRegistry.register(PointCloudGroup::applyPointSettings, new StatusMessage(constants[5]));
        
        // Every constructor and parameter setter goes through this factory, and the static block
        // sets it before any instance can exist.
        appearanceFactory = Shader.forName(constants[12]);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * The flag is stored on the instance and written to the shader as 1 or 0, so a reader sees
     * both agree.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[6], this.enabled ? 1.0f : 0.0f);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Bounds2 getSceneState() {
        return this.sceneState;
    }

    @Override
    public void detach() {
        // Calling cancel(false) lets a task that has already started finish, but it keeps a queued
        // one from running.
        super.detach();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(false);
        }
    }

    private static ShaderAppearance createAppearance() {
        // The appearance is created with no canvas and then gets the shared point attributes.
        final ShaderAppearance appearance = PointCloudGroup.appearanceFactory.create((Canvas3D) null);
        appearance.setPointAttributes(PointCloudGroup.pointAttributes);
        return appearance;
    }

    /**
     * The appearance must exist before the handles are made, because each handle binds to it by
     * parameter name.
     */
    public PointCloudGroup() {
        this.appearance = createAppearance();
        this.index = 0;
        this.setPickable(false);
        this.setCapability(17);
        setUserData(STRING_TABLE[23]);
        this.sizeHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[20], Float.class);
        final Logger2[] markers = Grouper.getMarkers();
        this.positionHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[8], Size.class);
        this.yHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[9], Float.class);
        this.zHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[21], Float.class);
        this.alphaHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[27], Float.class);
        this.modeHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[2], Float.class);
        this.xHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[17], Integer.class);
        this.scaleHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[22], Float.class);
        // Three parameters start at 1 without keeping a handle; they can still be changed later
        // through setValue.
        PointCloudGroup.appearanceFactory.setValue(this.appearance, PointCloudGroup.STRING_TABLE[26], 1.0F);
        PointCloudGroup.appearanceFactory.setValue(this.appearance, PointCloudGroup.STRING_TABLE[10], 1.0F);
        PointCloudGroup.appearanceFactory.setValue(this.appearance, PointCloudGroup.STRING_TABLE[16], 1.0F);
        (this.shape = new Shape3D()).setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        if (Logger2.getCurrent() != null) {
            Grouper.setMarkers(new Logger2[5]);
        }
    }

    /**
     * With no reference point, any non-null point applies. With one, the point must lie strictly
     * higher: y 2 over a reference y of 1 is written, but y 1 is not, and then nothing is written
     * at all.
     */
    public boolean applyNode(final Color3f2 point) {
        final boolean applicable = PointCloudGroup.isAboveReference(point, this.referencePoint);
        // A null point is still written, as a flag of 0 and a zero Point4, which clears it. The
        // method then returns false even though it wrote.
        if (point == null || applicable) {
            final Point4 v = (point == null) ? new Point4() : new Point4(point.x, point.y, point.z, 0.0f);
            final boolean isNull = point == null;
            (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[3], isNull ? 0.0f : 1.0f);
            (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[28], v);
        }
        return applicable;
    }

    private static boolean isAboveReference(final Color3f2 point, final Point4 reference) {
        return point != null && (reference == null || point.getY() > reference.getY());
    }

    /**
     * Unlike setEnabled, the live flag here is stored without being written to the shader.
     */
    public PointCloudGroup(final PointData data, final boolean live) {
        this();
        this.enabled = live;
        this.sceneState = new Bounds2();
        if (data != null) {
            this.sceneState.setNode(data.node);
        }
        this.applyData(data);
        // New clouds start with the pickable shader parameter off.
        this.setPickable2(false);
    }

    /**
     * Null data resets the index to 0 and leaves the current geometry in place. Geometry that is
     * already set is not set again, and user data changes only together with geometry.
     */
    public void applyData(final PointData data) {
        final String userData = (data != null) ? data.getName() : null;
        this.index = ((data != null) ? data.index : 0);
        // This puts back the instance's own appearance, which undoes setAppearance, because the
        // handles stay bound to that appearance.
        this.shape.setAppearance(this.appearance);
        final Geometry geometry = (data != null) ? data.geometry : null;
        if (geometry != null) {
            if (this.shape.getGeometry() != geometry) {
                this.shape.setGeometry(geometry);
            }
            this.shape.setUserData(userData);
        }
    }

    public PointCloudGroup(final List<Sample> samples, final Location location) {
        this();
        this.sceneState = new Bounds2();
        // With null or empty samples, the scene state stays empty and the shape keeps no geometry.
        if (samples != null && !samples.isEmpty()) {
            this.sceneState.load(samples);
            this.loadList(samples, location);
        }
    }

    private void loadList(final List<Sample> samples, final Location location) {
        if (CollectionUtils.isEmpty(samples)) {
            return;
        }
        final PointData data = new PointData(samples.stream(), samples.size(), Handle.POINTS, false, false, 0xA);
        // Data that is not valid is dropped, so the shape keeps whatever geometry it had.
        if (data.isValid()) {
            this.applyData(data);
        }
    }

    /**
     * An appearance set here is not the one the parameter handles write to, and the next applyData
     * replaces it.
     */
    public void setAppearance(final Appearance appearance) {
        if (this.shape != null) {
            this.shape.setAppearance(appearance);
        }
    }

    public static void applyPointSettings(final DialogRegistry registry) {
        // Only the size comes from the registry; the current antialiasing setting is kept.
        final boolean antialias = PointCloudGroup.pointAttributes.getPointAntialiasingEnable();
        setPointConfig(registry.getPointSize(), antialias);
    }

    public static void setPointConfig(final float size, final boolean antialias) {
        setPointSize(size);
        setPointAntialias(antialias);
    }

    public static void setPointSize(final float size) {
        PointCloudGroup.pointAttributes.setPointSize(size);
    }

    public static void setPointAntialias(final boolean antialias) {
        PointCloudGroup.pointAttributes.setPointAntialiasingEnable(antialias);
    }

    public void updatePoint(final float radius, final boolean use3D, final double radiusModifier, final Color3f2 reference, final PropertyBag bag) {
    }

    public static boolean isPointAntialias() {
        return PointCloudGroup.pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return PointCloudGroup.pointAttributes;
    }

    /**
     * Each value goes to the handle of the same name; the arguments come in a different order from
     * the one in which the handles were made.
     */
    public void setPointParameters(final Size position, final float z, final float y, final float alpha, final float mode, final int x) {
        this.positionHandle.set(position);
        this.zHandle.set(z);
        this.yHandle.set(y);
        this.alphaHandle.set(alpha);
        this.modeHandle.set(mode);
        this.xHandle.set(x);
    }

    /**
     * The scale is narrowed to float for the shader parameter.
     */
    public void setScale(final double scale) {
        this.scaleHandle.set((float)scale);
    }

    public void setSize(final float size) {
        if (this.sizeHandle == null) {
            this.sizeHandle = PointCloudGroup.appearanceFactory.createHandle(this.appearance, PointCloudGroup.STRING_TABLE[11], Float.class);
        }
        this.sizeHandle.set(size);
    }

    public void setVisibleFlag(final boolean enabled) {
        (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[14], enabled ? 1.0f : 0.0f);
    }

    public void clearAppearance() {
        (PointCloudGroup.appearanceFactory).clear(this.appearance);
    }

    /**
     * The highlight is written as 1 or 0, in the same way as the enabled and visible flags.
     */
    public void setHighlighted(final boolean highlighted) {
        (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[25], highlighted ? 1.0f : 0.0f);
    }

    public void setPickable2(final boolean pickable) {
        (PointCloudGroup.appearanceFactory).setValue(this.appearance, PointCloudGroup.STRING_TABLE[18], pickable);
    }

    /**
     * These are the decoded names, looked up by slot for shader parameters and keys.
     */
    private static final String[] STRING_TABLE;
    private static final String userDataKey;
    private static final String stateKey;
    public static final String nameKey;
    @Deprecated @NotImplemented
    public static final String deprecatedKey;
    @Deprecated @NotImplemented
    public static final String legacyKey;
    public static final String typeKey;
    public static final String groupKey;
    public static final String defaultKey;
    protected static final double INV_PI = 0.31830987334251404;
    private ShaderAppearance appearance;
    private int index;
    private Bounds2 sceneState;
    private Shape3D shape;
    private ScheduledFuture<?> pendingTask;
    private boolean enabled;
    private ShaderParameter sizeHandle;
    private Point4 referencePoint;
    private ShaderParameter positionHandle;
    private ShaderParameter xHandle;
    private ShaderParameter yHandle;
    private ShaderParameter zHandle;
    private ShaderParameter alphaHandle;
    private ShaderParameter modeHandle;
    private ShaderParameter scaleHandle;
    private static Shader appearanceFactory;
}
