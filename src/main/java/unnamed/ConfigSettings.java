/*
 * Holds process-wide tuning values and an optional bag of overrides, all in static fields that
 * apply fills from a PropertyBag of settings. The keys used for every lookup come from the
 * lookupKeys table, which the static initializer builds once before any method runs, and it also
 * sets the numeric defaults. The getters read only overrides, so until apply has created that bag
 * they return null, true or DEFAULT_COUNT. Each call to apply replaces settings, but keeps an
 * existing overrides bag and adds to it.
 */
package unnamed;

import java.util.ArrayList;

public class ConfigSettings {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_LEGACY = 3;
    public static final int MODE_DEBUG = 4;

    /**
     * Fallback for getCountLimit when no override is stored.
     */
    public static final int DEFAULT_COUNT = 18;
    public static float step;
    public static double epsilon;
    public static double threshold;
    public static double damping;
    public static double weight;
    public static boolean strict;
    public static String[] tokens;

    /**
     * Stays null until apply finds one of the override-producing keys; the first such key creates
     * it, and later calls reuse it.
     */
    public static PropertyBag overrides;
    public static PropertyBag settings;

    /**
     * Thirty-seven keys filled by the static initializer; methods address them only by index.
     */
    private static final String[] lookupKeys;
     /**
      * Each block runs only when the settings contain its trigger key, so absent keys leave
      * earlier values untouched. Values are cast straight to String, Double or double, and a
      * stored value of another type throws ClassCastException. String values split on commas
      * become String arrays, and Parser turns text into a list or a nested bag.
      */
     public static void apply(PropertyBag settings) {
            ConfigSettings.settings = settings;
            if (ConfigSettings.settings.contains(lookupKeys[19])) {
                if (overrides == null) {
                    overrides = new PropertyBag();
                }
                overrides.put(lookupKeys[7],
                        ((String)ConfigSettings.settings.get(lookupKeys[14])).split(","));
            }
            if (ConfigSettings.settings.contains(lookupKeys[6])) {
                if (overrides == null) overrides = new PropertyBag();
                overrides.merge((String)ConfigSettings.settings.get(lookupKeys[16]));
            }
            if (ConfigSettings.settings.contains(lookupKeys[25])) {
                if (overrides == null) overrides = new PropertyBag();
                String part = (String)ConfigSettings.settings.get(lookupKeys[22]);
                // A null string is skipped here, so no list entry is written.
                if (part != null) {
                    ArrayList<String> list = Parser.parseList(part);
                    overrides.put(lookupKeys[21], list);
                }
            }
            if (ConfigSettings.settings.contains(lookupKeys[34])) {
                if (overrides == null) overrides = new PropertyBag();
                PropertyBag value = Parser.parseBag(
                        (String)ConfigSettings.settings.get(lookupKeys[3]));
                overrides.put(lookupKeys[11], value);
            }
            if (ConfigSettings.settings.contains(lookupKeys[32])) {
                if (overrides == null) overrides = new PropertyBag();
                overrides.put((Object)lookupKeys[0],
                        (Object)(String)ConfigSettings.settings.get(lookupKeys[31]));
            }
            if (ConfigSettings.settings.contains(lookupKeys[12])) {
                 tokens = ((String)ConfigSettings.settings
                         .get(lookupKeys[4])).split(",");
            }
            if (ConfigSettings.settings.contains(lookupKeys[9])) {
                // The Double is narrowed to float, so precision beyond float is lost.
                step = (float)((Double)ConfigSettings.settings.get(lookupKeys[2])).doubleValue();
            }
            if (ConfigSettings.settings.contains(lookupKeys[8])) {
                epsilon = (double)ConfigSettings.settings.get(lookupKeys[24]);
            }
            if (ConfigSettings.settings.contains(lookupKeys[15])) {
                threshold = (double)ConfigSettings.settings.get(lookupKeys[5]);
            }
            if (ConfigSettings.settings.contains(lookupKeys[1])) {
                damping = (double)ConfigSettings.settings.get(lookupKeys[17]);
            }
            if (ConfigSettings.settings.contains(lookupKeys[20])) {
                weight = (double)ConfigSettings.settings.get(lookupKeys[13]);
            }
            // Unlike the fields above, strict is always reassigned; it falls back to true when the
            // key is missing.
            strict = ConfigSettings.settings.getBoolean(
                    lookupKeys[33], true);
        }
    public static String[] getStringArray() {
        if (overrides == null) return null;
        return (String[])overrides.get(lookupKeys[27]);
    }
    /**
     * The stored override must be a numeric string; text such as "abc" makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getCountLimit() {
        if (overrides == null) return DEFAULT_COUNT;
        if (overrides.contains(lookupKeys[36])) {
            return Integer.parseInt((String)overrides
                    .get(lookupKeys[35]));
        }
        return DEFAULT_COUNT;
    }
    /**
     * Returns false only when the stored state equals the string at index 26, ignoring case; with
     * no overrides bag or no key it stays true.
     */
    public static boolean isEnabled() {
        if (overrides == null) return true;
        if (overrides.contains(lookupKeys[10])) {
            String state = (String)overrides.get(lookupKeys[29]);
            if (state.equalsIgnoreCase(lookupKeys[26])) {
                return false;
            }
        }
        return true;
    }
    public static String getTitle() {
        if (overrides == null) return null;
        return (String)overrides.get(lookupKeys[30]);
    }

