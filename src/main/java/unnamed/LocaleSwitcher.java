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
        // numbers are shown in the locale's way: the panels showing measures show them again
        notifyUnitObservers(Quantity.LENGTH.getUnitProperty());
        notifyUnitObservers(Quantity.ANGLE.getUnitProperty());
    }

    /** The standard dialogs' button texts in the locale's language. */
    public static void reloadTexts(Locale locale) {
        UIManager.getDefaults().setDefaultLocale(locale);
        UIManager.getLookAndFeelDefaults().setDefaultLocale(locale);
    }

    // who hears that the language changed (the preferences dialog)
    private static final java.util.List<java.util.Observer> localeObservers = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void addListener(java.util.Observer observer) {
        localeObservers.add(observer);
    }

    public static void removeListener(java.util.Observer observer) {
        localeObservers.remove(observer);
    }

    /** Switches the user interface to the locale and tells the listeners. */
    public static void setLocale(Locale locale) {
        applyLocale(locale);
        reloadTexts(locale);
        for (java.util.Observer observer : localeObservers)
            observer.update(null, locale);
    }

    /** {@link #setLocale}, the open windows taking the locale too. */
    public static void apply(Locale locale) {
        for (java.awt.Window window : java.awt.Window.getWindows())
            window.setLocale(locale);
        setLocale(locale);
    }

    /** Back to a locale after a language was tried out. */
    public static void restoreLocale(Locale locale) {
        applyLocale(locale);
        reloadTexts(locale);
    }

    // who hears that the units (or the locale numbers are shown in) changed, by the setting's name
    private static final java.util.Map<String, java.util.List<java.util.Observer>> unitObservers =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Lets the observer hear when the unit of the setting (or the locale numbers are shown in) changes. */
    public static void addUnitObserver(java.util.Observer observer, String property) {
        unitObservers.computeIfAbsent(property, p -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(observer);
    }

    /** Tells the observers of the unit setting that it changed. */
    public static void notifyUnitObservers(String property) {
        for (java.util.Observer observer : unitObservers.getOrDefault(property, java.util.List.of()))
            observer.update(null, property);
    }

    /**
     * The measure in the text, in the user's unit of the quantity (or the unit whose symbol follows the number),
     * converted to the unit measures are kept in (metres for lengths); null when the text holds no number.
     */
    public static Measure<?> parse(String text, Quantity quantity) {
        String number = text == null ? "" : text.trim().replace(',', '.');
        if (quantity != Quantity.LENGTH) {
            Double value = LengthUnit.parse(number);
            return value == null ? null : new Measure<>(quantity, value);
        }
        LengthUnit unit = Settings2.unit;
        for (LengthUnit each : LengthUnit.values()) {
            String symbol = each.toString();
            if (number.endsWith(symbol) && LengthUnit.parse(number.substring(0, number.length() - symbol.length())) != null) {
                unit = each;
                number = number.substring(0, number.length() - symbol.length());
                break;
            }
        }
        Double value = LengthUnit.parse(number);
        return value == null ? null
                : new Measure<>(LengthUnit.PIVOT, value * unit.getFactor() / LengthUnit.PIVOT.getFactor());
    }
}
