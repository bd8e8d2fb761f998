package unnamed;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** Switches the language of the Swing user interface. */
public final class LocaleSwitcher {

    private LocaleSwitcher() {
    }

    /** New components and the standard dialogs take the locale. */
    public static void applyLocale(Locale locale) {
        JComponent.setDefaultLocale(locale);
        JOptionPane.setDefaultLocale(locale);
    }

    /** The standard dialogs' button texts in the locale's language. */
    public static void reloadTexts(Locale locale) {
        UIManager.getDefaults().setDefaultLocale(locale);
        UIManager.getLookAndFeelDefaults().setDefaultLocale(locale);
    }

    /** Back to a locale after a language was tried out. */
    public static void restoreLocale(Locale locale) {
        applyLocale(locale);
        reloadTexts(locale);
    }
}