    public static String getVersion() {
        if (overrides == null) return null;
        return (String)overrides.get(lookupKeys[18]);
    }

    public static ArrayList<PropertyBag> getItemList() {
        if (overrides == null) return null;
        return (ArrayList<PropertyBag>)overrides
                .get(lookupKeys[28]);
    }

    public static PropertyBag getSubSettings() {
        if (overrides == null) return null;
        return (PropertyBag)overrides.get(lookupKeys[23]);
    }

    static {
        // decodes the lookup keys, packed as length-prefixed chunks in two strings
        String[] arr = new String[37];
        // Each pass takes the next chunk, XORs every char with offset combined with one of seven
        // constants chosen by j % 7, and interns the result. The first chunk's length is the
        // initial c1 (17); after it, the char just past a chunk gives the next chunk's length. pos
        // starts at -1, so the first pass reads from index 0. When the first string runs out, the
        // second string is read the same way with its own first length (9) and offset (42), and
        // the loop then ends.
        int idx = 0;
        String S, sub; char[] c;
        S = "\002\016iAy#<N\032oZ~#<\023\031r\007\004\035kFc()\004\023\010cF\013\023\011deo2:\011\022aE\006\024\023mSd5\011\024\024tSy.!\014\030\011\017\012cDx/*\005\017\007\003\023jCg(=\007\005\014u_f) \004\023\010cF\005\023\010gBo\013\023\011deo2:\011\022aE\006\024\023mSd5\006\027\031oQb2\007\003\023jCg(="; int len = S.length();
        int pos = -1;
        char c1 = 17;
        int offset = 23;
        boolean secondPart = false;
        while (true) {
            pos++;
            sub = S.substring(pos, pos+c1);
            c = sub.toCharArray();
            for (int j = 0, n = c.length; n > j; j++)
                c[j] = (char)(c[j]^(offset^(j%7 != 0 ?
                        (j%7 != 1 ?
                                (j%7 != 2 ?
                                        (j%7 != 3 ?
                                                (j%7 != 4 ?
                                                        (j%7 != 5 ?
                                                                'Y' : 'Q') : '\u001D') : '!') : '\u0011') : 'k') : 'w')));
            arr[idx++] = new String(c).intern();
            pos += c1;
            if (pos < len) {
                c1 = S.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            S = "))InD\023\0341%\01127^yE\022\02782\0079 V{^\025\024\021?3T|D\036\001s'RgC\036\001.$O\007>.W~Z\025\000\006*$Rl_\017\00545^fD\00545^fD\013.4YXR\017\0074/\\x\00781Hb[\024\035\00545^fD\0109(HjU\027\0269\007>.W~Z\025\000\00545^fD\005.5Z\177R\005)(OgR\021?3T|D\036\001s'RgC\036\001.$O\021?3T|D\036\001s'RgC\036\001.$O\006.5IbT\017\013.4YXR\017\0074/\\x\012>.NeC7\0320(O\012>.NeC7\0320(O";
            len = S.length();
            pos = -1;
            c1 = '\t';
            offset = 42;
            secondPart = true;
        }
        lookupKeys = arr;
        step = (float)0.02;
        epsilon = 0.01;
        threshold = 0.1;
        damping = 0.2;
        weight = 0.5;
        strict = true;
        // An empty bag, so settings is non-null even before apply is called.
        settings = new PropertyBag();
    }
}
