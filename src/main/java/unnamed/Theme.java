package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/** The look and feels the user can choose: the JTattoo themes and Nimbus. */
public enum Theme {
    AERO("Aero", AeroLookAndFeel.class),
    FAST("Fast", FastLookAndFeel.class),
    MCWIN("McWin", McWinLookAndFeel.class),
    ALUMINIUM("Aluminium", AluminiumLookAndFeel.class),
    GRAPHITE("Graphite", GraphiteLookAndFeel.class),
    HIFI("HiFi", HiFiLookAndFeel.class),
    NOIRE("Noire", NoireLookAndFeel.class),
    TEXTURE("Texture", TextureLookAndFeel.class),
    NIMBUS("Nimbus", NimbusLookAndFeel.class);

    private final String displayName;
    private final String className;

    Theme(String displayName, Class<?> lookAndFeel) {
        this.displayName = displayName;
        this.className = lookAndFeel.getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getClassName() {
        return className;
    }

    public int getIndex() {
        return ordinal();
    }

    public static Theme fromIndex(int index) {
        return values()[index];
    }

    /** The theme of the display or class name; Aluminium when none fits. */
    public static Theme fromName(String name) {
        for (Theme theme : values()) {
            if (theme.displayName.equals(name) || theme.className.equals(name) || theme.name().equals(name)) {
                return theme;
            }
        }
        return ALUMINIUM;
    }
}
