/*
 * Holds the program's settings as static fields with built-in defaults, which load(PropertyBag)
 * overwrites from a settings bag whose entry names come from keyTable, a table the static
 * initializer fills once from two packed literals. load also parses semicolon-separated list
 * settings into the allowed-names map, the sorted scale table, per-name limits and ranges, the
 * element name lists and three profile bags, and it rebuilds view from unitStep. Accessors then
 * answer lookups, such as a scale by distance, a limit or range by name, or profile data by
 * category, and format values as text in thousandths. An index over parts, rebuilt when needed,
 * pairs elements that share a link value. invalidate() marks that index stale, and
 * getLinkedPartner rebuilds it on demand.
 */
package unnamed;

import geom.Color3f2;
import geom.DoublePoint;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the whole program shares one copy of these values. Anything read
 * before load runs sees the defaults given in the field initializers.
 */
public class AppSettings {
    public static final double tiltStep = 0.03;
    public static final double rollStep = 0.01;
    public static final double pitchLimit = 0.05;
    public static final double yawLimit = 0.05;
    public static final double scaleFactor = 1.0;

    /**
     * Unlike the constants above, speedX, speedY, speedZ and gain are mutable, and load replaces
     * each one when its setting is present. damping has no setting in load and keeps 0.05.
     */
    public static double speedX = 0.03;
    public static double speedY = 0.01;
    public static double speedZ = 0.05;
    public static double gain = 1.0;
    public static double damping = 0.05;
    public static final double unitScale = 1;
    public static final double halfScale = 0.5;
    public static final double maxDistance = 20.0;
    public static final boolean enabled = true;

    public static final int retryCount = 3;
    public static final double msPerSecond = 1000.0;

    /**
     * Multiplying degrees by this gives radians: 1 degree is about 0.0174533 rad.
     */
    public static final double DEG_TO_RAD = Math.PI / 180.0;
    public static final double epsilon = 0.05;
    /**
     * The cosine of one degree, about 0.9998477, computed once when the class initialises.
     */
    public static final double cosThreshold = Math.cos(DEG_TO_RAD);

    // built by load() from unitStep
    public static Pose view;

    /**
     * Each keyN field is a fixed copy of keyTable[N], set once by the static initializer after the
     * table is filled. The language requires every one of these blank finals to be assigned
     * exactly once there.
     */
    public static final String key325;
    public static final String key218;
    public static final String key151;
    public static final String key86;
    public static final String key189;
    public static final String key24;
    public static final String key172;
    public static final String key166;
    public static final String key258;
    public static final String key300;
    public static final String key296;
    public static final String key174;
    public static final String key156;
    public static final String key282;
    public static final String key34;
    public static final String key346;
    public static final String key43;
    public static final String key328;
    public static final String key315;
    public static final String key5;
    public static final String key175;
    public static final String key114;
    public static final String key277;
    public static final String key322;
    public static final String key130;
    public static final String key30;
    public static final String key215;
    public static final String key244;
    public static final String key131;
    public static final String key205;
    public static final String key288;
    public static final String key222;
    public static final String key213;
    public static final String key125;
    public static final String key310;

    // scale table: vals[i] applies up to keys[i]
    public static List<Double> vals = new ArrayList<>();
    /**
     * load's sorted insertion keeps this list in ascending key order. vals holds the matching
     * value at the same index, so the two lists must always be changed together.
     */
    public static List<Double> keys = new ArrayList<>();
    public static double minSpread = 0.01;
    public static double minSpreadY = 0.01;
    public static boolean smoothing = true;

    public static final String key316;
    public static final String key326;
    public static final String key271;
    public static final String key2;
    public static final String key28;
    public static final String key83;
    public static final String key293;
    public static final String key32;
    public static final String key33;
    public static final String key99;
    public static final String key13;
    public static final String key332;
    public static final String key57;
    public static final String key208;
    public static final String key295;
    public static final String key301;
    public static final String key31;
    public static final String key0;
    public static final String key256;
    public static final String key4;
    public static final int maxIterations = 18;
    public static final String key134;
    public static final String key37;
    public static final String key158;
    public static final String key303;
    public static final String key139;
    public static final String key35;
    public static final String key108;
    public static final String key183;

    /**
     * These fields hold the absolute cosine of an angle, not the angle itself: 50 degrees gives
     * about 0.6428 and 20 degrees about 0.9397. load converts a configured degree value the same
     * way.
     */
    public static double sideAngleCos = Math.abs(Math.cos(50.0 * Math.PI / 180));
    public static double frontAngleCos = Math.abs(Math.cos(50.0 * Math.PI / 180));
    public static double rearAngleCos = Math.abs(Math.cos(20.0 * Math.PI / 180));
    public static double minSpan = 5.0;
    public static double maxSpan = 10.0;
    public static int bufferSize = 8192;

    /**
     * flagA starts false and load sets it by an unboxing cast, so the stored object must be a
     * Boolean. flagB to flagE are read with getBoolean and a default of true.
     */
    public static boolean flagA = false;
    public static boolean flagB = true;
    public static boolean flagC = true;
    public static boolean flagD = true;
    public static boolean flagE = true;

    /**
     * countA to countD, weightA to weightD and sizeA to sizeD each have their own setting in load.
     * Int settings must be stored as Integer objects for the (int) cast to succeed.
     */
    public static int countA = 1;
    public static int countB = 1;
    public static int countC = 1;
    public static int countD = 1;
    public static double weightA = 0.65;
    public static double weightB = 0.65;
    public static double weightC = 0.65;
    public static double weightD = 0.65;
    public static int sizeA = 5;
    public static int sizeB = 5;
    public static int sizeC = 5;
    public static int sizeD = 5;

    /**
     * Null means no restriction: isAllowed then lets every check apply and getKeysFor returns
     * null. When its setting is present, load replaces it with a fresh map even if no item parses,
     * which leaves an empty map rather than the unrestricted null.
     */
    public static Map<String, List<String>> allowedMap = null;
    /**
     * load stores keys lower-cased and getLimit lower-cases its argument, so lookups ignore case.
     */
    public static Map<String, Double> limitsByName = new HashMap<>();
    /**
     * Keys are lower-cased the same way as in limitsByName. The one name that matches
     * keyTable[127] is not stored here; it replaces defaultRange instead.
     */
    public static Map<String, DoublePoint> rangesByName = new HashMap<>();

    public static double offsetA = 0.01;
    public static double offsetB = 0.01;

    /**
     * getLimit returns this for a null or unlisted name, and getDefaultLimit formats it.
     */
    private static double defaultLimit = 0.02;
    /**
     * getRange returns this object itself for unknown names. load either changes its x and y in
     * place or replaces the field, so a caller holding the returned object sees the in-place
     * change but not a replacement.
     */
    private static DoublePoint defaultRange = new DoublePoint(-0.05, 0.05);

    /**
     * rangeA, rangeF, rangeG and rangeH are shown as text by their rangeXText methods and through
     * the reference getters. All of these ranges, rangeB to rangeE included, are replaced by load
     * when their settings are present.
     */
    public static double rangeA = 0.05;
    public static double rangeB = 0.02;
    public static double rangeC = 0.02;
    public static double rangeD = 0.02;
    public static double rangeE = 0.02;
    /**
     * There are twenty-one ratios, ratioA to ratioU, each with its own setting in load. Their
     * defaults lie between 0.8 and 2.5.
     */
    public static double ratioA = 1.5;
    public static double ratioB = 1.5;
    public static double ratioC = 0.8;
    public static double ratioD = 0.8;
    public static double ratioE = 1.5;
    public static double ratioF = 2.5;
    public static double ratioG = 0.8;
    public static double ratioH = 2.0;
    public static double ratioI = 1.5;
    public static double ratioJ = 1.5;
    public static double ratioK = 0.8;
    public static double ratioL = 0.8;
    public static double ratioM = 1.5;
    public static double ratioN = 1.5;
    public static double ratioO = 1.5;
    public static double ratioP = 1.5;
    public static double ratioQ = 1.5;
    public static double ratioR = 1.5;
    public static double ratioS = 1.5;
    public static double ratioT = 1.5;
    public static double ratioU = 1.0;
    // angles in radians
    public static double tiltAngle = 0.010000736613927507;
    /**
     * One degree in radians, which rollText prints as 1.0.
     */
    public static double rollAngle = Math.PI / 180;
    public static double rangeF = 0.05;
    public static double rangeG = 0.005;
    public static double pitchAngle = 0.010000736613927507;
    public static double rangeH = 0.01;

