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

    private static final String baseKey;
    private static final String[] stringTable;

    // Decodes the packed string table: two blobs of length-prefixed segments, each XORed with its own key
    static {
        String[] decoded = new String[36];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u0013', ' ' };
        int[] keys = { 29, 113 };
        int[] mask = { 86, 49, 5, 125, 95, 94, 117 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = blob.length();
            int segmentLength = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = blob.charAt(pos);
            }
        }
        stringTable = decoded;
        baseKey = stringTable[0];
    }
    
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
    
    public static String currentTheme = Theme.ALUMINIUM.getDisplayName();
    private static String overrideTheme = "";

    public static String getThemeName() {
        if (overrideTheme.equals("")) { return getDefaultThemeName(); }
        return overrideTheme;
    }

    private static String getDefaultThemeName() {
        return currentTheme;
    }

    private static Properties newProperties() {
        return new Properties();
    }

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
                return;
            }
            ++themeIndex;
        }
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

    public static boolean applyTheme(Theme a_nextTheme) {
        boolean success = true;
        try {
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
            case NIMBUS:
                UIManager.setLookAndFeel(stringTable[2]);
            break;
            default:
                success = false;
            break;
            }
            App.setThemeName(a_nextTheme.toString());
            currentTheme = themeNames[a_nextTheme.getIndex()];
            AppBase.forEachInstance((Consumer<AppBase>) app -> {
                if(app.getState().hasReached(AppState.INITIALIZED) && app instanceof AppBase) {
                    SwingUtilities.updateComponentTreeUI(((AppBase)app).getFrameHolder().getFrame());
                }
            });
            UIDefaults tooltips = UIManager.getDefaults();
            tooltips.put(stringTable[14], stringTable[19]);
            ColorUIResource tooltipBackground = new ColorUIResource(255, 247, 200);
            UIManager.put(stringTable[21], tooltipBackground);
            Border tooltipBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[1], tooltipBorder);
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.getStackTrace(e));
            success = false;
        }
        return success;
    }
    
}
