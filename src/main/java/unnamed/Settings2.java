/*
 * Holds the program's settings as static fields, moves them between those fields and a shared
 * property bag, and saves a few preference values to a file. At class initialisation a static
 * block decodes two encoded text blocks into stringTable, whose entries serve as property keys,
 * log texts and the settings file name. The constructor seeds the bag from the current static
 * values. loadSettings reads up to three settings files into the same bag, then parses entries
 * back into the static fields, several of which also update App2, Scene3, GridScene and other
 * classes. Slider positions are stored as integer steps from -100 to 100 and converted to float
 * levels by the paired step/level helpers, which adjustZoom and adjustSlider also use.
 */
package unnamed;

import Registry2.NotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Settings2 {

    /** The host of the web socket server SocketClient connects to: this machine unless set otherwise. */
    public static String socketHost = "localhost";
    /** The image tile server that batched tile requests are sent to (BatchFetcher): this machine unless set otherwise. */
    public static String tileServerUrl = "http://localhost:8766/tiles";
    /**
     * Decoded text used for property keys, log and dialog messages, and the file name; filled once
     * in the static block and then only read by index.
     */
    private static final String[] stringTable;
    /**
     * Taken from entry 189 of the table; loadSettings looks for a file with this name in each of
     * its three directories.
     */
    public static final String SETTINGS_FILE;

    static {
        // The two decoded blocks must fit in these 197 slots together; writing past the end would
        // throw ArrayIndexOutOfBoundsException during class initialisation, and the class would
        // fail to load with ExceptionInInitializerError.
        String[] table = new String[197];
        int count = decodeBlock(table, 0, "@W\014hL5sAP\011Op?ZwK\014\177\1773ZT\014FJ\010[m)@\\T)hq\011`\\\031lq4S@\003\011\036\024@55w\031\036\024\007@Q\002o^*G\020CX\030k}\025ZuV\016mk\026[@J\011^X\025P}3S[M\013@Q\002oU3ZZT\014h\010@Q\002oY\"Q@\012@P\027}K7U_U:\012_V\012N}(V\\J\010\011\023X\0318t3ZV\031\010`\\\031lq4S@\010W\\\016qu;X@\005\177P\003}8\010TK\004|U5PV\012@U\004|}(gG\\\035\007BL\014tq.M\013CX\003Oq.\\x\\\024k\014QU\002wu\037ZR[\001}|\014IV\002uW4gPK\002tt\011W\\\017m\177\027[W\\\011AV\031yl3[]`\014[P\012p[5ZGK\014kl\004FW\004l\012PX\000}j;y\\]\010\010^X\025Oq>@[\036pX\003vw.\024A\\\014|8.\\V\031\036}l.]]^\0368~3XV\031\011CX\037lq9XVJ\037fW\006vw-Z\023V\001|}(\024BL\014tq.M\023J\010ll3ZT\003M\010@Q\002oY\"Q@\012@P\027}T;FT\\%\004GK\030}\006AX\031qw\002\001\016\011^P\003P}3S[M\010@Q\002o_(]W\016RK\016pq,QvW\014zt?P\013TK\004|K*UPP\003\177\013FJ\010^q4Q`M\010h\011IV\002uK.QC{\014FJ\010[m)@\\T)hq\017AV\031yl?cZM\005Uw/GV\010^P\003Oq>@[\011IV\002uK.QC{\012@Q\002oJ/XVK\036\010^X\025Oq>@[\011RW\031qY6]RJ\013TK\004|K*UPP\003\177\014[P\003lk\037ZR[\001}|\011RW\031qY6]RJ\011RL\031w[6[@\\\017@Q\002o[5[A]\004vy.Q@\007BL\014tq.M\006FJ\010P|(\011@X\033}|\016QKM\026@W\014hL5sAP\011Op?ZwK\014\177\1773ZT\012W\\\017m\177\026QE\\\001\005EJ\024v{\022}VMmk?F\023J\010ll3ZTJW8\014ZM\010u[;DRZ\004la\015^\\\011qm7eFX\001ql#\024fJ\010j8)QGM\004v\177)\024UP\001}\"z\012^V\031qw4v_L\037\011GP\001lK.QC{\012UV\012]v;V_\\\011\012@P\027}T;FT\\%\012_V\012N}(V\\J\010\011^X\025P}3S[M\013PV\003~q(YvA\004l\014^L\036q{\037ZR[\001}|\012@Q\002oJ/XVK\036\013ZW\033}j.y\\L\036}\035a\\\014|q4S\023M\005}8=X\\[\014t8)QGM\004v\177)\016\023\012_V\016sY)DVZ\031\011W\\\017m\177\027[W\\\011AV\031yl3[]`\012@P\027}K7U_U:\013TK\004|K.QCx\001l1}VMim;XZM\0248k?@GP\003\177#zA@P\003\1778.\\V\031\002t|?F\023H\030yt3@J\031\013ty=G\012^V\031qw4v_L\037\011\023\031Hk8g\024\026J\012@U\004|}(gG\\\035\012UV\012]v;V_\\\011\022}VMmk?F\023J\010ll3ZTJW8\014@V\030v|\037ZR[\001}|\013@Q\002oU3ZZT\014h\012@P\027}T;FT\\:\011^P\003P}3S[M\033a\\\014|q4S\023M\005}8/GVKMk}.@ZW\012k\"z\012@Q\002oT?SVW\011\010GP\001lK.QC\035a\\\014|q4S\023M\005}8=X\\[\014t8)QGM\004v\177)\016\023\006FJ\010P|(\016RK\016pq,QvW\014zt?P\011AV\031yl3[]a\010W\\\016qu;X@\007\\_\013k}.m\014[P\003lk\037ZR[\001}|\015VO\010vl\027UKz\002mv.\010^P\003Oq>@[\017AV\031yl?cZM\005Uw/GV\012@P\027}T;FT\\:\015VO\010vl\027]]z\002mv.\011DP\037}~(U^\\\011DP\037}~(U^\\\013CX\003Oq.\\x\\\024k\007E\\\037kq5Z\014BL\014tq.M\177\\\033}t\010GP\001lK.QC\002\011\031\011^X\025P}3S[M\017_P\012pl3ZT|\003yz6QW\015PV\003~q(Yw\\\001}l?\016BL\014tq.MvW\014zt?P\007@Q\002o^*G\010GV\002tl3D@\017DX\037vW4{E\\\037oj3@V\010GV\002tl3D@", '\u0016', 107);
        // Continues from the slot the first block left free, with a first segment length of 34
        // (the value of '"') and key 69, so the second block's entries follow directly after the
        // first block's entries.
        decodeBlock(table, count, "^x6ZRTtrccAD\035nx70SB\000ssp0\026B\033:{~/S\014T\020Yr!CQTwrs&\026_\007:ry\024SxcQZ\033x|{cES\000nty$E\014T\007rq%ES\000C\013xa&XB#\177tp+B\007rq%ES\000B\011nz,YB\034ssp\012{b/ZE\027hxr-#SxcES\000nty$E\026\035t=c+S\026\004hrp1W[T|r{'SDN:\011p~-~S\035}uc\006ov7_Y-\013or%ZS\027ntx-E\004hy*B\010ze*Re\000\177m\015~b/Zt\025yvq\"US\007\017jv1Xy\032Ukr1AD\035nx\011i~.SY\001nPd\011p~-~S\035}uc*^v.SD\025:px'SET{orcYXN:hd*XQTnurcEB\033hxsc[Y\020\177\012n~9Se\031{q{\013\014pb0_U1t|u/SR\012n~9Se\031{q{\013\011pv;~S\035}uc#SxcES\000nty$E\026\035t=c+S\026\004hrp1W[T|r{'SDN:\036^v-XY\000:or\"R\026\000rx70SB\000ssp0\026P\035vx7\010gx,[e\000\177m\007lb\"Z_\000c\024SxcQZ\033x|{cES\000nty$E\014T\013or%ZS\027ntx-E\014nx6XR1t|u/SR\013ze*Re\000\177mV/B\014gx,[y\032I~e,ZZ\011ox7WB\035usO\010|y*[W\000\177y,Or\"R_\032}=c+S\026\007\177ic*XQ\007:rqcB^\021:me,QD\025w=q,ZR\021h'7\014u~$^u\033tie\"EB\005kd:XU\010gx,[e\000\177m\011nz,YB\034ssp\015~b/Zt\025yvq\"US\007\002'7\017q~$^B\035tzR-WT\030\177y\013~x-P_\006wXo*B\010n\177,Aq\006sy\023nr7B_\032}n93DY\004\177oc*SE\012{b/ZE\027hxr-\012n\177,Az\021}xy'\011yr!CQ9uyr\012yr!CQ8\177kr/\017n\177,Au\033uos*XW\000\177n,Or\"R_\032}=c+S\026\007\177ic*XQ\007:rqcB^\021:me,QD\025w=q,ZR\021h'7\010ze*R{\033~x\010p~-a_\020nu\010ze*Re\000\177m\011nv5SR \177ec\013xa&XB#\177tp+B\015~x-P_\006wYr/SB\021\010|y*[W\000\177y\012qx ]w\007jxt7\020mv6ES;t[x CE8und\005PR\027ds\007rq%ES\000B\011i~/Be\000\177mU\013hd&p_\032\177Nc&F\015xa&XB9{eT,CX\000\014tc&[u\025j|t*BO\015xa&XB9ssT,CX\000\026Z{,TW\030:nr7B_\032}n7%_Z\021 =\027Nc,DS\020:~v.SD\025:px'S\014Ta-j\010p~-a_\020nu\023nr7B_\032}n93DY\004\177oc*SE\004ie6S\"^v.SD\025:px'SET{orcYP\022 =b0_X\023:QX\014}w \033Or\"R_\032}=c+S\026\001ixecES\000nty$E\014T\014\177{,Y[1t|u/SR\010pv;a_\020nu\010pv;a_\020nu\011mv1B_\027vxd", '"', 69);
        stringTable = table;
        // Read only after the table is assigned. Field initialisers declared after this static
        // block, such as quality, run later in textual order.
        SETTINGS_FILE = stringTable[189];
    }

    /**
     * The single bag shared by fillProperties (current values), readFile (file contents) and
     * loadSettings (reads values back out). Most values are Strings, but some are stored as boxed
     * Double, Integer, Float or Boolean.
     */
    private PropertyBag properties = new PropertyBag();
    /**
     * Reset at the start of loadSettings and set true when any of the three settings files exists.
     */
    private boolean fileFound = false;
    private boolean changed = false;

    /**
     * Seeds the bag with the current static values before any file is read.
     */
    public Settings2(App2 applicationContext) {
        fillProperties(applicationContext);
    }

    /**
     * The flags copied from App2 take App2's values when this class is initialised. After that
     * they follow App2 only where loadSettings assigns both fields in one chained assignment.
     */
    public static boolean
            useAltSizes = false,
            showGrid = false,
            smoothCamera = false,
            enableShadows = false,
            autoSave = true,
            fogEnabled = App2.fogEnabled,
            bloomEnabled = App2.bloomEnabled,
            antiAlias = App2.antiAlias,
            vsync = App2.vsync,
            fullscreen = App2.fullscreen,
            showFps = App2.showFps,
            showMinimap = App2.showMinimap,
            invertMouse = App2.invertMouse,
            soundEnabled = App2.soundEnabled,
            musicEnabled = App2.musicEnabled,
            tooltips = App2.tooltips,
            debugMode = App2.debugMode,
            wireframe = App2.wireframe,
            showAxes = App2.showAxes,
            reflections = App2.reflections,
            particles = App2.particles,
            motionBlur = App2.motionBlur,
            highContrast = App2.highContrast,
            cullBackfaces = App2.cullBackfaces,
            pauseOnFocusLoss = App2.pauseOnFocusLoss,
            smoothing = true,
            snapToGrid = true,
            hintsEnabled = true;

    /**
     * Current render quality. It is only assigned here and in setQuality, which rejects null, so
     * quality() never returns null.
     */
    @NotNull
    private static Quality quality = Quality.HIGH;

    /**
     * showRulers takes Scene3's value at class initialisation, and loadSettings later sets both
     * fields together.
     */
    public static boolean
            lightingEnabled = true,
            animated = true,
            showRulers = Scene3.showRulers,
            clampZoom = true,
            lockAspect = false,
            confirmExit = true,
            confirmDelete = true,
            warnOnOverwrite = true,
            rotateWithMouse = false,
            panWithKeys = false,
            zoomOnScroll = true;

    /**
     * Two width/height pairs; sizeWidth and sizeHeight choose between them with useAltSizes,
     * giving 50x12 or 100x20 by default.
     */
    public static int sizeSmallW = 50,
            sizeSmallH = 12,
            sizeLargeW = 100,
            sizeLargeH = 20;

    public static boolean showLegend = false,
            useCustomDpi = false,
            useHdr = false,
            logVerbose = true,
            showCoordinates = true,
            useFineStep = false;

    public static float gridSpacing = 0.0f;

    /**
     * Length unit, parsed in loadSettings with METRE as the fallback and then passed on to
     * Measurement.PIPE_DIAM.
     */
    public static @NotNull LengthUnit unit = LengthUnit.METRE;

    public static int offsetX = 0,
            offsetY = 255,
            rotationX = 0,
            rotationY = 255;

    /**
     * zoomLevel and zoomLevelB are scale levels; the default 0.0 corresponds to slider step 0
     * through scaleToStep.
     */
    public static float zoomLevel = 0.0f;
    public static float zoomLevelB = 0.0f;
    /**
     * tiltLevel and tiltLevelB are gamma factors; the default 1.0 corresponds to slider step 0
     * through gammaToStep.
     */
    public static float tiltLevel = 1.0f;
    public static float tiltLevelB = 1.0f;
    public static final float MAX_STEP_SCALE = 2.0f;

    /**
     * Brightness factor between 0 and 5; the default 1.0 corresponds to step 0 through
     * brightnessToStep.
     */
    public static float sliderLevel = 1.0f;

    public static final float MAX_ZOOM = 5.0f;

    /**
     * Replaced in loadSettings only when a camera mode is stored; otherwise it keeps this default.
     */
    public static CameraMode mode = CameraMode.LOOKAT;

    /** Saved copies of the offsets and levels, restored by restoreArrays(). */
    private static final int[] viewportBounds = { offsetX, offsetY, rotationX, rotationY };

    /**
     * Like viewportBounds, it is initialised after the fields it copies, so it starts as {0.0,
     * 1.0, 1.0}. loadSettings refreshes it after a successful parse.
     */
    private static final float[] scaleParams = { zoomLevel, tiltLevel, sliderLevel };

    /**
     * Starts as {0.0, 1.0}, which are the B zoom and tilt defaults.
     */
    private static final float[] tiltParams = { zoomLevelB, tiltLevelB };
    private static final int MODE_A = 1;
    public static final int MODE_DEFAULT = 0;
    private static final int MODE_B = 3;

    public static final boolean DEBUG_FLAG = false;

    public static boolean extendedMode = false;

    // whether the walk views are on: they draw and show their camera in the other views
    public static boolean walkEnabled = true;

    // the point-of-view panels: a locked picture (point or group) keeps the view on it, refreshing itself;
    // a locked picture opens in its default state; frames load in step with navigation
    public static boolean povLocked = false,
            groupLocked = false,
            autoRefresh = true,
            defaultStateWhenLocked = true,
            syncFrames = false;

    /**
     * Together with ratioX and ratioY, read near the end of loadSettings with typed getters; this
     * value stays when the key is absent.
     */
    public static int timeoutMs = 500;

    public static float ratioX = 1.6f;
    public static float ratioY = 25.0f;

    /**
     * Loaded with false as the default rather than its current value, so a missing key always
     * turns it off.
     */
    public static boolean autoClose = false;

    /**
     * Together with sizeHeight, returns the large pair when useAltSizes is set and the small pair
     * otherwise.
     */
    public static int sizeWidth() {
        if (useAltSizes) {
            return sizeLargeW;
        }
        return sizeSmallW;
    }

    public static int sizeHeight() {
        if (useAltSizes) {
            return sizeLargeH;
        }
        return sizeSmallH;
    }

    /** Maps a slider step (-100..100) to a scale value. */
    public static float stepToScale(int step) {
        // Linear: 200 steps span 2.0, so step 50 gives 0.5 and the range -100..100 maps to
        // -1.0..1.0.
        return step * 2.0F / 200.0F;
    }

    public static int scaleToStep(float scale) {
        // Inverse of stepToScale with rounding: 0.5 gives 50 and 0.257 gives round(25.7) = 26, so
        // a round trip keeps only two decimals.
        return Math.round(scale * 200.0F / 2.0F);
    }

    /** Maps a slider step (-100..100) to a factor around 1; never returns exactly 0. */
    public static float stepToGamma(int step) {
        // Step 50 gives 1.5, step -50 gives 0.5, and the range -100..100 maps to 0..2 before the
        // zero check.
        float gamma = 1.0F * (step / 100.0F) + 1.0F;
        // Only step -100 produces 0, which is replaced by 0.001.
        if (gamma == 0.0F) {
            return 0.001F;
        }
        return gamma;
    }

    public static int gammaToStep(float gamma) {
        // Inverse of stepToGamma: 1.5 gives 50, and the 0.001 floor gives round(-99.9) = -100, so
        // step -100 survives the round trip.
        return Math.round(100.0F * (gamma - 1.0F) / 1.0F);
    }

    /** Maps a slider step to 0..1 below zero and 1..5 above zero. */
    public static float stepToBrightness(int step) {
        // Steps at or beyond ±100 are clamped to the ends of the range, 5.0 and 0.0.
        if (step >= 100) {
            return 5.0F;
        }
        if (step <= -100) {
            return 0.0F;
        }
        if (step == 0) {
            return 1.0F;
        }
        // Negative side is linear from 0 at -100 to 1 at 0; for example, -50 gives 0.5.
        if (step < 0) {
            return 1.0F + step / 100.0F;
        }
        // Positive side is four times steeper, reaching 5 at 100; for example, 50 gives 1 + 4 ×
        // 0.5 = 3.0.
        return 1.0F + 4.0F * (step / 100.0F);
    }

    public static int brightnessToStep(float brightness) {
        // Inverse of stepToBrightness, with values outside 0..5 clamped to ±100.
        if (brightness >= 5.0F) {
            return 100;
        }
        if (brightness <= 0.0F) {
            return -100;
        }
        // Below 1 the scale is 100 steps per unit: 0.5 gives -50.
        if (brightness < 1.0F) {
            return Math.round(100.0F * (brightness - 1.0F));
        }
        // Above 1 the scale is 25 steps per unit: 3.0 gives round(200 / 4) = 50.
        return Math.round(100.0F * (brightness - 1.0F) / 4.0F);
    }

    public static boolean isQualityNone() {
        // The comparison is done by Quality.matches rather than by identity.
        return quality().matches(Quality.NONE);
    }

    @Deprecated
    public static void setQualityFromFlag(boolean flag) {
        // true selects HIGH and false selects NONE.
        setQuality(flag ? Quality.HIGH : Quality.NONE);
    }

    @Deprecated
    public static void setQualityMediumOrHigh(boolean flag) {
        // true selects MEDIUM and false selects HIGH.
        setQuality(flag ? Quality.MEDIUM : Quality.HIGH);
    }

    @NotNull
    public static Quality quality() {
        return quality;
    }

    public static boolean setQuality(@NotNull Quality newQuality) {
        // A null argument throws NullPointerException with a table message and leaves quality
        // unchanged; otherwise it always returns true.
        quality = Objects.requireNonNull(newQuality, stringTable[53]);
        return true;
    }

    public static boolean usesOriginalRenderMode() {
        // Checks the render mode of the current quality against ORIG.
        if (quality().renderMode() == RenderMode.ORIG) {
            return true;
        }
        return false;
    }

    public static boolean usesZShadingMode() {
        // Checks the current quality's shading mode, not its render mode, against Z.
        if (quality().shadingMode() == RenderMode.Z) {
            return true;
        }
        return false;
    }

    /**
     * Copies the saved copies back into the flat fields. After a successful loadSettings these are
     * the loaded values; otherwise they are the class defaults.
     */
    public static void restoreArrays() {
        offsetX = viewportBounds[0];
        offsetY = viewportBounds[1];
        rotationX = viewportBounds[2];
        rotationY = viewportBounds[3];
        zoomLevel = scaleParams[0];
        tiltLevel = scaleParams[1];
        sliderLevel = scaleParams[2];
        zoomLevelB = tiltParams[0];
        tiltLevelB = tiltParams[1];
    }

    /**
     * Each entry stores the current value under its key. Booleans and ints are turned into Strings
     * with String.valueOf, while slider levels are stored as integer steps so that loadSettings
     * can parse them back with Integer.parseInt.
     */
    public void fillProperties(App2 app) {
        properties.put((Object) stringTable[107], (Object) "");
        properties.put((Object) stringTable[162], (Object) String.valueOf(showGrid));
        properties.put((Object) stringTable[125], (Object) String.valueOf(smoothing));
        properties.put((Object) stringTable[160], (Object) String.valueOf(lightingEnabled));
        properties.put((Object) stringTable[49], (Object) String.valueOf(hintsEnabled));
        properties.put((Object) stringTable[83], (Object) String.valueOf(fogEnabled));
        properties.put((Object) stringTable[193], (Object) String.valueOf(bloomEnabled));
        properties.put((Object) stringTable[47], (Object) String.valueOf(antiAlias));
        properties.put((Object) stringTable[58], (Object) String.valueOf(vsync));
        properties.put((Object) stringTable[164], (Object) String.valueOf(fullscreen));
        properties.put((Object) stringTable[4], (Object) String.valueOf(showFps));
        properties.put((Object) stringTable[86], (Object) String.valueOf(showMinimap));
        properties.put((Object) stringTable[72], (Object) String.valueOf(invertMouse));
        properties.put((Object) stringTable[152], (Object) String.valueOf(animated));
        properties.put((Object) stringTable[148], (Object) String.valueOf(soundEnabled));
        properties.put((Object) stringTable[139], (Object) String.valueOf(musicEnabled));
        properties.put((Object) stringTable[118], (Object) String.valueOf(tooltips));
        properties.put((Object) stringTable[166], (Object) String.valueOf(debugMode));
        properties.put((Object) stringTable[105], (Object) String.valueOf(wireframe));
        properties.put((Object) stringTable[8], (Object) String.valueOf(showAxes));
        properties.put((Object) stringTable[130], (Object) String.valueOf(reflections));
        properties.put((Object) stringTable[28], (Object) String.valueOf(particles));
        properties.put((Object) stringTable[158], (Object) String.valueOf(cullBackfaces));
        properties.put((Object) stringTable[5], (Object) String.valueOf(pauseOnFocusLoss));
        properties.put((Object) stringTable[63], (Object) String.valueOf(motionBlur));
        properties.put((Object) stringTable[23], (Object) String.valueOf(highContrast));
        properties.put((Object) stringTable[45], (Object) String.valueOf(showRulers));
        properties.put((Object) stringTable[177], (Object) String.valueOf(lockAspect));
        properties.put((Object) stringTable[101], (Object) String.valueOf(rotateWithMouse));
        properties.put((Object) stringTable[106], (Object) String.valueOf(panWithKeys));
        properties.put((Object) stringTable[20], (Object) String.valueOf(zoomOnScroll));
        properties.put((Object) stringTable[56], (Object) String.valueOf(snapToGrid));
        // Stores the enum constant's name.
        properties.put((Object) stringTable[17], (Object) String.valueOf(quality().name()));
        properties.put((Object) stringTable[161], (Object) String.valueOf(confirmExit));
        properties.put((Object) stringTable[113], (Object) String.valueOf(confirmDelete));
        properties.put((Object) stringTable[134], (Object) String.valueOf(warnOnOverwrite));
        properties.put((Object) stringTable[170], (Object) String.valueOf(Scene3.gridMode));
        properties.put((Object) stringTable[172], (Object) String.valueOf(GridScene.getStep(false)));
        properties.put((Object) stringTable[78], (Object) String.valueOf(GridScene.getStep(true)));
        properties.put((Object) stringTable[9], (Object) String.valueOf(sizeSmallW));
        properties.put((Object) stringTable[140], (Object) String.valueOf(sizeSmallH));
        properties.put((Object) stringTable[87], (Object) String.valueOf(sizeLargeW));
        properties.put((Object) stringTable[31], (Object) String.valueOf(sizeLargeH));
        properties.put((Object) stringTable[180], (Object) String.valueOf(offsetX));
        properties.put((Object) stringTable[122], (Object) String.valueOf(offsetY));
        // Converted to steps: zoomLevelB 0.25 is stored as 25 and tiltLevelB 1.25 as 25.
        properties.put((Object) stringTable[40], (Object) String.valueOf(scaleToStep(zoomLevelB)));
        properties.put((Object) stringTable[181], (Object) String.valueOf(gammaToStep(tiltLevelB)));
        properties.put((Object) stringTable[95], (Object) String.valueOf(rotationX));
        properties.put((Object) stringTable[76], (Object) String.valueOf(rotationY));
        properties.put((Object) stringTable[156], (Object) String.valueOf(scaleToStep(zoomLevel)));
        properties.put((Object) stringTable[109], (Object) String.valueOf(gammaToStep(tiltLevel)));
        // sliderLevel 3.0 is stored as brightness step 50.
        properties.put((Object) stringTable[16], (Object) String.valueOf(brightnessToStep(sliderLevel)));
        // These three are stored with put overloads that take String arguments directly, not the
        // Object casts used above; their values are still Strings.
        properties.put(stringTable[165], String.valueOf(showLegend));
        properties.put(stringTable[41], String.valueOf(useCustomDpi));
        properties.put(stringTable[54], String.valueOf(useHdr));
        properties.put((Object) stringTable[173], (Object) SavedText.value);
        properties.put((Object) stringTable[52], (Object) String.valueOf(showCoordinates));
        // The four size limits come from the app preferences, with defaults of 0.1 for the
        // minimums and 10.0 for the maximums. They are stored as boxed Double, so reading them
        // back needs getDouble, not a String cast.
        properties.put(stringTable[88], Double.valueOf(app.preferences().getDouble(stringTable[136], 0.1)));
        properties.put(stringTable[171], Double.valueOf(app.preferences().getDouble(stringTable[43], 0.1)));
        properties.put(stringTable[26], Double.valueOf(app.preferences().getDouble(stringTable[194], 10.0)));
        properties.put(stringTable[6], Double.valueOf(app.preferences().getDouble(stringTable[68], 10.0)));
        // The values from here down to ArchiveTarget are stored as boxed Integer, Float or Boolean
        // rather than Strings.
        properties.put(stringTable[60], Integer.valueOf(Item3.capacity));
        properties.put(stringTable[174], Float.valueOf(Event2.weight));
        properties.put(stringTable[185], Integer.valueOf(Event2.minCount));
        properties.put(stringTable[183], Integer.valueOf(Event2.maxCount));
        properties.put(stringTable[167], Integer.valueOf(DebugFlags.level));
        properties.put(stringTable[96], Integer.valueOf(Formatting.decimals));
        properties.put(stringTable[94], Boolean.valueOf(ArchiveTarget.enabled));
        properties.put((Object) stringTable[10], (Object) String.valueOf(logVerbose));
        properties.put((Object) stringTable[182], (Object) String.valueOf(useFineStep));
        properties.put((Object) stringTable[48], (Object) String.valueOf(gridSpacing));
        properties.put((Object) stringTable[24], (Object) unit.name());
    }

    /** Reads the settings files from the known directories and applies the stored values. */
    public void loadSettings(App2 app) {
        // Included in the error message if loading fails.
        int rowIdx = 0;
        String lineText = null;
        // The first of three locations. All three use the same file name and read into the same
        // bag.
        Path path = App.instance().configDirectory().resolve(stringTable[189]);
        try {
            // Reset so that a previous call's result does not carry over; any of the three files
            // found sets it back to true.
            fileFound = false;
            File file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if (Log.LOGGER != null) {
                    Log.LOGGER.info(stringTable[169] + path);
                } else {
                    System.out.println(stringTable[153] + path);
                }
                // The file's contents are read into the shared bag that the parsing below draws
                // from.
                readFile(file);
            } else if (Log.LOGGER != null) {
                Log.LOGGER.error(stringTable[142] + path);
            } else {
                System.out.println(stringTable[127] + path);
            }
            // Global settings directory; a file found here overrides the earlier values
            path = AppContext3.instance().workspace().directory().resolve(stringTable[189]);
            Log.LOGGER.info(stringTable[186] + path);
            file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if (Log.LOGGER != null) {
                    Log.LOGGER.info(stringTable[73] + path);
                } else {
                    System.out.println(stringTable[92] + path);
                }
                readFile(file);
            } else if (Log.LOGGER != null) {
                Log.LOGGER.warn(stringTable[121] + path);
            } else {
                System.out.println(stringTable[146] + path);
            }
            // Home directory; read last
            path = App.instance().homeDirectory().resolve(stringTable[189]);
            Log.LOGGER.info(stringTable[62] + path);
            file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if (Log.LOGGER != null) {
                    Log.LOGGER.info(stringTable[192] + path);
                } else {
                    System.out.println(stringTable[89] + path);
                }
                readFile(file);
            } else if (Log.LOGGER != null) {
                Log.LOGGER.warn(stringTable[59] + path);
            } else {
                System.out.println(stringTable[84] + path);
            }

            // Load quality setting if present
            String qv = PathChecks.cast(properties.get(stringTable[145]), String.class, false);
            // A stored quality name is parsed, falling back to MEDIUM if it cannot be parsed.
            if (qv != null) {
                // Without a quality entry, both legacy setters run in order, and the second one
                // decides the result: its flag being true gives HIGH, and false gives NONE.
                setQuality(PathChecks.parseEnum(Quality.class, qv, Quality.MEDIUM));
            } else {
                // Fall back to the legacy boolean flags
                Log.LOGGER.warn(stringTable[79]);
                setQualityMediumOrHigh(Boolean.parseBoolean((String) properties.get(stringTable[61])));
                setQualityFromFlag(Boolean.parseBoolean((String) properties.get(stringTable[114])));
                Object q = properties.get(stringTable[108]);
                if (q instanceof String) {
                    Log.LOGGER.error(stringTable[29] + (String) q);
                }
            }
            // Boolean.parseBoolean returns false for null or any text other than a
            // case-insensitive "true", so these lines never throw on missing values. A value that
            // is not a String throws ClassCastException instead.
            showGrid = Boolean.parseBoolean((String) properties.get(stringTable[36]));
            smoothing = Boolean.parseBoolean((String) properties.get(stringTable[157]));
            lightingEnabled = Boolean.parseBoolean((String) properties.get(stringTable[112]));
            hintsEnabled = Boolean.parseBoolean((String) properties.get(stringTable[98]));
            animated = Boolean.parseBoolean((String) properties.get(stringTable[176]));
            showGrid = Boolean.parseBoolean((String) properties.get(stringTable[162]));
            // Chained assignments set both this class's copy and App2's field, keeping the two
            // equal.
            fogEnabled = App2.fogEnabled = Boolean.parseBoolean((String) properties.get(stringTable[65]));
            bloomEnabled = App2.bloomEnabled = Boolean.parseBoolean((String) properties.get(stringTable[19]));
            antiAlias = App2.antiAlias = Boolean.parseBoolean((String) properties.get(stringTable[50]));
            vsync = App2.vsync = Boolean.parseBoolean((String) properties.get(stringTable[155]));
            fullscreen = App2.fullscreen = Boolean.parseBoolean((String) properties.get(stringTable[126]));
            showFps = App2.showFps = Boolean.parseBoolean((String) properties.get(stringTable[115]));
            showMinimap = App2.showMinimap = Boolean.parseBoolean((String) properties.get(stringTable[7]));
            invertMouse = App2.invertMouse = Boolean.parseBoolean((String) properties.get(stringTable[72]));
            soundEnabled = App2.soundEnabled = Boolean.parseBoolean((String) properties.get(stringTable[85]));
            musicEnabled = App2.musicEnabled = Boolean.parseBoolean((String) properties.get(stringTable[70]));
            tooltips = App2.tooltips = Boolean.parseBoolean((String) properties.get(stringTable[116]));
            debugMode = App2.debugMode = Boolean.parseBoolean((String) properties.get(stringTable[21]));
            wireframe = App2.wireframe = Boolean.parseBoolean((String) properties.get(stringTable[104]));
            showAxes = App2.showAxes = Boolean.parseBoolean((String) properties.get(stringTable[30]));
            reflections = App2.reflections = Boolean.parseBoolean((String) properties.get(stringTable[147]));
            particles = App2.particles = Boolean.parseBoolean((String) properties.get(stringTable[196]));
            cullBackfaces = App2.cullBackfaces = Boolean.parseBoolean((String) properties.get(stringTable[133]));
            pauseOnFocusLoss = App2.pauseOnFocusLoss = Boolean.parseBoolean((String) properties.get(stringTable[178]));
            motionBlur = App2.motionBlur = Boolean.parseBoolean((String) properties.get(stringTable[80]));
            highContrast = App2.highContrast = Boolean.parseBoolean((String) properties.get(stringTable[154]));
            showRulers = Scene3.showRulers = Boolean.parseBoolean((String) properties.get(stringTable[71]));
            lockAspect = Boolean.parseBoolean((String) properties.get(stringTable[74]));
            rotateWithMouse = Boolean.parseBoolean((String) properties.get(stringTable[42]));
            panWithKeys = Boolean.parseBoolean((String) properties.get(stringTable[18]));
            zoomOnScroll = Boolean.parseBoolean((String) properties.get(stringTable[150]));
            showLegend = Boolean.parseBoolean((String) properties.get(stringTable[90]));
            // These two flags are read only when the bag contains the checked key; otherwise they
            // keep their current values.
            if (properties.contains(stringTable[1])) {
                useCustomDpi = Boolean.parseBoolean((String) properties.get(stringTable[41]));
            }
            if (properties.contains(stringTable[93])) {
                useHdr = Boolean.parseBoolean((String) properties.get(stringTable[54]));
            }
            snapToGrid = Boolean.parseBoolean((String) properties.get(stringTable[0]));
            // getString with a default supplies a value when the key is missing, so these lines
            // read a fallback instead of null.
            confirmExit = Boolean.parseBoolean(properties.getString((Object) stringTable[69], stringTable[32]));
            confirmDelete = Boolean.parseBoolean(properties.getString((Object) stringTable[175], stringTable[190]));
            warnOnOverwrite = Boolean.parseBoolean(properties.getString((Object) stringTable[117], stringTable[190]));
            // The current value is the default, so a missing key keeps the size unchanged.
            // Non-numeric text throws NumberFormatException and jumps to the catch block.
            sizeSmallW = Integer.parseInt(properties.getString((Object) stringTable[77], String.valueOf(sizeSmallW)));
            sizeSmallH = Integer.parseInt(properties.getString((Object) stringTable[138], String.valueOf(sizeSmallH)));
            sizeLargeW = Integer.parseInt(properties.getString((Object) stringTable[102], String.valueOf(sizeLargeW)));
            sizeLargeH = Integer.parseInt(properties.getString((Object) stringTable[66], String.valueOf(sizeLargeH)));
            // These reads have no default: a missing key passes null to Integer.parseInt, which
            // throws NumberFormatException and skips every later assignment, including the camera,
            // offsets and the array sync.
            Scene3.gridMode = Integer.parseInt((String) properties.get(stringTable[15]));
            GridScene.setStep(false, Integer.parseInt((String) properties.get(stringTable[132])));
            GridScene.setStep(true, Integer.parseInt((String) properties.get(stringTable[149])));
            // Load camera mode if present
            String storedMode = properties.getString((Object) stringTable[25], (String) null);
            if (storedMode != null) {
                // An unknown name throws IllegalArgumentException here, which ends loading in the
                // catch block.
                CameraMode cm = CameraMode.valueOf(storedMode);
                Log.LOGGER.warn(PathChecks.format(stringTable[187], new Object[]{storedMode}));
                // The stored mode is accepted only when camera modes are enabled and the mode is
                // not NOP; otherwise LOOKAT is used.
                if (Features.cameraModesEnabled() && cm != CameraMode.NOP) {
                    Log.LOGGER.info(stringTable[137]);
                    mode = cm;
                } else {
                    Log.LOGGER.info(stringTable[191]);
                    mode = CameraMode.LOOKAT;
                }
            }

            // Keeps the current text when the key is missing.
            SavedText.value = properties.getString((Object) stringTable[55], SavedText.value);
            showCoordinates = Boolean.parseBoolean((String) properties.get(stringTable[168]));

            offsetX = Integer.parseInt((String) properties.get(stringTable[124]));
            offsetY = Integer.parseInt((String) properties.get(stringTable[97]));

            // Load camera-B state from properties
            int steerA;
            int tiltA;
            // Camera-B values are stored as slider steps and converted back below; for example,
            // step 25 gives zoomLevelB 0.25 and tiltLevelB 1.25.
            steerA = Integer.parseInt((String) properties.get(stringTable[44]));
            tiltA = Integer.parseInt((String) properties.get(stringTable[64]));
            zoomLevelB = stepToScale(steerA);
            tiltLevelB = stepToGamma(tiltA);
            rotationX = Integer.parseInt((String) properties.get(stringTable[151]));
            rotationY = Integer.parseInt((String) properties.get(stringTable[22]));
            int zoomA;
            int tiltA2;
            int brightA;
            zoomA = Integer.parseInt((String) properties.get(stringTable[144]));
            tiltA2 = Integer.parseInt((String) properties.get(stringTable[91]));
            brightA = Integer.parseInt((String) properties.get(stringTable[82]));
            // The same conversions as for camera B, plus brightness: step 50 gives sliderLevel
            // 3.0.
            zoomLevel = stepToScale(zoomA);
            tiltLevel = stepToGamma(tiltA2);
            sliderLevel = stepToBrightness(brightA);
            // Sync flat fields to arrays
            viewportBounds[0] = offsetX; viewportBounds[1] = offsetY; viewportBounds[2] = rotationX; viewportBounds[3] = rotationY;
            scaleParams[0] = zoomLevel; scaleParams[1] = tiltLevel; scaleParams[2] = sliderLevel;
            tiltParams[0] = zoomLevelB; tiltParams[1] = tiltLevelB;
            // The second argument false is passed to each setter. The defaults match those used
            // for the preferences in fillProperties.
            app.setMaxWidth(properties.getDouble(stringTable[26], 10.0), false);
            app.setMaxHeight(properties.getDouble(stringTable[6], 10.0), false);
            app.setMinWidth(properties.getDouble(stringTable[171], 0.1), false);
            app.setMinHeight(properties.getDouble(stringTable[88], 0.1), false);
            // From here, typed getters fall back to the current value of each field when a key is
            // absent.
            Item3.capacity = properties.getInt(stringTable[184], Item3.capacity);
            Event2.weight = properties.getFloat(stringTable[123], Event2.weight);
            Event2.minCount = properties.getInt(stringTable[103], Event2.minCount);
            Event2.maxCount = properties.getInt(stringTable[99], Event2.maxCount);
            DebugFlags.level = properties.getInt(stringTable[57], DebugFlags.level);
            Formatting.decimals = properties.getInt(stringTable[13], Formatting.decimals);
            ArchiveTarget.enabled = properties.getBoolean(stringTable[37], ArchiveTarget.enabled);
            logVerbose = properties.getBoolean(stringTable[10], logVerbose);
            useFineStep = Boolean.parseBoolean((String) properties.get(stringTable[39]));
            // Parses the number through FileUtil and narrows it to float.
            gridSpacing = FileUtil.parseNumber(properties.getString((Object) stringTable[38], "")).floatValue();
            // An unparseable or missing unit falls back to METRE, and the result is passed to the
            // pipe-diameter measurement with false as its second argument.
            unit = PathChecks.parseEnum(LengthUnit.class, properties.getString((Object) stringTable[131], stringTable[179]), LengthUnit.METRE);
            Measurement.PIPE_DIAM.setUnit(unit, false);
            timeoutMs = properties.getInt(stringTable[135], timeoutMs);
            ratioX = properties.getFloat(stringTable[33], ratioX);
            ratioY = properties.getFloat(stringTable[129], ratioY);
            autoClose = properties.getBoolean(stringTable[51], false);
        } catch (Exception ex) {
            // Reached on any exception in the block above, for example a number that fails to
            // parse, a failed String cast or an unknown camera mode. Fields assigned before the
            // failure keep their new values. path names the location resolved last.
            String message = Messages.format(stringTable[27], new Object[0]) + path + "\n"
                    + stringTable[14] + rowIdx + stringTable[110] + lineText;
            String title = Messages.format(stringTable[12], new Object[0]);
            JFrame frame = null;
            // frame stays null when there is no App2 instance, and JOptionPane then uses a default
            // frame as the dialog parent.
            if (App2.instance() != null) {
                frame = App2.instance().getFrame();
            }
            // Blocks the calling thread until the user dismisses the dialog.
            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
            if (Log.LOGGER != null) {
                Log.LOGGER.error(stringTable[143] + path + stringTable[11] + rowIdx
                        + stringTable[159] + lineText);
                Log.LOGGER.error(Log.stackTrace(ex));
            }
        }
        Log.LOGGER.info(stringTable[2]);
        Log.LOGGER.info(stringTable[3]);
        // Runs whether or not loading failed, logging every key and value in the bag after all
        // reads. One extra line is logged when a specific key holds a specific value.
        Object[] arr = properties.keys();
        int n = arr.length;
        for (int i = 0; i < n; i++) {
            Object key = arr[i];
            Log.LOGGER.info(String.format(
                            stringTable[81],
                            key, properties.get(key))
            );
            if (key.equals(stringTable[75]) && properties.get(key).equals(stringTable[190])) {
                Log.LOGGER.info(stringTable[120]);
            }
        }
    }

    /** Write settings to file. */
    public void writeSettings(App2 app) {
        // The file is written to the home directory, the last of the three locations loadSettings
        // reads.
        Path path = App.instance().homeDirectory();
        path = path.resolve(stringTable[163]);
        // FileWriter truncates any existing file. Only opening it can raise the IOException caught
        // below, because PrintWriter reports write errors through checkError instead of throwing.
        try (FileWriter fw = new FileWriter(path.toFile());
             PrintWriter out = new PrintWriter(fw)) {
            String key;
            key = stringTable[34];

            // Each line is a table prefix, the separator text held in key, and a preference value
            // with the shown default.
            out.println(stringTable[46] + key + app.preferences().getDouble(stringTable[195], 10.0));
            out.println(stringTable[141] + key + app.preferences().getDouble(stringTable[111], 10.0));
            out.println(stringTable[188] + key + app.preferences().getDouble(stringTable[100], 0.1));
            out.println(stringTable[35] + key + app.preferences().getDouble(stringTable[128], 0.1));
            out.println(stringTable[67] + key + app.preferences().getBoolean(stringTable[10], true));
            // Closing here is harmless, because try-with-resources closes both writers again and
            // repeated close calls do nothing.
            out.close();
        } catch (IOException e) {
            Log.LOGGER.error(stringTable[119] + Log.stackTrace(e));
        }
    }

    /**
     * Passes the shared bag to FileUtil.load so the file's contents land in the same bag that
     * loadSettings parses, and returns FileUtil.load's result.
     */
    private String readFile(File file) {
        return FileUtil.load(file, this.properties);
    }

    /**
     * Steps the zoom level up or down by one and shifts the matching tilt level
     * by the same amount, both clamped to -100..100.
     */
    public static void adjustZoom(boolean isZoomIn, boolean isViewOnly) {
        // isViewOnly chooses which set to change: the plain zoom/tilt pair or the B pair.
        int currentStep;
        if (isViewOnly) {
            currentStep = scaleToStep(zoomLevel);
        } else {
            currentStep = scaleToStep(zoomLevelB);
        }
        // Works in integer steps, so one call changes the scale by 0.01; for example, zoom 0.10
        // (step 10) zooming in becomes 0.11.
        int newStep = currentStep;
        if (isZoomIn) {
            newStep += 1;
        } else {
            newStep -= 1;
        }
        // Clamping keeps the step in -100..100, and the scale in -1..1.
        if (newStep < -100) { newStep = -100; }
        if (newStep > 100) { newStep = 100; }
        if (isViewOnly) {
            zoomLevel = stepToScale(newStep);
        } else {
            zoomLevelB = stepToScale(newStep);
        }

        // The step change actually applied. It is 0 when the zoom was already at a bound, and then
        // the tilt is left alone.
        int viewOffset = newStep - currentStep;
        if (viewOffset != 0) {
            int currentElevation;
            if (isViewOnly) {
                currentElevation = gammaToStep(tiltLevel);
            } else {
                currentElevation = gammaToStep(tiltLevelB);
            }
            // The tilt step moves by the same amount as the zoom, then is clamped to -100..100.
            int newElevation = currentElevation + viewOffset;
            if (newElevation < -100) {
                newElevation = -100;
            }
            if (newElevation > 100) {
                newElevation = 100;
            }
            // A tilt that lands exactly on step 0 is pushed to the offset instead; for example,
            // tilt step -1 with a zoom-in becomes 1, giving gamma 1.01 rather than 1.0.
            if (newElevation == 0.0f) {
                newElevation = viewOffset;
            }
            // Only the tilt of the chosen set is written, matching the zoom chosen above.
            if (isViewOnly) {
                tiltLevel = stepToGamma(newElevation);
                return;
            }
            tiltLevelB = stepToGamma(newElevation);
        }
    }

    /** Increment or decrement the slider by 3 steps, clamped to -100..100. */
    public static void adjustSlider(boolean isZoomIn) {
        // Works in brightness steps, so the effect of 3 steps differs on each side of 1.0: from
        // 1.0 up gives 1.12, down gives 0.97.
        int step = brightnessToStep(sliderLevel);
        if (isZoomIn) {
            step += 3;
        } else {
            step -= 3;
        }
        // Clamping keeps sliderLevel within 0..5.
        if (step > 100) step = 100;
        if (step < -100) step = -100;
        // Converting back through the step scale rounds sliderLevel to a value that a step can
        // represent.
        sliderLevel = stepToBrightness(step);
    }

    /** Splits an encoded block into length-prefixed segments and decodes each into the table. */
    private static int decodeBlock(String[] table, int count, String data, char firstLength, int key) {
        // Each segment after the first is preceded by one char that holds its length. The first
        // length is supplied by the caller.
        int length = data.length();
        int segmentLength = firstLength;
        // Starting at -1 lets the increment at the top of the loop land on the first data char
        // and, on later passes, step past the length char.
        int index = -1;
        while (true) {
            index++;
            // For example, with firstLength 3 and a length-8 block whose char 3 holds 4: the first
            // segment is chars 0..2, index becomes 3, the next length is 4, and the second segment
            // is chars 4..7. Index then reaches 8 and the method returns count + 2.
            table[count++] = decodeSegment(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            // The char value itself is the next segment's length, so a segment can be at most
            // 65535 chars long.
            segmentLength = data.charAt(index);
        }
    }

    /**
     * Each char is XORed with key XOR a mask chosen by its position, and applying the same
     * operation twice restores the input.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        // A do-while runs the body before testing, so an empty segment throws
        // ArrayIndexOutOfBoundsException: every segment must hold at least one char.
        do {
            int mask;
            // The mask repeats every seven chars, so positions 0, 7, 14 and so on share a mask.
            // For example, position 8 uses 82, and with key 107 the combined XOR value is 107 ^ 82
            // = 57.
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
