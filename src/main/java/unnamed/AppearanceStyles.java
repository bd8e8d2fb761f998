package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import geom.Color3f2;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Centralized Java3D Appearance/LineAttributes/etc. factory.
 */
public class AppearanceStyles {

    // ===================================================================
    // Color Constants
    // ===================================================================

    public static final Color WHITE_COLOR = NamedColor.COLOR_WHITE.getColor();
    public static final Color3f2 WHITE_VECTOR = NamedColor.COLOR_WHITE.getVector();
    public static final Color RED_COLOR = NamedColor.COLOR_RED.getColor();
    public static final Color3f2 RED_VECTOR = NamedColor.COLOR_RED.getVector();
    public static final Color GREEN_COLOR = NamedColor.COLOR_GREEN.getColor();
    public static final Color3f2 GREEN_VECTOR = NamedColor.COLOR_GREEN.getVector();
    public static final Color BLUE_COLOR = NamedColor.COLOR_BLUE.getColor();
    public static final Color3f2 BLUE_VECTOR = NamedColor.COLOR_BLUE.getVector();
    public static final Color YELLOW_COLOR = NamedColor.COLOR_YELLOW.getColor();
    public static final Color3f2 YELLOW_VECTOR = NamedColor.COLOR_YELLOW.getVector();
    public static final Color LIGHT_GRAY_COLOR = NamedColor.COLOR_LIGHT_GRAY.getColor();
    public static final Color3f2 LIGHT_GRAY_VECTOR = NamedColor.COLOR_LIGHT_GRAY.getVector();
    public static final Color DARK_GRAY_COLOR = NamedColor.COLOR_DARK_GRAY.getColor();
    public static final Color3f2 DARK_GRAY_VECTOR = NamedColor.COLOR_DARK_GRAY.getVector();
    public static final Color BLACK_COLOR = NamedColor.COLOR_BLACK.getColor();
    public static final Color3f2 BLACK_VECTOR = NamedColor.COLOR_BLACK.getVector();

    public Appearance defaultAppearance;

    public static final Hashtable<TextAttribute, Object> FONT_ATTRIBUTES;

    public static final int TEXTURE_MODE = 5;
    public static final int DEFAULT_MODE = 0;

    // ===================================================================
    // Alpha Composites
    // ===================================================================

    public static final Composite SELECTED_COMPOSITE = AlphaComposite.getInstance(3, 0.5f);
    public static final Composite HOVERED_COMPOSITE = AlphaComposite.getInstance(3, 0.2f);
    public static final Composite UNSELECTED_COMPOSITE = AlphaComposite.getInstance(3, 0.1f);
    /** The composites of a vertex handle: plain, and the one being edited (the same as {@link #NORMAL} and {@link #HIGHLIGHT}). */
    public static final Composite normalComposite = AlphaComposite.getInstance(3, 0.6f);
    public static final Composite activeComposite = AlphaComposite.getInstance(3, 1.0f);
    public static final Composite NORMAL = normalComposite;
    public static final Composite HIGHLIGHT = activeComposite;

    // ===================================================================
    // Style ID Constants
    // ===================================================================

    public static final int STYLE_ID_A = 12;

    public static final int STYLE_ID_B = 6;

    public static final int STYLE_ID_C = 4;

    public static final int STYLE_ID_D = 12;

    // ===================================================================
    // Styling & Geometry Parameters
    // ===================================================================

    private static final boolean DEBUG_FLAG = false;

    public static Color SELECTED_COLOR = WHITE_COLOR;
    public static Color3f2 SELECTED_VERTEX_VECTOR = WHITE_VECTOR;
    public static Color3f2 DEFAULT_VECTOR = BLUE_VECTOR;

    private static float THICKNESS_A = 1f;
    private static float THICKNESS_B = 1f;
    private static float THICKNESS_C = 1f;
    private static float THICKNESS_D = 1f;

    private static float RADIUS_A = 1f;
    private static float RADIUS_B = 1f;
    private static float RADIUS_C = 1f;

    private static int ALPHA_TEST_FUNCTION = 2;
    private static float ALPHA_TEST_VALUE = 1f;

    private static float SHININESS = 64f;

    public static float SCALE_A = 1f;
    public static float SCALE_B = 2f;
    public static float SCALE_C = 5f;

    // ===================================================================
    // Color Maps
    // ===================================================================

    public static Map<String, Color3f2> NAMED_COLORS = new HashMap<>();
    public static Map<String, Color3f2> LABEL_COLORS = new HashMap<>();
    public static Map<String, Color3f2> OVERRIDE_COLORS = new HashMap<>();

    private Map<String, TransparencyAttributes> transparencyAttributesByName = new HashMap<>();
    private Map<String, PolygonAttributes> polygonAttributesByName = new HashMap<>();
    private Map<String, LineAttributes> lineAttributesByName = new HashMap<>();
    private Map<String, PointAttributes> pointAttributesByName = new HashMap<>();
    private Map<String, Material> materialsByName = new HashMap<>();
    private Map<String, Appearance> appearanceCache = new HashMap<>();