    /**
     * load uses this base step to scale view. Changing it later does not update view until load
     * runs again.
     */
    public static double unitStep = 0.001;
    public static int sampleCount = 100;
    /**
     * The static initializer sets textA to textF to table strings. Only textA can be overridden by
     * load.
     */
    public static String textA;
    public static String textB;
    public static String textC;
    public static String textD;
    public static String textE;
    public static String textF;

    public static int decimals = 3;
    public static boolean flagF = true;
    public static double tolerance = 0.003;
    public static boolean flagG = false;
    /**
     * load reads minValue and maxValue with getDouble and passes their current values as the
     * default, so they keep their values whenever getDouble falls back.
     */
    public static double minValue = 5.0;
    // projection of a patch's points into its height map (TerrainPatch): pixel size (m), depth tolerance (m),
    // most pixels a side, smoothing, the quad search's flag, levels, threshold and count, and whether it runs
    public static double projectionStep = 0.005;
    public static double projectionTolerance = 0.1;
    public static int projectionSubdivisions = 1024;
    public static boolean smoothLayers = false;
    public static boolean projectionFlag = false;
    public static int projectionLevels = 4;
    public static double projectionThreshold = 0.5;
    public static int projectionCount = 2;
    public static boolean projectionEnabled = true;
    // whether detections write their debug images
    public static boolean writeDebugImages = false;
    public static double maxValue = 20.0;
    public static double fadeTime = 0.1;
    public static int frameRate = 60;
    public static double delayA = 0.1;
    public static double delayB = 4.0;
    public static double delayC = 0.5;
    public static int countE = 5;
    public static int countF = 2;
    public static int countG = 5;
    public static int countH = 2;
    public static double marginA = 0.05;
    public static double marginB = 0.1;
    public static int countI = 100;

    /**
     * The default is green at half intensity. load replaces it from a Color3f2 setting, whose own
     * fallback green is 0.5882353.
     */
    public static Color highlightColor = new Color(0.0f, 0.5f, 0.0f);
    public static String[] codesA = null;
    /**
     * Each profile bag stays null until load meets one of its four settings. The bag is then
     * created once and only added to, because a later load does not clear it. The getters return
     * null or their defaults while the bag is null.
     */
    public static PropertyBag profileA = null;
    public static String[] codesB = null;
    public static PropertyBag profileB = null;
    public static String[] codesC = null;
    public static PropertyBag profileC = null;
    public static boolean flagH = true;
    public static boolean flagI = true;
    public static double threshold = 0.002;
    /**
     * Starts as an empty bag so getSettingFor can be called before load. load replaces it with the
     * bag it is given.
     */
    public static PropertyBag settings = new PropertyBag();
    /**
     * load sets namesA together with namesB as arrays of equal length, one entry for each
     * semicolon-separated item.
     */
    public static String[] namesA = null;
    public static final String key105;
    public static final String key26;
    public static final String key170;
    public static final String key25;
    public static String[] namesB = null;
    public static boolean flagJ = true;
    /**
     * Read once when the class initialises, so later changes to the debug mode are not reflected
     * here.
     */
    public static boolean debugFlag = Debug.DebugMode.isEnabled();
    public static boolean flagK = false;
    // the object-check editor's (MainFrame) settings: the two percentages of its objects setup, and the columns
    // of its exports (the marked objects' export, the others')
    public static int firstPercent = 50;
    public static int secondPercent = 50;
    public static String[] selectionColumns = { "name", "type", "timestamp", "notes" };
    public static String[] standardColumns = { "name", "type", "timestamp" };

    /** The part groups changed: the links between their parts are found anew when next asked. */
    public static void invalidate() {
        // Only marks the index stale; the next getLinkedPartner pays the cost of the rebuild.
        invalidateLinks();
    }

    /**
     * rebuildLinks and findLinked scan these groups and skip null groups and groups without
     * elements. Code that changes this list, or its elements' link properties, must call
     * invalidate so the index is rebuilt.
     */
    public static List<PartGroup> parts = new ArrayList<>();
    // link value -> up to two elements sharing it
    private static Map<String, Element2[]> partsByName = new HashMap<>();
    /**
     * Starts true so the first getLinkedPartner builds the index.
     */
    private static boolean dirty = true;
    /**
     * Every setting name and text fragment this class uses is fetched from this table by index.
     */
    private static final String[] keyTable;

