package unnamed;

import javax.swing.ImageIcon;

/** The tabs of the preferences dialog, in their order: title and icon. */
public enum SettingsTab {
    GENERAL("General", "settings-general"),
    SHARING("Sharing", "settings-sharing"),
    BINDINGS("Bindings", "settings-bindings"),
    INTERFACE("Interface", "settings-interface"),
    SYSTEM("System", "settings-system");

    private final String title;
    private final String iconName;

    SettingsTab(String title, String iconName) {
        this.title = title;
        this.iconName = iconName;
    }

    /** The title, translated. */
    public String getTitle() {
        return Translator.translate(title);
    }

    public String getIconName() {
        return iconName;
    }

    public ImageIcon getIcon() {
        return IconLoader.loadIcon("", iconName, 24);
    }

    /** The tab at the index; null for none. */
    public static SettingsTab fromIndex(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