    private static volatile int[] enumOrdinalMap;

    private static final String[] STRING_TABLE;

    private LineAttributes baseLineAttributes = null;
    private Material baseMaterial = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;

    private static Color3f2 AXIS_X_VECTOR;
    private static Color3f2 AXIS_Y_VECTOR;
    private static Color3f2 AXIS_Z_VECTOR;

    static {
        // Decodes the string table from two encoded segments
        final String[] array = new String[105];
        int index = 0;
        String encoded = "\012\004>9Y%o\015\037!%A\003x\002\005\020:X\005\037\036><D\006\036\0245<O\037\015\000\030<0t\031t\017\032<0S\002\021\015\035\"=A%x\037\005\024 N\022i\005\036<\011\030\031;6K=t\002\024\011\012\00338E=t\002\024\020\037\0241!I\036s8\031;6K\037x\037\002\010\015\011;&l\030s\011\007\005\037$4L\030y\006\037\03131O\006\006\001\020 >E\003\016\015\035\"=A%x\037\005\0044L\004x\003\016\036*\007\034\0301>b\036e\004\033\030 0\005\034\003;&M\011\005\037$<S\030\177\000\024\004\011\02550\015\037\024>0C\005t\003\037\036<N\024\004\010\030!6\005\034\020&6H\012\010\020!=E\025Q\005\0377\010\017\010><N\025x\036\015\011\02550t\031t\017\032<0S\002\006\037\001:0R\024\005\036\036'!E\013\010\020!=E\025Z\031\03060\004\037\03537\020\003\004&9I\037x8\031;6K\037x\037\002\011?\020<&s\024o\005\027\005\015\011;&z\015\000\030<0t\031t\017\032<0S\002\005\033\020&0R\004\015\00374\013\034\036;;T#|\010\030'&\005\034\0353;E\023\037\024>0C\005x\010'7'T\024e/\036>:R\020\037\0241!I\036s8\031;6K\037x\037\002\006\037\0327!C\031\007\037\004 3A\022x\013\001\0243&U\003x \030<0\012\032\02450T\020i\005\036<\012\015\011;&y2r\000\036 \007\030\024 'A\030s\004\000\024<&\004\012\02010\011\037\031;;I\037x\037\002\014\032\024 !E\011O\015\025; S\007\003\0077'L\020d\005\011\003 :R\013\010\036&!E\025Z\031\03060\012\015\011;&x2r\000\036 \005\015\011;&x\005\034\036;;T\004\030\00400\015\011\02550t\031t\017\032<0S\002\024-\001\"0A\003|\002\0227&\000\022|\017\03171\032Q\004\026\036<0\007\033\020 ;I\037z\015\004\0305=L\030z\004\005\036<N\024\023\037\024>0C\005x\010'7'T\024e/\036>:R\004\017\036<0\006\032\036> M\024\014\004\020<1L\024O\015\025; S\006\016\00407L\024\006\032\024 !E\011\013\037\0241!I\036s \030<0\007\003\004&9I\037x\021\015\035\"=A%x\037\005\024 N\022i\005\036<\005\001\03660L\014\032\024 !E\011O\015\025; S\010\016\036>1e\025z\011\011\037\031;;I\037x\037\002\012\010\036&!E\025Z\036\0306\016\015\035\"=A%x\037\005\0044L\004x\010\013\003;1l\030s\011\004\004\004>9\006\003\0013$U\024\012\017\004 &O\003Q\005\0377\005\000\02000L\004\030\024*!\005\013\031=&T\013\034\003=3I\035x \030<0\005\015\011;&y\005\034\020<0L\006\017\004 &O\003\014\004\020<1L\024O\015\025; S\011\013\004;1E=t\002\024\012\010\020!=E\025\\\024\030!\013\034\036;;T#|\010\030'&";
        int length = "\012\004>9Y%o\015\037!%A\003x\002\005\020:X\005\037\036><D\006\036\0245<O\037\015\000\030<0t\031t\017\032<0S\002\021\015\035\"=A%x\037\005\024 N\022i\005\036<\011\030\031;6K=t\002\024\011\012\00338E=t\002\024\020\037\0241!I\036s8\031;6K\037x\037\002\010\015\011;&l\030s\011\007\005\037$4L\030y\006\037\03131O\006\006\001\020 >E\003\016\015\035\"=A%x\037\005\0044L\004x\003\016\036*\007\034\0301>b\036e\004\033\030 0\005\034\003;&M\011\005\037$<S\030\177\000\024\004\011\02550\015\037\024>0C\005t\003\037\036<N\024\004\010\030!6\005\034\020&6H\012\010\020!=E\025Q\005\0377\010\017\010><N\025x\036\015\011\02550t\031t\017\032<0S\002\006\037\001:0R\024\005\036\036'!E\013\010\020!=E\025Z\031\03060\004\037\03537\020\003\004&9I\037x8\031;6K\037x\037\002\011?\020<&s\024o\005\027\005\015\011;&z\015\000\030<0t\031t\017\032<0S\002\005\033\020&0R\004\015\00374\013\034\036;;T#|\010\030'&\005\034\0353;E\023\037\024>0C\005x\010'7'T\024e/\036>:R\020\037\0241!I\036s8\031;6K\037x\037\002\006\037\0327!C\031\007\037\004 3A\022x\013\001\0243&U\003x \030<0\012\032\02450T\020i\005\036<\012\015\011;&y2r\000\036 \007\030\024 'A\030s\004\000\024<&\004\012\02010\011\037\031;;I\037x\037\002\014\032\024 !E\011O\015\025; S\007\003\0077'L\020d\005\011\003 :R\013\010\036&!E\025Z\031\03060\012\015\011;&x2r\000\036 \005\015\011;&x\005\034\036;;T\004\030\00400\015\011\02550t\031t\017\032<0S\002\024-\001\"0A\003|\002\0227&\000\022|\017\03171\032Q\004\026\036<0\007\033\020 ;I\037z\015\004\0305=L\030z\004\005\036<N\024\023\037\024>0C\005x\010'7'T\024e/\036>:R\004\017\036<0\006\032\036> M\024\014\004\020<1L\024O\015\025; S\006\016\00407L\024\006\032\024 !E\011\013\037\0241!I\036s \030<0\007\003\004&9I\037x\021\015\035\"=A%x\037\005\024 N\022i\005\036<\005\001\03660L\014\032\024 !E\011O\015\025; S\010\016\036>1e\025z\011\011\037\031;;I\037x\037\002\012\010\036&!E\025Z\036\0306\016\015\035\"=A%x\037\005\0044L\004x\010\013\003;1l\030s\011\004\004\004>9\006\003\0013$U\024\012\017\004 &O\003Q\005\0377\005\000\02000L\004\030\024*!\005\013\031=&T\013\034\003=3I\035x \030<0\005\015\011;&y\005\034\020<0L\006\017\004 &O\003\014\004\020<1L\024O\015\025; S\011\013\004;1E=t\002\024\012\010\020!=E\025\\\024\030!\013\034\036;;T#|\010\030'&".length();
        char segmentLength = '\u0013';
        int position = -1;
        int key = 48;
        boolean secondSegment = false;
        while (true) {
            position++;
            final char[] charArray = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
                i++;
            } while (i < charArray.length);
            array[index++] = new String(charArray).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            encoded = "%4\026\013e.E\0122\026\032\01064\024\006f2Y#\00442\026\030\020).\014\023c5R\0223\021\034a5R5(\00553\035\023f\005'7\035\015~\0106:\014\027F2Y#\007\">\036\036\1777C\012'#\021\014P\030X*4\012\011.2\037\027f2P./\01112\012\032l)V+>\005!7\031\014y\004+>\013\027\012$:\033\024m)X35\034";
            length = "%4\026\013e.E\0122\026\032\01064\024\006f2Y#\00442\026\030\020).\014\023c5R\0223\021\034a5R5(\00553\035\023f\005'7\035\015~\0106:\014\027F2Y#\007\">\036\036\1777C\012'#\021\014P\030X*4\012\011.2\037\027f2P./\01112\012\032l)V+>\005!7\031\014y\004+>\013\027\012$:\033\024m)X35\034".length();
            segmentLength = '\u000b';
            position = -1;
            key = 26;
            secondSegment = true;
        }
        STRING_TABLE = array;
        (FONT_ATTRIBUTES = new Hashtable<TextAttribute, Object>()).put(TextAttribute.FAMILY, AppearanceStyles.STRING_TABLE[30]);
        AppearanceStyles.FONT_ATTRIBUTES.put(TextAttribute.FOREGROUND, Color.WHITE);
        AppearanceStyles.FONT_ATTRIBUTES.put(TextAttribute.SIZE, new Float(15.0f));
    }

    // ===================================================================
    // Utility Methods for Appearance Creation
    // ===================================================================

    public static Appearance newAppearance() {
        return new Appearance();
    }

    /** {@link #lookupColor}; null stays null. */
    public static Color toColor(final Color3f2 color3f2) {
        return color3f2 == null ? null : lookupColor(color3f2);
    }

    public static Color lookupColor(final Color3f2 color3f2) {
        for (final NamedColor namedColor : NamedColor.values()) {
            if (namedColor.getVector().equals(color3f2)) {
                return namedColor.getColor();
            }
        }
        return new Color((int) (255.0f * color3f2.x), (int) (255.0f * color3f2.y), (int) (255.0f * color3f2.z));
    }

    private void cacheMaterial(final Material material, final String s) {
        this.materialsByName.put(s, (Material) material.cloneNodeComponent(true));
    }

    private void cachePointAttributes(final PointAttributes pointAttributes, final String s) {
        this.pointAttributesByName.put(s, (PointAttributes) pointAttributes.cloneNodeComponent(true));
    }

    private void cacheLineAttributes(final LineAttributes lineAttributes, final String s) {
        this.lineAttributesByName.put(s, (LineAttributes) lineAttributes.cloneNodeComponent(true));
    }

    private void cacheTransparencyAttributes(final TransparencyAttributes transparencyAttributes, final String s) {
        this.transparencyAttributesByName.put(s, (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true));
    }

    private void cachePolygonAttributes(final PolygonAttributes polygonAttributes, final String s) {
        this.polygonAttributesByName.put(s, (PolygonAttributes) polygonAttributes.cloneNodeComponent(true));
    }

    private void applyTransparency(final float value) {
        for (final Map.Entry<String, TransparencyAttributes> entry : this.transparencyAttributesByName.entrySet()) {
            final TransparencyAttributes transparencyAttributes;
            if ((transparencyAttributes = entry.getValue()) != null) {
                transparencyAttributes.setTransparency(value);
            }
        }
    }

    private static void registerNamedColor(final Color3f2 color3f2, final String s) {
        AppearanceStyles.NAMED_COLORS.put(s, color3f2);
    }

    public static void registerLabelColor(final Color3f2 color3f2, final String s) {
        AppearanceStyles.LABEL_COLORS.put(s, color3f2);
    }

    public static Color3f2 getNamedVector(final SelectionState selectionState, final String s, final Color color, final Appearance appearance) {
        if (appearance != null) {
            final Material material;
            if ((material = appearance.getMaterial()) != null) {
                final Color3f2 obj = new Color3f2();
                material.getDiffuseColor(obj);
                return obj;
            }
        }
        Color3f2 value = null;
        if (AppearanceStyles.LABEL_COLORS.containsKey(s)) {
            value = AppearanceStyles.LABEL_COLORS.get(s);
        }
        if (value != null) {
            return value;
        }
        return new Color3f2(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }

    public static Color3f2 getLabelVector(final SelectionState selectionState, final String s, final Color color, final Appearance appearance) {
        if (selectionState == SelectionState.SELECTED_VERTEX) {
            return AppearanceStyles.SELECTED_VERTEX_VECTOR;
        }
        if (appearance != null) {
            final Material material;
            if ((material = appearance.getMaterial()) != null) {
                final Color3f2 color3f2 = new Color3f2();
                material.getDiffuseColor(color3f2);
                return color3f2;
            }
        }
        Color3f2 value = null;
        if (AppearanceStyles.NAMED_COLORS.containsKey(s)) {
            value = AppearanceStyles.NAMED_COLORS.get(s);
        }
        if (value != null) {
            return value;
        }
        return new Color3f2(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }

    public static Color getLabelColor(final SelectionState selectionState, final String s, final Color color, final Appearance appearance) {
        if (selectionState == SelectionState.SELECTED_VERTEX) {
            return AppearanceStyles.SELECTED_COLOR;
        }
        if (appearance != null) {
            final Material material;
            if ((material = appearance.getMaterial()) != null) {
                final Color3f2 color3f2 = new Color3f2();
                material.getDiffuseColor(color3f2);
                return lookupColor(color3f2);
            }
        }
        Color3f2 value = null;
        if (AppearanceStyles.NAMED_COLORS.containsKey(s)) {
            value = AppearanceStyles.NAMED_COLORS.get(s);
        }
        if (value != null) {
            return lookupColor(value);
        }
        return color;
    }

    private static void registerOverrideColor(final Color3f2 color3f2, final String s) {
        AppearanceStyles.OVERRIDE_COLORS.put(s, color3f2);
    }

    public static Color toAwtColor(final Color3f2 color3f2) {
        return new Color((int) (255.0f * color3f2.x), (int) (255.0f * color3f2.y), (int) (255.0f * color3f2.z));
    }

    public static Color3f2 toVector(final Color color) {
        return new Color3f2(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }

    // ===================================================================
    // Settings
    // ===================================================================

    private PropertyBag settings = new PropertyBag();

    public static void applySettings(final DialogRegistry screenManager) {
        final PropertyBag propertyBag = (screenManager == null) ? new PropertyBag() : screenManager.getSettings();
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[73])) {
            AppearanceStyles.SHININESS = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[47]);
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[37])) {
            AppearanceStyles.SELECTED_VERTEX_VECTOR = (Color3f2) propertyBag.get(AppearanceStyles.STRING_TABLE[61]);
            AppearanceStyles.SELECTED_COLOR = lookupColor(AppearanceStyles.SELECTED_VERTEX_VECTOR);
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[35])) {
            AppearanceStyles.RADIUS_C = (AppearanceStyles.RADIUS_B = (AppearanceStyles.RADIUS_A = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[90])));
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[48])) {
            AppearanceStyles.RADIUS_C = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[71]);
            AppearanceStyles.RADIUS_B = AppearanceStyles.RADIUS_C;
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[87])) {
            AppearanceStyles.RADIUS_B = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[64]);
        }
        AppearanceStyles.RADIUS_C = 2.0f * AppearanceStyles.RADIUS_B;
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[32])) {
            AppearanceStyles.THICKNESS_D = (AppearanceStyles.THICKNESS_B = (AppearanceStyles.THICKNESS_A = (AppearanceStyles.THICKNESS_C = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[3]))));
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[56])) {
            AppearanceStyles.THICKNESS_D = (AppearanceStyles.THICKNESS_B = (AppearanceStyles.THICKNESS_C = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[24])));
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[94])) {
            AppearanceStyles.THICKNESS_B = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[29]);
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[38])) {
            AppearanceStyles.THICKNESS_D = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[7]);
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[4])) {
            AppearanceStyles.ALPHA_TEST_FUNCTION = (Integer)propertyBag.get(AppearanceStyles.STRING_TABLE[69]);
        }
        if (propertyBag.containsKey(AppearanceStyles.STRING_TABLE[75])) {
            AppearanceStyles.ALPHA_TEST_VALUE = (float)(double)propertyBag.get(AppearanceStyles.STRING_TABLE[12]);
        }
        AppearanceStyles.AXIS_X_VECTOR = (Color3f2) propertyBag.get(AppearanceStyles.STRING_TABLE[52]);
        AppearanceStyles.AXIS_Y_VECTOR = (Color3f2) propertyBag.get(AppearanceStyles.STRING_TABLE[43]);
        AppearanceStyles.AXIS_Z_VECTOR = (Color3f2) propertyBag.get(AppearanceStyles.STRING_TABLE[99]);
        if (AppearanceStyles.AXIS_X_VECTOR == null) {
            AppearanceStyles.AXIS_X_VECTOR = new Color3f2(Color.red);
        }
        if (AppearanceStyles.AXIS_Y_VECTOR == null) {
            AppearanceStyles.AXIS_Y_VECTOR = new Color3f2(Color.green);
        }
        if (AppearanceStyles.AXIS_Z_VECTOR == null) {
            AppearanceStyles.AXIS_Z_VECTOR = new Color3f2(Color.blue);
        }
    }

    public AppearanceStyles() {
        this.baseLineAttributes = new LineAttributes(1.0f, 0, true);
        this.baseLineAttributes.setLineAntialiasingEnable(true);
        this.baseLineAttributes.setCapability(1);

        this.baseMaterial = new Material();
        this.baseMaterial.setCapability(0);
        this.baseMaterial.setCapability(1);
        this.baseMaterial.setLightingEnable(true);
        this.baseMaterial.setShininess(AppearanceStyles.SHININESS);

        this.coloringAttributes = new ColoringAttributes();
        this.coloringAttributes.setShadeModel(1);

        (this.renderingAttributes = new RenderingAttributes()).setCapability(3);
        this.renderingAttributes.setCapability(11);
        this.renderingAttributes.setCapability(1);
        this.renderingAttributes.setCapability(13);
        this.renderingAttributes.setCapability(10);
        this.renderingAttributes.setAlphaTestFunction(AppearanceStyles.ALPHA_TEST_FUNCTION);
        this.renderingAttributes.setAlphaTestValue(AppearanceStyles.ALPHA_TEST_VALUE);

        (this.textureAttributes = new TextureAttributes()).setTextureMode(5);

        final PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20.0f);
        pointAttributes.setPointAntialiasingEnable(false);
        this.cachePointAttributes(pointAttributes, AppearanceStyles.STRING_TABLE[54]);

        registerNamedColor(AppearanceStyles.RED_VECTOR, AppearanceStyles.STRING_TABLE[9]);

        final LineAttributes lineAttributes;
        (lineAttributes = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        lineAttributes.setLinePattern(1);
        this.cacheLineAttributes(lineAttributes, AppearanceStyles.STRING_TABLE[22]);

        final LineAttributes lineAttributes2;
        (lineAttributes2 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes2.setLineWidth(1.5f);
        this.cacheLineAttributes(lineAttributes2, AppearanceStyles.STRING_TABLE[18]);
        this.cacheLineAttributes(lineAttributes2, AppearanceStyles.STRING_TABLE[68]);
        this.cacheLineAttributes(lineAttributes2, AppearanceStyles.STRING_TABLE[91]);

        final LineAttributes lineAttributes3 = new LineAttributes();
        lineAttributes3.setLineAntialiasingEnable(true);
        lineAttributes3.setLineWidth(1.0f);
        lineAttributes3.setLinePattern(0);
        this.cacheLineAttributes(lineAttributes3, AppearanceStyles.STRING_TABLE[76]);
        this.cacheLineAttributes(lineAttributes3, AppearanceStyles.STRING_TABLE[8]);
        this.cacheLineAttributes(lineAttributes3, AppearanceStyles.STRING_TABLE[88]);
        this.cacheLineAttributes(lineAttributes3, AppearanceStyles.STRING_TABLE[41]);

        final LineAttributes lineAttributes4;
        (lineAttributes4 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes4.setLineWidth(2.0f);
        lineAttributes4.setLinePattern(0);
        this.cacheLineAttributes(lineAttributes4, AppearanceStyles.STRING_TABLE[19]);

        final LineAttributes lineAttributes5;
        (lineAttributes5 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes5.setLineWidth(2.0f);
        lineAttributes5.setLinePattern(1);
        this.cacheLineAttributes(lineAttributes5, AppearanceStyles.STRING_TABLE[27]);
        this.cacheLineAttributes(lineAttributes5, AppearanceStyles.STRING_TABLE[89]);

        final LineAttributes lineAttributes6 = new LineAttributes();
        lineAttributes6.setLineAntialiasingEnable(true);
        lineAttributes6.setLineWidth(1.0f);
        lineAttributes6.setLinePattern(2);
        this.cacheLineAttributes(lineAttributes6, AppearanceStyles.STRING_TABLE[74]);
        this.cacheLineAttributes(lineAttributes6, AppearanceStyles.STRING_TABLE[51]);

        final LineAttributes lineAttributes7 = new LineAttributes();
        lineAttributes7.setLineAntialiasingEnable(true);
        lineAttributes7.setLineWidth(1.0f);
        this.cacheLineAttributes(lineAttributes7, AppearanceStyles.STRING_TABLE[15]);
        this.cacheLineAttributes(lineAttributes7, AppearanceStyles.STRING_TABLE[92]);
        this.cacheLineAttributes(lineAttributes7, AppearanceStyles.STRING_TABLE[26]);
        final int n = IconFactory.getFlag();
        this.cacheLineAttributes(lineAttributes7, AppearanceStyles.STRING_TABLE[39]);

        final LineAttributes lineAttributes8 = new LineAttributes();
        lineAttributes8.setLineAntialiasingEnable(true);
        lineAttributes8.setLineWidth(3.0f);
        this.cacheLineAttributes(lineAttributes8, AppearanceStyles.STRING_TABLE[72]);
        this.cacheLineAttributes(lineAttributes8, AppearanceStyles.STRING_TABLE[60]);
        this.cacheLineAttributes(lineAttributes8, AppearanceStyles.STRING_TABLE[79]);
        this.cacheLineAttributes(lineAttributes8, AppearanceStyles.STRING_TABLE[97]);

        final LineAttributes lineAttributes9;
        (lineAttributes9 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes9.setLineWidth(2.0f);
        this.cacheLineAttributes(lineAttributes9, AppearanceStyles.STRING_TABLE[6]);

        final LineAttributes lineAttributes10;
        (lineAttributes10 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes10.setLineWidth(6.0f);
        this.cacheLineAttributes(lineAttributes10, AppearanceStyles.STRING_TABLE[5]);

        final LineAttributes lineAttributes11;
        (lineAttributes11 = new LineAttributes()).setLineAntialiasingEnable(true);
        lineAttributes11.setLineWidth(2.0f);
        this.cacheLineAttributes(lineAttributes11, AppearanceStyles.STRING_TABLE[67]);
        this.cacheLineAttributes(lineAttributes11, AppearanceStyles.STRING_TABLE[83]);

        final PolygonAttributes polygonAttributes;
        (polygonAttributes = new PolygonAttributes()).setPolygonMode(2);
        polygonAttributes.setCullFace(0);
        polygonAttributes.setBackFaceNormalFlip(true);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[40]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[85]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[46]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[36]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[25]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[13]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[103]);
        this.cachePolygonAttributes(polygonAttributes, AppearanceStyles.STRING_TABLE[21]);

        final PolygonAttributes polygonAttributes2;
        (polygonAttributes2 = new PolygonAttributes()).setPolygonMode(2);
        polygonAttributes2.setCullFace(1);
        this.cachePolygonAttributes(polygonAttributes2, AppearanceStyles.STRING_TABLE[1]);
        this.cachePolygonAttributes(polygonAttributes2, AppearanceStyles.STRING_TABLE[44]);
        this.cachePolygonAttributes(polygonAttributes2, AppearanceStyles.STRING_TABLE[70]);

        final PolygonAttributes polygonAttributes3;
        (polygonAttributes3 = new PolygonAttributes()).setPolygonMode(1);
        polygonAttributes3.setCullFace(0);
        this.cachePolygonAttributes(polygonAttributes3, AppearanceStyles.STRING_TABLE[101]);

        final TransparencyAttributes transparencyAttributes;
        (transparencyAttributes = new TransparencyAttributes()).setTransparencyMode(0);
        transparencyAttributes.setTransparency(0.1f);
        this.cacheTransparencyAttributes(transparencyAttributes, AppearanceStyles.STRING_TABLE[102]);

        final TransparencyAttributes transparencyAttributes2;
        (transparencyAttributes2 = new TransparencyAttributes()).setTransparencyMode(0);
        transparencyAttributes2.setTransparency(0.3f);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[49]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[34]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[63]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[2]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[58]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[10]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[11]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[80]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[36]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[25]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[13]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[20]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[23]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[62]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[16]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[28]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[93]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[55]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[77]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[95]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[45]);
        this.cacheTransparencyAttributes(transparencyAttributes2, AppearanceStyles.STRING_TABLE[65]);

        final TransparencyAttributes transparencyAttributes3;
        (transparencyAttributes3 = new TransparencyAttributes()).setTransparencyMode(0);
        transparencyAttributes3.setTransparency(0.7f);
        this.cacheTransparencyAttributes(transparencyAttributes3, AppearanceStyles.STRING_TABLE[82]);

        final TransparencyAttributes transparencyAttributes4;
        (transparencyAttributes4 = new TransparencyAttributes()).setTransparencyMode(0);
        transparencyAttributes4.setTransparency(1.0f);
        this.cacheTransparencyAttributes(transparencyAttributes4, AppearanceStyles.STRING_TABLE[0]);
        this.cacheTransparencyAttributes(transparencyAttributes4, AppearanceStyles.STRING_TABLE[85]);
        this.cacheTransparencyAttributes(transparencyAttributes4, AppearanceStyles.STRING_TABLE[17]);
        this.cacheTransparencyAttributes(transparencyAttributes4, AppearanceStyles.STRING_TABLE[14]);

        registerOverrideColor(AppearanceStyles.WHITE_VECTOR, AppearanceStyles.STRING_TABLE[102]);
        registerOverrideColor(AppearanceStyles.WHITE_VECTOR, AppearanceStyles.STRING_TABLE[81]);
        registerOverrideColor(AppearanceStyles.WHITE_VECTOR, AppearanceStyles.STRING_TABLE[104]);
        registerOverrideColor(AppearanceStyles.AXIS_X_VECTOR, AppearanceStyles.STRING_TABLE[53]);
        registerOverrideColor(AppearanceStyles.AXIS_Y_VECTOR, AppearanceStyles.STRING_TABLE[84]);
        registerOverrideColor(AppearanceStyles.AXIS_Z_VECTOR, AppearanceStyles.STRING_TABLE[31]);
        registerOverrideColor(AppearanceStyles.RED_VECTOR, AppearanceStyles.STRING_TABLE[50]);
        registerOverrideColor(AppearanceStyles.BLUE_VECTOR, AppearanceStyles.STRING_TABLE[33]);
        registerOverrideColor(AppearanceStyles.GREEN_VECTOR, AppearanceStyles.STRING_TABLE[42]);
        registerOverrideColor(AppearanceStyles.RED_VECTOR, AppearanceStyles.STRING_TABLE[59]);
        registerOverrideColor(AppearanceStyles.YELLOW_VECTOR, AppearanceStyles.STRING_TABLE[100]);
        registerOverrideColor(AppearanceStyles.YELLOW_VECTOR, AppearanceStyles.STRING_TABLE[86]);
        registerOverrideColor(AppearanceStyles.YELLOW_VECTOR, AppearanceStyles.STRING_TABLE[85]);
        registerOverrideColor(AppearanceStyles.GREEN_VECTOR, AppearanceStyles.STRING_TABLE[36]);
        registerOverrideColor(AppearanceStyles.GREEN_VECTOR, AppearanceStyles.STRING_TABLE[25]);
        registerOverrideColor(AppearanceStyles.RED_VECTOR, AppearanceStyles.STRING_TABLE[13]);
        registerOverrideColor(AppearanceStyles.WHITE_VECTOR, AppearanceStyles.STRING_TABLE[66]);
        registerOverrideColor(AppearanceStyles.RED_VECTOR, AppearanceStyles.STRING_TABLE[96]);

        this.defaultAppearance = this.createAppearance(this.appearanceKey(SelectionState.UNSELECTED, AppearanceStyles.STRING_TABLE[98], "", "", AppearanceStyles.YELLOW_COLOR, null, false));

        if (n != 0) {
            Logger2.print("");
        }
    }

    public static Color3f2 getStateVector(final SelectionState value, final String s, final Color color) {
        final int flag = IconFactory.getFlag();
        Color3f2 vector = null;
        if (AppearanceStyles.OVERRIDE_COLORS.containsKey(s)) {
            vector = AppearanceStyles.OVERRIDE_COLORS.get(s);
        }
        if (vector != null) {
            return vector;
        }
        switch (getSwitchMap()[value.ordinal()]) {
            case 3: {
                if (flag == 0) {
                    return AppearanceStyles.SELECTED_VERTEX_VECTOR;
                }
                break;
            }
            default:
                break;
        }
        if (color == null) {
            final Color3f2 defaultVector = AppearanceStyles.DEFAULT_VECTOR;
            if (flag == 0) {
                return defaultVector;
            }
        }
        return new Color3f2(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }

    private String appearanceKey(final SelectionState selectionState, final String s, final String s2, final String s3, final Color color, final Constraint constraint, final boolean b) {
        return AppearanceBuilder.buildKey(selectionState, s, s2, s3, color, constraint, b, this.transparencyAttributesByName, this.polygonAttributesByName, this.lineAttributesByName, this.pointAttributesByName, this.materialsByName);
    }

    private Appearance createAppearance(final String s) {
        return AppearanceBuilder.buildAppearance(s, this.transparencyAttributesByName, this.polygonAttributesByName, this.lineAttributesByName, this.pointAttributesByName, this.materialsByName, this.baseLineAttributes, this.renderingAttributes, AppearanceStyles.RADIUS_A, AppearanceStyles.RADIUS_B, AppearanceStyles.RADIUS_C, AppearanceStyles.SHININESS);
    }

    public static Material createMaterial(final int n, final int n2, final int n3, final float shininess) {
        final Color3f2 diffuseColor = new Color3f2(n / 255.0f, n2 / 255.0f, n3 / 255.0f);
        final Material material;
        (material = new Material()).setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        material.setDiffuseColor(diffuseColor);
        material.setAmbientColor(new Color3f2(0.0f, 0.0f, 0.0f));
        material.setSpecularColor(new Color3f2(0.5f, 0.5f, 0.5f));
        return material;
    }

    public Appearance getAppearance(final SelectionState selectionState, final String s, final String s2, final String s3, final Color color, final Constraint constraint, final boolean b) {
        final String appearanceKey;
        Appearance value;
        if ((value = this.appearanceCache.get(appearanceKey = this.appearanceKey(selectionState, s, s2, s3, color, constraint, b))) == null) {
            value = this.createAppearance(appearanceKey);
            this.appearanceCache.put(appearanceKey, value);
            if (this.appearanceCache.size() % 10 == 0) {
                Log.logger.debug(new StringBuilder(AppearanceStyles.STRING_TABLE[57]).append(this.appearanceCache.size()).toString());
            }
        }
        return value;
    }

    public Appearance createStyledAppearance(final String s, final boolean b, final boolean b2, final float n, final String s2, final String s3, final Color color, final Constraint constraint, final boolean b3) {
        final int flag = IconFactory.getMode();
        SelectionState selectionState = SelectionState.UNSELECTED;
        selection: {
            if (b) {
                selectionState = SelectionState.SELECTED;
                if (flag != 0) {
                    break selection;
                }
            }
            if (b2) {
                selectionState = SelectionState.HOVERED;
            }
        }
        Appearance appearance = this.getAppearance(selectionState, s, s2, null, color, constraint, b3);
        if (!AppearanceStyles.STRING_TABLE[78].equals(s2) && !b && !b2 && n != -1.0f) {
            final Appearance appearance2 = (Appearance)appearance.cloneNodeComponent(true);
            final TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(0);
            transparencyAttributes.setTransparency(n);
            appearance2.setTransparencyAttributes(transparencyAttributes);
            appearance = appearance2;
        }
        if (DialogRegistry.getInstance() != null && DialogRegistry.getInstance().isWireframe()) {
            final Appearance appearance3 = (Appearance)appearance.cloneNodeComponent(true);
            final PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(1);
            appearance3.setPolygonAttributes(polygonAttributes);
            appearance = appearance3;
        }
        return appearance;
    }

    static int[] getSwitchMap() {
        final int[] enumOrdinalMap;
        if ((enumOrdinalMap = AppearanceStyles.enumOrdinalMap) != null) {
            return enumOrdinalMap;
        }
        final int[] enumOrdinalMap2 = new int[SelectionState.values().length];
        try {
            enumOrdinalMap2[SelectionState.HOVERED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try {
            enumOrdinalMap2[SelectionState.SELECTED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e2) {}
        try {
            enumOrdinalMap2[SelectionState.SELECTED_VERTEX.ordinal()] = 3;
        }
        catch (NoSuchFieldError e3) {}
        try {
            enumOrdinalMap2[SelectionState.UNSELECTED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e4) {}
        return AppearanceStyles.enumOrdinalMap = enumOrdinalMap2;
    }

    private static NoSuchFieldError passThroughError(final NoSuchFieldError noSuchFieldError) {
        return noSuchFieldError;
    }
}