    static {
        // Slots are filled in order from index 0. The two literals together must hold at most 349
        // segments, or the store past the end throws and class initialisation fails. Slots beyond
        // the last segment stay null.
        String[] table = new String[349];
        int count = 0;
        // encrypted string blobs; every segment is preceded by its length
        String blob = "bJM>\017n][{&\\PhZ@a\005@\014}\004bJM<\011z@Fz\031]\032l]\004bJM:\004bJM;\006j@A`\"m\005oCUi\024\005oCUi\034\005zFNk\024\005oCUi\024\005}JLz\027\005bJM?d\005bJM?e\007fIR}3[?\006{N@g9c\012kZRh3]-`UQ\006{NZi3m\005yNFz%\007dNFi?A<\001\270\006j@A`\"n\016yNFz%\001\037|[[]9]\012\006{N@g9a\005bJM<b\005bJM<c\005bJM<`\005oCUi\037\005bJM<n\006yNZk:\\\005bJM=f\005bJM=g\005bJM=d\005bJM=e\005bJM=b\005bJM=c\005bJM=`\005bJM=a\010|A]z\005[\033y\006{N@g9h\006{N@g9k\005zFNk\025\010hZ@a\005@\014}\005bJM:e\006{N@g9e\010mJWg;N\022z\006z_Qk2w\010mJRo#C\0124\011z@Fz\031]\032l]\010mFGz7A\035l\010|A]z\005[\033y\006mJXo/l\010mJWg;N\022z\006j@A`\"h\011o]Uc3}\037}J\014hCXa!J\032]VDk%\017yNFz%\001\015f]@A$K\033{\005bJM;a\003)BY\015yNFz%\001\021y[]a8\\\006{N@g9{\015}JLz\027\017\032lIU{:[\006j@Pk%l\017yNFz%\001\015f]@A$K\033{\011}@Xk$N\020jJ\005oCUi\020\007j@X{;A\015\006j@A`\"i\007zG[y\027H\033\015}JLz\023\017\032lIU{:[\016n][{&\\Pj@X{;A\015\006z_Qk2w\006{N@g9~\006z_Qk2v\006mJXo/n\011{@Xb\027A\031eJ\006{N@g9\177\007U\\\036\"\012\\T\004eFZe\011}FXz\027A\031eJ\010hZ@a\005@\014}\006{N@g9m\001%\005bJM6e\011z@Fz\031]\032l]\006j@A`\"i\005bJM6`\007~J]i>[<\006j@Pk%n\011zFPk\027A\031eJ\010eFZe\030N\023l\007~J]i>[:\005bJM7d\014mJRo#C\012EFYg\"\004yNFz\014lCQc3A\012GNYk%\014mJRo#C\012[NZi3\006{N@g9|\005oCUi\025\005bJM7o\015n][{&\\PyNZk:\\\010hZ@a\005@\014}\006{N@g9}\006j@A`\"k\007~J]i>[<\006bJM?f\032\006j@A`\"l\006n][{&\\\006bJM?f\027\006j@A`\"m\006{N@g9i\005oCUi\021\006bJM?g\035\006mJXo/n\006bJM?g\033\006bJM?g\032\006{N@g9m\007~J]i>[?\014yNFz%\001\016hAQb%\004yNFz\015}JLz\020\017\032lIU{:[\005}JLz\027\014mJRo#C\012[NZi3\006{N@g9g\005\177NX{3\006bJM?d\032\007j@X{;A\015\007mJRo#C\012\006{N@g9z\020n][{&\\Pz@Fz\031]\032l]\006bJM?e\037\006bJM?e\036\006{N@g9{\005oCUi\022\006bJM?e\033\010oNPk\002F\023l\006{NZi3g\006z_Qk2u\005oCUi\022\006bJM?e\026\011}FXz\027A\031eJ\007f_@g9A\015\006n][{&\\\006j@Pk%m\006z_Qk2u\006mJXo/m\011}GFk%G\021eK\007dNL]&N\020\006z_Qk2v\006bJM?b\026\007fIR}3[<\006bJM?c\036\010mJWg;N\022z";
        int blobLength = blob.length();
        // No length char comes before the first segment of a literal, so its length is set here: 4
        // for the first literal, and 9 for the second when the loop switches to it.
        int segmentLength = 4;
        // Starts at -1 because the loop increments pos before reading, and that same increment
        // skips each length char.
        int pos = -1;
        int xorKey = 35;
        boolean lastBlob = false;
        // Each pass takes one segment at pos, transforms its chars and appends the result to the
        // table. It then reads the next segment's length from the char right after the segment.
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                // The mask depends only on the char's position inside the segment and cycles
                // through seven values, so equal chars at different positions are changed
                // differently.
                switch (n % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                // Each char is XORed with xorKey XOR mask. With xorKey 35 at position 0 that is 35
                // ^ 42 = 9.
                chars[n] = (char) (chars[n] ^ (xorKey ^ mask));
            }
            // Interning makes each entry the canonical instance, so equal strings elsewhere share
            // it.
            table[count++] = new String(chars).intern();
            // Moves to the char after the segment, whose char value is the length of the next
            // segment.
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            // Reaching the end of the second literal ends the loop. Reaching the end of the first
            // switches to the second literal with its own first length and key.
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "\\`vM1g?Cl\006LfgF\004@\006]hfA\037M\006Dlk\031E?\007@ot[\025}\032\006Dlk\031E1\006]hfA\037L\006LfgF\004H\006]h|O\025H\006]h|O\025K\011[f~M\002h6Ll\006]hfA\037O\006]h|O\025z\006Dlk\031F?\006]h|O\025O\010KltI\005e,\022\006]hfA\037J\006Dlk\031G9\005Ih~[\025\006Dlk\031G;\006C`\177A\004z\006Dlk\031G=\006Dlk\031G<\005[pbM\003\005Yh~]\025\007Xl{O\030}\034\006Dlk\031G0\010K`a\\\021g;J\007Bh`O\031g\031\004Ah\177M\006Dlk\031H:\005IesO;\006LfvM\003K\006]hfA\037@\006]h|O\025L\006LfgF\004M\006Dlk\031H0\015_h`\\\003';@egE\036z\006]hfA\037G\006]h|O\025N\006]hfA\037F\006]hfA\037@\006C`\177A\004z\006]h|O\025H\006]hfA\037D\017H{}]\000zvN|fG#f*[\010N|fG#f*[\006]hfA\037H\004Ah\177M\003\017&2\006]hfA\037B\006]hfA\037B\006Dlk\032@<\006LfgF\004J\007Lf~]\035g+\006Dlk\032@1\005IesO9\006]h|O\025M\016G`u@\034`?G}QG\034f*\006]h|O\025J\006Dlk\032A:\006]h|O\025z\006Dlk\032A<\020H{}]\000zv\\f`\\?{<J{\011B`|{\000{=Nm\006Dlk\032A1\003\017d\177\007\\a}_1n=\005_h`\\\003\006Dlk\032B;\011[a`M\003a7Cm\006Kl~I\011K\005IesO5\005IesO1\014KltI\005e,c`\177A\004\006]hfA\037E\005IesO6\001\002\006]hfA\037L\006Dlk\032C;\006]hfA\037A\005IesO7\006]hfA\037[\007Bhj{\000h6\007Xl{O\030}\033\005IesO5\011\\f`\\?{<J{\011]lsZ1g?Cl\010B`|~\021e-J\006]hfA\037H\006]hfA\037Y\006Dlk\032D=\005IesO1\011]f~D1g?Cl\012\\jsD\025]9Mew\006]h|O\025O\012B`|{\000{=NmK\006]hfA\037Z\005\\`hM1\006]h|O\025A\012_`fK\030H6Hew\006]h|O\025N\006LfgF\004L\006Dlk\032E?\006]hfA\037N\006Dlk\032E1\016G`u@\034`?G}QG\034f*\005[pbM\003\012\\jsD\025]9Mew\007@ot[\025}\031\012B`|{\000{=NmK\006]h|O\025J\011B`|{\000{=Nm\012M|tN\025{\013Fsw\007B`|{\000h6\010B`|~\021e-J\006LfvM\003J\007Lf~]\035g+\006Dlk\032G8\016H{}]\000zvLf~]\035g+\004Ah\177M\016H{}]\000zv@yfA\037g+\004Ah\177M\006LfgF\004L\006Dlk\032G>\004Hh{F\006]h|O\025M\006LfgF\004@\012_`fK\030H6Hew\006Dlk\032H;\006]hfA\037F\011]lsZ1g?Cl\007Bh`O\031g\031\005IesO3\005\\`hM4\006Dlk\032H1\016H{}]\000zv@yfA\037g+\007Xl{O\030}\031\010IhvM$`5J\006LfvM\003H\006Dlk\032I:\015[lj\\4)<Jos]\034}\006Dlk\032I<\006Dlk\032I?\006Dlk\032I>\012I{}F\004H6Hew\005\\`hM3\006Dlk\033@9\006Dlk\033@8\005\\`hM1\006Dlk\033@:\015[lj\\3)<Jos]\034}\006H{}]\000z\015_h`\\\003'7_}{G\036z\007Bh`O\031g\032\006LfgF\004N\006]hfA\037C\006Dlk\033A9\005Ih~[\025\005IesO;\014Ne~G\007l<{pbM\003\007B`|{\000h6\006Dlk\033A<\006Dlk\033A?\016_h`\\\003'9Z}}{\037{,\007@yfA\037g+\005\\`hM4\006]h|O\025L\007Xl{O\030}\033\006Dlk\033B;\011I{sE\025[9[l\010Bhj~\021e-J\006Dlk\033B<\006Dlk\033B?\004Hh{F\006Dlk\033B1\010C`|C>h5J\004C`|C\006]hfA\037J\006Dlk\033C;\015[lj\\2)<Jos]\034}\006Kl~I\011J\014JewE\025g,ah\177M\003\006LfgF\004A\006]hfA\037\\\005\\`hM2\006LfgF\004A\006]hfA\037X\015_h`\\\003';@egE\036z\006Dlk\033D;\012I{}F\004H6Hew\010Bhj~\021e-J\005IesO:\006Dlk\033D?\010KlqA\035h4\\\006]hfA\037D";
            blobLength = blob.length();
            segmentLength = 9;
            pos = -1;
            xorKey = 5;
        }
        // The table is published only after both literals are processed. The key and text fields
        // below copy entries from it, so they must stay after this assignment.
        keyTable = table;
        key205 = keyTable[205];
        key25 = keyTable[25];
        key300 = keyTable[300];
        key37 = keyTable[37];
        key183 = keyTable[183];
        key24 = keyTable[24];
        key326 = keyTable[326];
        key332 = keyTable[332];
        key114 = keyTable[114];
        key134 = keyTable[134];
        key33 = keyTable[33];
        key158 = keyTable[158];
        key288 = keyTable[288];
        key213 = keyTable[213];
        key296 = keyTable[296];
        key156 = keyTable[156];
        key256 = keyTable[256];
        key189 = keyTable[189];
        key130 = keyTable[130];
        key32 = keyTable[32];
        key31 = keyTable[31];
        key315 = keyTable[315];
        key208 = keyTable[208];
        key303 = keyTable[303];
        key139 = keyTable[139];
        key34 = keyTable[34];
        key43 = keyTable[43];
        key346 = keyTable[346];
        key316 = keyTable[316];
        key125 = keyTable[125];
        key244 = keyTable[244];
        key30 = keyTable[30];
        key105 = keyTable[105];
        key28 = keyTable[28];
        key222 = keyTable[222];
        key99 = keyTable[99];
        key174 = keyTable[174];
        key35 = keyTable[35];
        key258 = keyTable[258];
        key271 = keyTable[271];
        key151 = keyTable[151];
        key83 = keyTable[83];
        key131 = keyTable[131];
        key310 = keyTable[310];
        key170 = keyTable[170];
        key218 = keyTable[218];
        key322 = keyTable[322];
        key108 = keyTable[108];
        key57 = keyTable[57];
        key293 = keyTable[293];
        key325 = keyTable[325];
        key86 = keyTable[86];
        key0 = keyTable[0];
        key295 = keyTable[295];
        key166 = keyTable[166];
        key175 = keyTable[175];
        key301 = keyTable[301];
        key4 = keyTable[4];
        key172 = keyTable[172];
        key282 = keyTable[282];
        key5 = keyTable[5];
        key277 = keyTable[277];
        key13 = keyTable[13];
        key215 = keyTable[215];
        key26 = keyTable[26];
        key2 = keyTable[2];
        key328 = keyTable[328];
        textA = keyTable[61];
        textB = keyTable[333];
        textC = keyTable[304];
        textD = keyTable[294];
        textE = keyTable[69];
        textF = keyTable[120];
    }

    /**
     * Walks keys in order and returns the value paired with the first key not below dist; a dist
     * above every key gets the last value. With keys [1.0, 5.0] and vals [0.01, 0.02], dist 1.0
     * gives 0.01, 3 gives 0.02 and 9 gives 0.02. The table must hold at least one entry, because
     * the fallback reads index size-1.
     */
    public static double scaleFor(double dist) {
        Iterator<Double> it = keys.iterator();
        // idx tracks the position of the current key during iteration, so the matching element of
        // vals can be read.
        int idx = 0;
        while (it.hasNext()) {
            double key = it.next();
            if (dist <= key) {
                return vals.get(idx);
            }
            idx++;
        }
        return vals.get(vals.size() - 1);
    }

    /**
     * Returns an interval symmetric around zero: a scale of 0.02 gives (-0.02, 0.02).
     */
    public static DoublePoint rangeFor(double dist) {
        double s = scaleFor(dist);
        return new DoublePoint(-s, s);
    }

    /**
     * Removes every occurrence of the first table string, then of the second. A second-marker
     * occurrence that only forms once the first marker is removed is therefore removed too.
     */
    public static String stripMarkers(String s) {
        return s.replace(keyTable[297], "").replace(keyTable[92], "");
    }

    /**
     * These containsKeyN tests are plain case-sensitive substring checks of the given text against
     * one table entry each. A null text throws NullPointerException.
     */
    public static boolean containsKey115(String s) {
        return s.contains(keyTable[115]);
    }

    public static boolean containsKey12(String s) {
        return s.contains(keyTable[12]);
    }

    public static boolean containsKey112(String s) {
        return s.contains(keyTable[112]);
    }

    public static boolean containsKey149(String s) {
        return s.contains(keyTable[149]);
    }

    public static boolean containsKey342(String s) {
        return s.contains(keyTable[342]);
    }

    public static boolean containsKey179(String s) {
        return s.contains(keyTable[179]);
    }

    public static boolean containsKey232(String s) {
        return s.contains(keyTable[232]);
    }

    /** Whether the key names an axial angle, one taken modulo pi. */
    public static boolean containsKeyC(String s) {
        return s.contains(keyTable[89]);
    }

    public static boolean containsKey36(String s) {
        return s.contains(keyTable[36]);
    }

    /**
     * When a map is loaded, the part must have a non-empty list that holds keyName, ignoring case.
     * For example, a list [Beam, Column] allows the type name beam but not slab.
     */
    private static boolean isAllowed(String part, String keyName) {
        if (allowedMap == null) return true;
        List<String> k = allowedMap.get(part);
        if (PathChecks.isEmpty(k)) return false;
        for (String key : k) {
            if (key.equalsIgnoreCase(keyName)) return true;
        }
        return false;
    }

    /**
     * A null element never qualifies; otherwise the element's type name is checked.
     */
    public static boolean isAllowedFor(String part, Element2 owner) {
        if (owner == null) return false;
        return isAllowed(part, owner.getTypeName());
    }

    /** Whether the check named part applies to the element's type: {@link #isAllowedFor}. */
    public static boolean isCheckApplicable(String part, Element2 owner) {
        return isAllowedFor(part, owner);
    }

    /**
     * The reverse lookup of isAllowed: it collects every part whose list contains the name
     * exactly, and because List.contains is used, case matters here, unlike in isAllowed. Returns
     * null while no map is loaded and an empty list when nothing matches. The order follows the
     * HashMap and is unspecified.
     */
    public static List<String> getKeysFor(String part) {
        if (allowedMap == null) return null;
        List<String> res = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : allowedMap.entrySet()) {
            String key = e.getKey();
            List<String> values = e.getValue();
            if (!PathChecks.isEmpty(values) && values.contains(part)) {
                res.add(key);
            }
        }
        return res;
    }

    /**
     * Setting the flag is all that happens; partsByName keeps its old content until rebuildLinks
     * runs.
     */
    public static void invalidateLinks() {
        dirty = true;
    }

    /**
     * Does nothing while the index is current. Otherwise it clears the index and files every
     * element of every group under its link value, taken from one property or, if that is absent,
     * from a second property.
     */
    public static void rebuildLinks() {
        if (!dirty) return;
        partsByName.clear();
        for (PartGroup group : parts) {
            if (group == null) continue;
            List<Element2> elements = group.getElements();
            if (PathChecks.isEmpty(elements)) continue;
            for (Element2 element : elements) {
                // A fallback value equal to the element's own name counts as no link, so an
                // element is never paired through its own name.
                String link = (String) element.getProperty(keyTable[78]);
                if (link == null) {
                    link = (String) element.getProperty(keyTable[90]);
                    if (link != null && link.equals(element.getName())) {
                        link = null;
                    }
                }
                if (link == null) continue;
                Element2[] pair = partsByName.get(link);
                if (pair == null) {
                    pair = new Element2[2];
                    pair[0] = null;
                    pair[1] = null;
                    partsByName.put(link, pair);
                }
                // The first element with a given link value fills slot 0, and every later one
                // overwrites slot 1. With three elements sharing a value, the third displaces the
                // second.
                if (pair[0] == null) {
                    pair[0] = element;
                    continue;
                }
                pair[1] = element;
            }
        }
        // The flag is cleared only after the full pass, so an exception part-way leaves the index
        // stale and the next call starts over from a cleared map.
        dirty = false;
    }

    /**
     * Returns the other element filed under this element's link value, rebuilding the index first
     * if it is stale. Identity, not equals, decides which slot holds the element itself: for a
     * pair [a, b], a gets b and b gets a; for [a, null], a gets null. An element with no link
     * value, or with a value not in the index, gets null.
     */
    public static Element2 getLinkedPartner(Element2 element) {
        if (element == null) return null;
        if (dirty) rebuildLinks();
        String link = (String) element.getProperty(keyTable[330]);
        if (link == null) {
            link = (String) element.getProperty(keyTable[329]);
            if (link != null && link.equals(element.getName())) {
                link = null;
            }
        }
        if (link == null) return null;
        Element2[] pair = partsByName.get(link);
        if (pair == null) return null;
        return pair[0] != element ? pair[0] : pair[1] != element ? pair[1] : null;
    }

    /**
     * Scans all groups directly instead of using the index, so it sees current properties without
     * invalidate and returns every match, not just two. Only the first link property is compared,
     * with no fallback. Returns null rather than an empty list when nothing matches.
     */
    public static List<Element2> findLinked(String link) {
        List<Element2> found = null;
        for (PartGroup group : parts) {
            if (group == null) continue;
            List<Element2> elements = group.getElements();
            if (PathChecks.isEmpty(elements)) continue;
            for (Element2 element : elements) {
                String value = (String) element.getProperty(keyTable[78]);
                if (value != null && value.equals(link)) {
                    if (found == null) found = new ArrayList<>();
                    found.add(element);
                }
            }
        }
        return found;
    }

    /**
     * Each scalar field is overwritten only when settings.has reports its guarding name; otherwise
     * it keeps its current value, so repeated loads layer onto earlier ones. Unboxing casts such
     * as (double) need the stored object to be exactly a Double, and an Integer throws
     * ClassCastException. getBoolean and getDouble take a default instead. Angle settings are
     * given in degrees and stored in radians or as absolute cosines.
     */
    public static void load(PropertyBag p) {
        settings = p;
        if (settings.has(keyTable[307])) marginB = (double) settings.get(keyTable[19]);
        // For example, a configured 60 gives |cos(60 degrees)| = 0.5.
        if (settings.has(keyTable[343])) frontAngleCos = Math.abs(Math.cos((double) settings.get(keyTable[298]) * Math.PI / 180));
        if (settings.has(keyTable[284])) rearAngleCos = Math.abs(Math.cos((double) settings.get(keyTable[240]) * Math.PI / 180));
        if (settings.has(keyTable[153])) sideAngleCos = Math.abs(Math.cos((double) settings.get(keyTable[89]) * Math.PI / 180));
        if (settings.has(keyTable[236])) maxSpan = (double) settings.get(keyTable[147]);
        if (settings.has(keyTable[267])) minSpan = (double) settings.get(keyTable[314]);
        if (settings.has(keyTable[226])) flagA = (boolean) settings.get(keyTable[245]);
        if (settings.has(keyTable[16])) bufferSize = (int) settings.get(keyTable[266]);
        if (settings.has(keyTable[93])) defaultLimit = (double) settings.get(keyTable[227]);
        // Changes the shared defaultRange in place, so a configured 0.03 makes it (-0.03, 0.03)
        // for every holder of that object.
        if (settings.has(keyTable[96])) {
            double def = (double) settings.get(keyTable[122]);
            defaultRange.x = -def;
            defaultRange.y = def;
        }
        // Converts degrees to radians: a configured 1.0 becomes about 0.0174533.
        if (settings.has(keyTable[140])) tiltAngle = (double) settings.get(keyTable[79]) * Math.PI / 180;
        if (settings.has(keyTable[246])) rollAngle = (double) settings.get(keyTable[75]) * Math.PI / 180;
        if (settings.has(keyTable[161])) rangeA = (double) settings.get(keyTable[196]);
        if (settings.has(keyTable[167])) rangeF = (double) settings.get(keyTable[248]);
        if (settings.has(keyTable[192])) rangeG = (double) settings.get(keyTable[254]);
        if (settings.has(keyTable[253])) pitchAngle = (double) settings.get(keyTable[281]) * Math.PI / 180;
        if (settings.has(keyTable[252])) rangeH = (double) settings.get(keyTable[136]);
        if (settings.has(keyTable[262])) offsetA = (double) settings.get(keyTable[14]);
        if (settings.has(keyTable[150])) offsetB = (double) settings.get(keyTable[157]);
        if (settings.has(keyTable[38])) unitStep = (double) settings.get(keyTable[50]);
        if (settings.has(keyTable[17])) rangeB = (double) settings.get(keyTable[162]);
        if (settings.has(keyTable[212])) rangeC = (double) settings.get(keyTable[264]);
        if (settings.has(keyTable[279])) rangeD = (double) settings.get(keyTable[210]);
        if (settings.has(keyTable[187])) rangeE = (double) settings.get(keyTable[320]);
        if (settings.has(keyTable[121])) textA = (String) settings.get(keyTable[11]);
        if (settings.has(keyTable[52])) decimals = (int) settings.get(keyTable[45]);
        if (settings.has(keyTable[64])) tolerance = (double) settings.get(keyTable[163]);
        if (settings.has(keyTable[135])) fadeTime = (double) settings.get(keyTable[291]);
        if (settings.has(keyTable[234])) flagG = settings.getBoolean(keyTable[111], false);
        if (settings.has(keyTable[241])) minValue = settings.getDouble(keyTable[268], minValue);
        if (settings.has(keyTable[324])) maxValue = settings.getDouble(keyTable[344], maxValue);
        if (settings.has(keyTable[323])) frameRate = (int) settings.get(keyTable[54]);
        if (settings.has(keyTable[74])) delayA = (double) settings.get(keyTable[113]);
        if (settings.has(keyTable[145])) delayB = (double) settings.get(keyTable[224]);
        if (settings.has(keyTable[51])) delayC = (double) settings.get(keyTable[334]);
        if (settings.has(keyTable[255])) countE = (int) settings.get(keyTable[276]);
        if (settings.has(keyTable[85])) countF = (int) settings.get(keyTable[67]);
        if (settings.has(keyTable[53])) countG = (int) settings.get(keyTable[308]);
        if (settings.has(keyTable[339])) countH = (int) settings.get(keyTable[336]);
        if (settings.has(keyTable[285])) marginA = (double) settings.get(keyTable[181]);
        if (settings.has(keyTable[259])) {
            // java.awt.Color needs each component in 0..1, or its constructor throws
            // IllegalArgumentException.
            Color3f2 c = settings.getAs(keyTable[211], Color3f2.class, new Color3f2(0.0f, 0.5882353f, 0.0f));
            highlightColor = new Color(c.getX(), c.getY(), c.getZ());
        }
        if (settings.has(keyTable[154])) countI = (int) settings.get(keyTable[280]);
        if (settings.has(keyTable[229])) flagF = (boolean) settings.get(keyTable[65]);
        if (settings.has(keyTable[242])) ratioA = (double) settings.get(keyTable[200]);
        if (settings.has(keyTable[81])) ratioB = (double) settings.get(keyTable[116]);
        if (settings.has(keyTable[169])) ratioC = (double) settings.get(keyTable[331]);
        if (settings.has(keyTable[40])) ratioD = (double) settings.get(keyTable[155]);
        if (settings.has(keyTable[231])) ratioE = (double) settings.get(keyTable[159]);
        if (settings.has(keyTable[164])) ratioF = (double) settings.get(keyTable[110]);
        if (settings.has(keyTable[257])) ratioG = (double) settings.get(keyTable[39]);
        if (settings.has(keyTable[233])) ratioH = (double) settings.get(keyTable[123]);
        if (settings.has(keyTable[186])) ratioI = (double) settings.get(keyTable[194]);
        if (settings.has(keyTable[44])) ratioJ = (double) settings.get(keyTable[309]);
        if (settings.has(keyTable[204])) ratioK = (double) settings.get(keyTable[203]);
        if (settings.has(keyTable[15])) ratioL = (double) settings.get(keyTable[228]);
        if (settings.has(keyTable[197])) ratioM = (double) settings.get(keyTable[348]);
        if (settings.has(keyTable[23])) ratioN = (double) settings.get(keyTable[191]);
        if (settings.has(keyTable[193])) ratioO = (double) settings.get(keyTable[283]);
        if (settings.has(keyTable[76])) ratioP = (double) settings.get(keyTable[243]);
        if (settings.has(keyTable[72])) ratioQ = (double) settings.get(keyTable[340]);
        if (settings.has(keyTable[102])) ratioR = (double) settings.get(keyTable[235]);
        if (settings.has(keyTable[97])) ratioS = (double) settings.get(keyTable[250]);
        if (settings.has(keyTable[60])) ratioT = (double) settings.get(keyTable[132]);
        if (settings.has(keyTable[337])) ratioU = (double) settings.get(keyTable[128]);
        if (settings.has(keyTable[8])) flagJ = (boolean) settings.get(keyTable[345]);
        if (settings.has(keyTable[71])) speedX = (double) settings.get(keyTable[46]);
        if (settings.has(keyTable[148])) speedY = (double) settings.get(keyTable[73]);
        if (settings.has(keyTable[137])) speedZ = (double) settings.get(keyTable[144]);
        if (settings.has(keyTable[278])) gain = (double) settings.get(keyTable[327]);
        if (settings.has(keyTable[217])) minSpread = (double) settings.get(keyTable[265]);
        if (settings.has(keyTable[263])) minSpreadY = (double) settings.get(keyTable[249]);
        if (settings.has(keyTable[10])) flagB = settings.getBoolean(keyTable[7], true);
        if (settings.has(keyTable[286])) flagC = settings.getBoolean(keyTable[98], true);
        if (settings.has(keyTable[138])) flagD = settings.getBoolean(keyTable[133], true);
        if (settings.has(keyTable[225])) flagE = settings.getBoolean(keyTable[238], true);
        if (settings.has(keyTable[21])) countA = (int) settings.get(keyTable[160]);
        if (settings.has(keyTable[6])) countB = (int) settings.get(keyTable[109]);
        if (settings.has(keyTable[106])) countC = (int) settings.get(keyTable[206]);
        if (settings.has(keyTable[188])) countD = (int) settings.get(keyTable[103]);
        if (settings.has(keyTable[290])) weightA = (double) settings.get(keyTable[117]);
        if (settings.has(keyTable[104])) weightB = (double) settings.get(keyTable[87]);
        if (settings.has(keyTable[237])) weightC = (double) settings.get(keyTable[321]);
        if (settings.has(keyTable[178])) weightD = (double) settings.get(keyTable[91]);
        if (settings.has(keyTable[302])) sizeA = (int) settings.get(keyTable[251]);
        if (settings.has(keyTable[9])) sizeB = (int) settings.get(keyTable[338]);
        if (settings.has(keyTable[299])) sizeC = (int) settings.get(keyTable[41]);
        if (settings.has(keyTable[287])) sizeD = (int) settings.get(keyTable[319]);
        if (settings.has(keyTable[27])) flagI = settings.getBoolean(keyTable[209], false);
        if (settings.has(keyTable[223])) threshold = (double) settings.get(keyTable[146]);
        if (settings.has(keyTable[312])) flagK = settings.getBoolean(keyTable[184], false);

        // allowed names per part
        if (settings.has(keyTable[313])) {
            // A fresh map replaces any earlier one. Items are separated by ';' and must have
            // exactly two ',' parts, each written name=value: one part gives the part key and the
            // other the space-separated allowed names. Items missing either part are skipped, and
            // a repeated part key keeps the last item.
            allowedMap = new HashMap<>();
            String[] arr = ((String) settings.get(keyTable[55])).split(";");
            if (arr != null) {
                for (String item : arr) {
                    if (PathChecks.isEmptyText(item)) continue;
                    String[] kv = item.split(",");
                    if (kv == null || (kv.length != 2)) continue;
                    String key = null;
                    String valueText = null;
                    for (int i = 0; i < 2; i++) {
                        String k = kv[i].trim();
                        if (!k.contains("=")) continue;
                        // A prefix test on the lower-cased text picks the candidate. The name
                        // before '=' must then match the table entry, ignoring case. The text must
                        // split into exactly two pieces, so a second '=' or an empty value rejects
                        // the part.
                        if (k.toLowerCase().startsWith(keyTable[94])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[119])) key = two[1].trim();
                            continue;
                        }
                        if (k.toLowerCase().startsWith(keyTable[176])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[260])) valueText = two[1].trim();
                        }
                    }
                    if (PathChecks.isEmptyText(key)) continue;
                    if (PathChecks.isEmptyText(valueText)) continue;
                    // The appended space does not change the tokens, because split drops trailing
                    // empty strings, so a single name x still yields [x]. Consecutive spaces
                    // produce empty tokens, and those are kept.
                    if (!valueText.contains(" ")) valueText = valueText + " ";
                    String[] toks = valueText.split(" ");
                    if (toks == null || (toks.length == 0)) continue;
                    List<String> values = new ArrayList<>();
                    for (String tk : toks) values.add(tk.trim());
                    if (!PathChecks.isEmpty(values)) allowedMap.put(key, values);
                }
            }
        }

        // element names with optional values
        if (settings.has(keyTable[95])) {
            // Each ';' item is a name, optionally followed by a separator and a value. Names go to
            // namesA and values to namesB at the same index, and namesB entries without a value
            // keep a table default.
            String[] arr = ((String) settings.get(keyTable[335])).split(";");
            namesA = new String[arr.length];
            namesB = new String[arr.length];
            for (int i = 0; i < namesB.length; i++) namesB[i] = keyTable[230];
            for (int i = 0; i < namesA.length; i++) {
                String item = arr[i].trim();
                // split treats its argument as a regular expression. The name is the text before
                // the first match, and a value is taken only when the remainder starts with a
                // table prefix; the value then starts after as many chars as another table entry
                // is long.
                if (item.contains(keyTable[82])) {
                    String[] z = item.split(keyTable[77]);
                    namesA[i] = z[0].trim();
                    if (z[1].trim().startsWith(keyTable[168])) {
                        namesB[i] = z[1].substring(keyTable[47].length()).trim();
                    }
                } else {
                    namesA[i] = item;
                }
            }
            // Publishes both arrays to Element2 by reference, not as copies, and makes the first
            // name the default.
            Element2.names = namesA;
            Element2.nameValues = namesB;
            Element2.defaultName = namesA[0];
        }

        // profile A
        if (settings.has(keyTable[66])) {
            // Created on first use by any of profile A's four settings, so the others can add to
            // it. The codes are stored as a String[] split on ','.
            if (profileA == null) profileA = new PropertyBag();
            profileA.put(keyTable[126], ((String) settings.get(keyTable[207])).split(","));
        }
        if (settings.has(keyTable[141])) {
            if (profileA == null) profileA = new PropertyBag();
            profileA.read((String) settings.get(keyTable[318]));
        }
        if (settings.has(keyTable[239])) {
            if (profileA == null) profileA = new PropertyBag();
            String txt = (String) settings.get(keyTable[3]);
            if (txt != null) {
                ArrayList<PropertyBag> list = ConfigParser.parseList(txt);
                profileA.put(keyTable[84], list);
            }
        }
        if (settings.has(keyTable[199])) {
            if (profileA == null) profileA = new PropertyBag();
            PropertyBag df = ConfigParser.parseBag((String) settings.get(keyTable[42]));
            profileA.put(keyTable[80], df);
        }
        // The codes arrays are separate fields and are replaced outright rather than merged.
        if (settings.has(keyTable[88])) codesA = ((String) settings.get(keyTable[292])).split(",");

        // profile B
        if (settings.has(keyTable[341])) {
            if (profileB == null) profileB = new PropertyBag();
            profileB.put(keyTable[126], ((String) settings.get(keyTable[190])).split(","));
        }
        if (settings.has(keyTable[59])) {
            if (profileB == null) profileB = new PropertyBag();
            profileB.read((String) settings.get(keyTable[306]));
        }
        if (settings.has(keyTable[56])) {
            if (profileB == null) profileB = new PropertyBag();
            String txt = (String) settings.get(keyTable[63]);
            if (txt != null) {
                ArrayList<PropertyBag> list = ConfigParser.parseList(txt);
                profileB.put(keyTable[84], list);
            }
        }
        if (settings.has(keyTable[317])) {
            if (profileB == null) profileB = new PropertyBag();
            PropertyBag df = ConfigParser.parseBag((String) settings.get(keyTable[22]));
            profileB.put(keyTable[80], df);
        }
        if (settings.has(keyTable[143])) codesB = ((String) settings.get(keyTable[185])).split(",");

        // profile C
        if (settings.has(keyTable[272])) {
            if (profileC == null) profileC = new PropertyBag();
            profileC.put(keyTable[126], ((String) settings.get(keyTable[70])).split(","));
        }
        if (settings.has(keyTable[274])) {
            if (profileC == null) profileC = new PropertyBag();
            profileC.read((String) settings.get(keyTable[289]));
        }
        if (settings.has(keyTable[216])) {
            if (profileC == null) profileC = new PropertyBag();
            String txt = (String) settings.get(keyTable[129]);
            if (txt != null) {
                ArrayList<PropertyBag> list = ConfigParser.parseList(txt);
                profileC.put(keyTable[84], list);
            }
        }
        if (settings.has(keyTable[1])) {
            if (profileC == null) profileC = new PropertyBag();
            PropertyBag df = ConfigParser.parseBag((String) settings.get(keyTable[198]));
            profileC.put(keyTable[80], df);
        }
        if (settings.has(keyTable[62])) codesC = ((String) settings.get(keyTable[269])).split(",");

        // Rebuilt on every load from the current unitStep. With the default 0.001 the seven
        // arguments are -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03, as floats.
        view = new Pose(-30.0f * (float) unitStep, -10.0f * (float) unitStep, -1.0f * (float) unitStep, 0.0f, 1.0f * (float) unitStep, 10.0f * (float) unitStep, 30.0f * (float) unitStep);

        // scale table, kept sorted by key
        if (settings.has(keyTable[261])) {
            // Both lists are cleared together so their indices stay paired. Each item needs a key
            // part and a value part; positive infinity marks a part not yet found, so an entry is
            // kept only when both were parsed.
            keys.clear();
            vals.clear();
            String[] arr = ((String) settings.get(keyTable[247])).split(";");
            if (arr != null) {
                for (String item : arr) {
                    if (PathChecks.isEmptyText(item)) continue;
                    String[] kv = item.split(",");
                    if (kv == null || (kv.length != 2)) continue;
                    double key = Double.POSITIVE_INFINITY;
                    double val = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < 2; i++) {
                        String k = kv[i].trim();
                        if (!k.contains("=")) continue;
                        if (k.toLowerCase().startsWith(keyTable[49])) {
                            String[] two = k.split("=");
                            // parseDouble throws NumberFormatException on malformed text, and that
                            // exception ends the rest of load.
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[180])) key = Double.parseDouble(two[1].trim());
                            continue;
                        }
                        if (k.toLowerCase().startsWith(keyTable[177])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[124])) val = Double.parseDouble(two[1].trim());
                        }
                    }
                    if (key != Double.POSITIVE_INFINITY && val != Double.POSITIVE_INFINITY) {
                        // Insertion sort: the new entry goes before the first strictly larger key,
                        // so equal keys keep their load order. For example, keys 5, 1, 5 in that
                        // order give [1, 5, 5].
                        int idx = -1;
                        for (int i = 0; i < keys.size(); i++) {
                            if (key < keys.get(i)) {
                                idx = i;
                                break;
                            }
                        }
                        if (idx != -1) { keys.add(idx, key); vals.add(idx, val); } else { keys.add(key); vals.add(val); }
                    }
                }
            }
        }

        // limits by name
        if (settings.has(keyTable[173])) {
            // Items use the same format as the scale table. Names are stored lower-cased, a later
            // duplicate overwrites an earlier one, and an item without a limit is skipped.
            limitsByName.clear();
            String[] arr = ((String) settings.get(keyTable[195])).split(";");
            if (arr != null) {
                for (String item : arr) {
                    if (PathChecks.isEmptyText(item)) continue;
                    String[] kv = item.split(",");
                    if (kv == null || (kv.length != 2)) continue;
                    String name = null;
                    double lim = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < 2; i++) {
                        String k = kv[i].trim();
                        if (!k.contains("=")) continue;
                        if (k.toLowerCase().startsWith(keyTable[182])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[201])) name = two[1].trim();
                            continue;
                        }
                        if (k.toLowerCase().startsWith(keyTable[124])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[124])) lim = Double.parseDouble(two[1].trim());
                        }
                    }
                    if (PathChecks.isEmptyText(name)) continue;
                    if (lim != Double.POSITIVE_INFINITY) {
                        limitsByName.put(name.toLowerCase(), lim);
                    }
                }
            }
        }

        // ranges by name
        if (settings.has(keyTable[214])) {
            rangesByName.clear();
            String[] arr = ((String) settings.get(keyTable[165])).split(";");
            if (arr != null) {
                for (String item : arr) {
                    if (PathChecks.isEmptyText(item)) continue;
                    String[] kv = item.split(",");
                    if (kv == null || (kv.length != 2)) continue;
                    String name = null;
                    DoublePoint vec = null;
                    for (int i = 0; i < 2; i++) {
                        String k = kv[i].trim();
                        if (!k.contains("=")) continue;
                        if (k.toLowerCase().startsWith(keyTable[201])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[201])) name = two[1].trim();
                            continue;
                        }
                        if (k.toLowerCase().startsWith(keyTable[124])) {
                            String[] two = k.split("=");
                            if (two.length == 2 && two[0].trim().equalsIgnoreCase(keyTable[124])) {
                                // The value holds two numbers separated by one space, taken as x
                                // then y: '-0.02 0.03' gives (-0.02, 0.03).
                                String[] pr = two[1].trim().split(" ");
                                vec = new DoublePoint(Double.parseDouble(pr[0].trim()), Double.parseDouble(pr[1].trim()));
                            }
                        }
                    }
                    if (PathChecks.isEmptyText(name)) continue;
                    if (vec != null) {
                        // A name matching this table entry, ignoring case, replaces defaultRange
                        // with the parsed object instead of adding a map entry. Holders of the
                        // previous default object keep its old bounds.
                        if (keyTable[127].equalsIgnoreCase(name)) {
                            defaultRange = vec;
                        } else {
                            rangesByName.put(name.toLowerCase(), vec);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the name up in limitsByName, ignoring case. Null or unknown names get defaultLimit,
     * which is 0.02 unless loaded.
     */
    public static double getLimit(String name) {
        if (name == null) return defaultLimit;
        name = name.toLowerCase();
        if (limitsByName.containsKey(name))
            return limitsByName.get(name).doubleValue();
        return defaultLimit;
    }

    /**
     * Returns symmetric bounds: a limit of 0.02 gives (-0.02, 0.02).
     */
    public static DoublePoint getLimitRange(String name) {
        double m = getLimit(name);
        return new DoublePoint(-m, m);
    }

    /**
     * Returns the stored object itself, so a caller that changes its x or y changes the setting
     * for everyone. Null and unknown names share defaultRange.
     */
    public static DoublePoint getRange(String name) {
        if (name == null) return defaultRange;
        name = name.toLowerCase();
        if (!rangesByName.containsKey(name)) return defaultRange;
        return rangesByName.get(name);
    }

    // A
    public static String[] getCodesA() {
        if (profileA == null) return null;
        return (String[]) profileA.get(keyTable[270]);
    }

    /**
     * Defaults to 18 when there is no profile or no entry. The stored text must be an integer, or
     * parseInt throws NumberFormatException.
     */
    public static int getDecimalsA() {
        if (profileA == null) return 18;
        if (profileA.has(keyTable[347])) return Integer.parseInt((String) profileA.get(keyTable[347]));
        return 18;
    }

    /**
     * True unless the profile holds a String entry equal, ignoring case, to a fixed table string.
     * No profile also means true.
     */
    public static boolean isFlagA() {
        if (profileA == null) return true;
        if (profileA.has(keyTable[68]) &&
                (((String) profileA.get(keyTable[68])).equalsIgnoreCase(keyTable[171])))
            return false;
        return true;
    }

    public static String getNameA() {
        if (profileA == null) return null;
        return (String) profileA.get(keyTable[273]);
    }

    /**
     * This is an unchecked cast, so the stored object must really be an ArrayList of PropertyBag;
     * otherwise the ClassCastException appears later, at the caller's use.
     */
    public static ArrayList<PropertyBag> getListA() {
        if (profileA == null) return null;
        return (ArrayList<PropertyBag>) profileA.get(keyTable[48]);
    }

    public static PropertyBag getProfileA() {
        if (profileA == null) return null;
        return (PropertyBag) profileA.get(keyTable[101]);
    }

    // B
    public static String[] getCodesB() {
        if (profileC == null) return null;
        return (String[]) profileC.get(keyTable[126]);
    }

    /**
     * Defaults to 18 in the same way as getDecimalsA, and the stored text must parse as an int.
     */
    public static int getDecimalsB() {
        if (profileC == null) return 18;
        if (profileC.has(keyTable[347])) return Integer.parseInt((String) profileC.get(keyTable[347]));
        return 18;
    }

    public static boolean isFlagB() {
        if (profileC == null) return true;
        if (profileC.has(keyTable[68]) &&
                (((String) profileC.get(keyTable[68])).equalsIgnoreCase(keyTable[171])))
            return false;
        return true;
    }

    public static String getNameB() {
        if (profileC == null) return null;
        return (String) profileC.get(keyTable[275]);
    }

    public static ArrayList<PropertyBag> getListB() {
        if (profileC == null) return null;
        return (ArrayList<PropertyBag>) profileC.get(keyTable[84]);
    }

    public static PropertyBag getProfileB() {
        if (profileC == null) return null;
        return (PropertyBag) profileC.get(keyTable[80]);
    }

    // C
    public static String[] getCodesC() {
        if (profileB == null) return null;
        return (String[]) profileB.get(keyTable[126]);
    }

    public static int getDecimalsC() {
        if (profileB == null) return 18;
        if (profileB.has(keyTable[152])) return Integer.parseInt((String) profileB.get(keyTable[347]));
        return 18;
    }

    public static boolean isFlagC() {
        if (profileB == null) return true;
        if (profileB.has(keyTable[220]) &&
                (((String) profileB.get(keyTable[68])).equalsIgnoreCase(keyTable[311])))
            return false;
        return true;
    }

    public static String getNameC() {
        if (profileB == null) return null;
        return (String) profileB.get(keyTable[273]);
    }

    public static ArrayList<PropertyBag> getListC() {
        if (profileB == null) return null;
        return (ArrayList<PropertyBag>) profileB.get(keyTable[84]);
    }

    public static PropertyBag getProfileC() {
        if (profileB == null) return null;
        return (PropertyBag) profileB.get(keyTable[80]);
    }

    /**
     * Converts radians to degrees and rounds to three decimals: 1000L * round(deg * 1000) / 1000 /
     * 1000 equals round(deg * 1000) / 1000. The trailing + "" does not change the text.
     */
    public static String tiltText() {
        double d = 1000L * Math.round(tiltAngle * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(d) + "";
    }

    /**
     * For example, the default pi/180 gives 1.0 degree; round(1000.0) = 1000, and 1000L * 1000 /
     * 1000.0 / 1000.0 = 1.0, printed as 1.0.
     */
    public static String rollText() {
        double d = 1000L * Math.round(rollAngle * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(d) + "";
    }

    public static String formatLimit(String part) {
        DoublePoint rr = getLimitRange(part);
        return formatRangeText(rr);
    }

    public static String formatRange(String name) {
        DoublePoint dp = getRange(name);
        return formatRangeText(dp);
    }

    /**
     * Renders a range in thousandths of its units. A symmetric range becomes a prefix, |x| and a
     * suffix; any other range becomes the upper bound, a separator, the lower bound and the
     * suffix. A null range gives the empty string.
     */
    public static String formatRangeText(DoublePoint dp) {
        String res = "";

        if (dp == null) return res;

        // Exact double equality decides symmetry. (-0.05, 0.05) gives 1000L * round(50.0) / 1000F
        // = 50.0, printed as 50.
        if (dp.x == -dp.y) {
            res = keyTable[20]
                    + String.valueOf((int) (1000L * Math.round(Math.abs(dp.x) * 1000.0) / 1000.0F))
                    + keyTable[219];
            return res;
        }

        // The upper bound comes first: (-0.02, 0.03) gives 30, the separator, -20 and the suffix.
        res = String.valueOf((int) (1000L * Math.round(dp.y * 1000.0) / 1000.0F))
                + keyTable[202]
                + String.valueOf((int) (1000L * Math.round(dp.x * 1000.0) / 1000.0F))
                + keyTable[219];

        return res;
    }

    public static String rangeAText() {
        return formatValue(rangeA);
    }

    public static String rangeFText() {
        return formatValue(rangeF);
    }

    public static String rangeGText() {
        return formatValue(rangeG);
    }

    /**
     * Formats the scale-table range for a distance. rangeFor builds (-s, s), so any ordinary
     * number takes the symmetric form.
     */
    public static String formatScaleRange(double dist) {
        DoublePoint rr = rangeFor(dist);
        return formatRangeText(rr);
    }

    public static String rangeHText() {
        return formatValue(rangeH);
    }

    /**
     * Formats the element's own value with formatValue; a null element throws
     * NullPointerException.
     */
    public static String formatPart(Element2 part) {
        double m = part.getValue();
        return formatValue(m);
    }

    /** The reference values shown beside the object-check editor's checks (ObjectInfoPanel). */
    public static String getPrimaryReference() {
        return rangeAText();
    }

    /**
     * Like getPrimaryReference, each of these returns one setting already formatted: rangeF,
     * rangeG and rangeH in thousandths with a suffix, and tilt and roll in degrees to three
     * decimals.
     */
    public static String getCommonReference() {
        return rangeFText();
    }

    public static String getAlternateReference() {
        return rangeGText();
    }

    public static String getExtendedReference() {
        return rangeHText();
    }

    public static String getSecondaryReference() {
        return tiltText();
    }

    public static String getTertiaryReference() {
        return rollText();
    }

    /** The limit of checks with none of their own, as text. */
    public static String getDefaultLimit() {
        return formatValue(defaultLimit);
    }

    /** {@link #formatPart}. */
    public static String describe(Element2 part) {
        return formatPart(part);
    }

    public static String formatCount(int count) {
        return String.valueOf(count);
    }

    public static String offsetBText() {
        return formatValue(offsetB);
    }

    /**
     * Both formatters here use formatValue, so the default unitStep of 0.001 gives 1 followed by
     * the table suffix.
     */
    public static String unitStepText() {
        return formatValue(unitStep);
    }

    /**
     * Scales by 1000 and rounds, because 1000L * round(v * 1000) / 1000.0 equals round(v * 1000):
     * 0.02 gives 20 and 0.0234 gives 23, followed by a table suffix. Either infinity gives the
     * empty string, and NaN rounds to 0.
     */
    public static String formatValue(double v) {
        if (v == Double.POSITIVE_INFINITY || v == Double.NEGATIVE_INFINITY) return "";
        String res = "";
        int i = (int) (1000L * Math.round(v * 1000.0) / 1000.0);
        return String.valueOf(i) + keyTable[58];
    }

    /**
     * Uses the same degree rounding as tiltText, so an angle of pi/180 prints as 1.0.
     */
    public static String pitchText() {
        double d = 1000L * Math.round(pitchAngle * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(d) + "";
    }

    /**
     * Dispatches on exact, case-sensitive equality with table strings. Any other category,
     * including one that differs only in case, falls back to the first profile's getter, and a
     * null category throws.
     */
    public static String[] getCodesFor(String category) {
        if (category.equals(keyTable[305])) return getCodesB();
        if (category.equals(keyTable[221])) return getCodesC();
        return getCodesA();
    }

    public static boolean isFlagFor(String category) {
        if (category.equals(keyTable[305])) return isFlagB();
        if (category.equals(keyTable[221])) return isFlagC();
        return isFlagA();
    }

    /**
     * Whichever getter is chosen, the result defaults to 18 when its profile or entry is missing.
     */
    public static int getDecimalsFor(String category) {
        if (category.equals(keyTable[107])) return getDecimalsB();
        if (category.equals(keyTable[221])) return getDecimalsC();
        return getDecimalsA();
    }

    public static String getNameFor(String category) {
        if (category.equals(keyTable[305])) return getNameB();
        if (category.equals(keyTable[221])) return getNameC();
        return getNameA();
    }

    public static ArrayList<PropertyBag> getListFor(String category) {
        if (category.equals(keyTable[305])) return getListB();
        if (category.equals(keyTable[221])) return getListC();
        return getListA();
    }

    public static PropertyBag getProfileFor(String category) {
        if (category.equals(keyTable[305])) return getProfileB();
        if (category.equals(keyTable[221])) return getProfileC();
        return getProfileA();
    }

    /**
     * Chooses which of three settings entries to return by exact match of c, and anything else
     * reads the third. It reads the current settings bag, so the values follow the latest load.
     */
    public static String getSettingFor(String c) {
        if (c.equals(keyTable[142])) return (String) settings.get(keyTable[100]);
        if (c.equals(keyTable[18])) return (String) settings.get(keyTable[118]);
        return (String) settings.get(keyTable[29]);
    }


    /** The user's settings of the panels: {@link AppContext#getPreferences()}. */
    public static SettingsStore getStore() {
        return AppContext.getPreferences();
    }
}
