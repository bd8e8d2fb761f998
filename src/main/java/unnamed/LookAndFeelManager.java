/*
 * Chooses and installs one of nine Swing look and feels, picked by display name, class name or
 * index. selectThemeByName tries themeNames first and then themeClassNames, and both paths end in
 * selectThemeByIndex and applyTheme. applyTheme fills a Properties set for the JTattoo themes,
 * installs the look and feel, and records the choice in App and currentTheme. It then repaints the
 * frame of every initialized AppBase and sets tooltip defaults. Every property key, class name and
 * message key used here is read from stringTable, which the static initializer fills before any
 * method can run.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class LookAndFeelManager {

    /**
     * First entry of stringTable, assigned at the end of the static initializer.
     */
    private static final String baseKey;
    /**
     * Holds the 36 strings that the methods below read by fixed index, as property keys and
     * values, look and feel class names and message keys.
     */
    private static final String[] stringTable;

    // Decodes the packed string table: two blobs of length-prefixed segments, each XORed with its own key
    static {
        // The two blobs together must yield at most 36 segments, or the count++ store throws.
        String[] decoded = new String[36];
        int count = 0;
        String[] blobs = { "(CuN(7\011?Xw\017l3\004*J6\025+\016\037Cw\014\026*\030eNw\022&&\032)!Mn\001:m\033<Ev\007l3\004*J6\016+.\012>_6.+.\012>_T\017-()%H^\005'/%(CuN(7\011?Xw\017l3\004*J6\010+%\001edq&+\017\007$GY\016&\005\015.@\003$J~\021(Iv\024'1?\"B|\0175\027\001?@}%(CuN(7\011?Xw\017l3\004*J6\006#0\034ejy\0236\017\007$GY\016&\005\015.@\017\037D}\015'c\011;\\t\011''Rk\002$B\025\037D}\015'c\013'Mk\023b\"\030;@q\005&yH%(CuN(7\011?Xw\017l3\004*J6\001'1\007em}\022-\017\007$GY\016&\005\015.@'(CuN(7\011?Xw\017l3\004*J6\016-*\032.\002V\017+1\015\007Cw\013\003-\014\015I}\014\017(Cv\0240,\004\037I`\024\004,\006?\014&Iv\025\026&\020?jw\0166", "s/\033`zFtj!\032mIJv\011%\032mLCas/\033`zFtj/\020i\030T%\030iM[mH.6mMDcU/\001bJlkK/\006\015C9\032mCFgk!\015c[[\011c)\025`AH$\026r\020P)\032hAX@B#\033~O[mH.\021F#\000eXJEW0\030eMNpN/\032\020S%\014xoApN\001\030eO\\mI'\022s/\033`zFt\011\"\025oEHvH5\032h\013\025pD,\034\0354\007r@<+D/\031\"D[eS4\033c\000_hF&ZxKWpR2\021\"zJ|S5\006ib@kL\001\032hhJaK\012K/\023c}[vN.\023\017P)\032hAXPN4\030ih@jS\012K)\027i@\\al%\015\034n\016'I|{$~\017!^\016cMd\005:_k\017Ob\031TDk}A-D/\031\"D[eS4\033c\000_hF&Zk\\NtO)\000i\000hvF0\034eZJHH/\037M@KBB%\030/D/\031\"D[eS4\033c\000_hF&ZmBZiN.\035yC\001EK5\031e@FqJ\014\033cEnjC\006\021iB\016c)\025`AH$E/\030h\016\0366\015U/\030`AYaU\003\033`A]\031s(\021aK\017gK!\007\177\016AkS`\025|^CmB$N,'D/\031\"D[eS4\033c\000_hF&ZaMXmIn9oyFjk/\033goA`a%\021`\023s(\021aK\017jH4Tm^_hN%\0206\016\013\026xD,\034\0374\007rG<" };
        // Gives only the length of each blob's first segment; every later length is the char that
        // follows the previous segment.
        char[] firstLengths = { '\u0013', ' ' };
        int[] keys = { 29, 113 };
        // Each char is XORed with keys[part] ^ mask[k % 7], and k restarts at 0 in each segment.
        // For example, in blob 0 the char at k = 8 uses mask[1], so its key is 29 ^ 49 = 44.
        int[] mask = { 86, 49, 5, 125, 95, 94, 117 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = blob.length();
            int segmentLength = firstLengths[part];
            // Starting at -1 lets the first pos++ land on index 0; after that, pos++ steps past
            // the length char.
            int pos = -1;
            while (true) {
                pos++;
                // Throws StringIndexOutOfBoundsException if a length char claims more chars than
                // the blob has left.
                char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                // A segment that ends the blob has no length char after it, so the loop stops
                // there.
                if (pos >= length) {
                    break;
                }
                segmentLength = blob.charAt(pos);
            }
        }
        stringTable = decoded;
        baseKey = stringTable[0];
    }
    
    /**
     * A position in this array is passed to Theme.fromIndex, and applyTheme reads it back through
     * getIndex, so the order must match Theme's indices.
     */
    public static final String[] themeNames = new String[] {
            Theme.AERO.getDisplayName(),
            Theme.FAST.getDisplayName(),
            Theme.MCWIN.getDisplayName(),
            Theme.ALUMINIUM.getDisplayName(),
            Theme.GRAPHITE.getDisplayName(),
            Theme.HIFI.getDisplayName(),
            Theme.NOIRE.getDisplayName(),
            Theme.TEXTURE.getDisplayName(),
            Theme.NIMBUS.getDisplayName()
            };
    
    /**
     * Parallel to themeNames, so the same position gives the same theme in both arrays.
     */
    public static final String[] themeClassNames = new String[] {
            Theme.AERO.getClassName(),
            Theme.FAST.getClassName(),
            Theme.MCWIN.getClassName(),
            Theme.ALUMINIUM.getClassName(),
            Theme.GRAPHITE.getClassName(),
            Theme.HIFI.getClassName(),
            Theme.NOIRE.getClassName(),
            Theme.TEXTURE.getClassName(),
            Theme.NIMBUS.getClassName()
            };
    
    /**
     * Stays at Aluminium's display name until applyTheme assigns a new one.
     */
    public static String currentTheme = Theme.ALUMINIUM.getDisplayName();
    /**
     * An empty string means there is no override.
     */
    private static String overrideTheme = "";

    /**
     * Returns overrideTheme when it is not empty, and otherwise currentTheme.
     */
    public static String getThemeName() {
        if (overrideTheme.equals("")) { return getDefaultThemeName(); }
        return overrideTheme;
    }

    private static String getDefaultThemeName() {
        return currentTheme;
    }

    /**
     * A fresh set on each applyTheme call, so the settings of one switch never carry into the
     * next.
     */
    private static Properties newProperties() {
        return new Properties();
    }

    /**
     * Display names are checked first, so a match there skips the class-name pass. A name that
     * matches neither array changes nothing and logs nothing.
     */
    public static void selectThemeByName(String aName) {
        int themeIndex = 0;
        for (String nm : themeNames) {
            if (nm.equals(aName)) {
                if (selectThemeByIndex(themeIndex)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(stringTable[7]) + aName);
                    }
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages.get(stringTable[34]) + aName);
                    }
                }
                // Returns after the first match whether or not the theme was applied.
                return;
            }
            ++themeIndex;
        }
        // The second pass accepts a fully qualified look and feel class name in place of a display
        // name.
        int classIndex = 0;
        for (String classNm : themeClassNames) {
            if (classNm.equals(aName)) {
                if (selectThemeByIndex(classIndex)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages.get(stringTable[9]) + aName);
                    }
                } else {
                    if (Log.logger != null) {
                        Log.logger.error(Messages.get(stringTable[32]) + aName);
                    }
                }
                return;
            }
            ++classIndex;
        }
    }

    public static boolean selectThemeByIndex(int i_index) {
        return applyTheme(Theme.fromIndex(i_index));
    }

    /**
     * Returns false when there is no display, when no case matches, or when any step throws.
     */
    public static boolean applyTheme(Theme a_nextTheme) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return false; // no display (console mode): the look and feels need a screen
        }
        boolean success = true;
        try {
            // This one set is passed to whichever JTattoo theme is chosen.
            Properties props = newProperties();
            props.put(stringTable[26], stringTable[27]);
            props.put(stringTable[24], "");
            props.put(stringTable[18], stringTable[4]);
            props.put(stringTable[20], stringTable[8]);
            props.put(stringTable[16], stringTable[8]);
            props.put(stringTable[15], stringTable[35]);
            props.put(stringTable[31], stringTable[22]);
            props.put(stringTable[5], stringTable[8]);
            props.put(stringTable[13], stringTable[17]);
            props.put(stringTable[25], stringTable[30]);
            props.put(stringTable[12], stringTable[17]);
            // Each JTattoo case calls setTheme before setLookAndFeel, so the properties are
            // already in place when UIManager installs the look and feel.
            switch(a_nextTheme) {
            case AERO:
                AeroLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[10]);
            break;
            case FAST:
                FastLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[6]);
            break;
            case MCWIN:
                McWinLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[33]);
                break;
            case ALUMINIUM:
                AluminiumLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[29]);
            break;
            case GRAPHITE:
                GraphiteLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[28]);
            break;
            case HIFI:
                HiFiLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[3]);
            break;
            case NOIRE:
                NoireLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[11]);
            break;
            case TEXTURE:
                TextureLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(stringTable[23]);
            break;
            // Nimbus is not a JTattoo theme and takes no properties.
            case NIMBUS:
                UIManager.setLookAndFeel(stringTable[2]);
            break;
            default:
                success = false;
            break;
            }
            // App receives the enum constant's name, while currentTheme below stores the display
            // name.
            App.setThemeName(a_nextTheme.toString());
            currentTheme = themeNames[a_nextTheme.getIndex()];
            // Frames that are already built must have their component trees updated to pick up the
            // new look and feel. Apps that have not reached INITIALIZED are skipped.
            AppBase.forEachInstance((Consumer<AppBase>) app -> {
                if(app.getState().hasReached(AppBase.State.INITIALIZED) && app instanceof AppBase) {
                    SwingUtilities.updateComponentTreeUI(((AppBase)app).getFrameHolder().getFrame());
                }
            });
            UIDefaults tooltips = UIManager.getDefaults();
            tooltips.put(stringTable[14], stringTable[19]);
            // The tooltip background is RGB 255, 247, 200. Because it is a ColorUIResource, a
            // later look and feel install may replace it.
            ColorUIResource tooltipBackground = new ColorUIResource(255, 247, 200);
            UIManager.put(stringTable[21], tooltipBackground);
            // The tooltip border is a one-pixel line in RGB 76, 79, 83.
            Border tooltipBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[1], tooltipBorder);
            // Tooltips stay visible for 15000 ms, which is 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.getStackTrace(e));
            success = false;
        }
        return success;
    }
    
}
