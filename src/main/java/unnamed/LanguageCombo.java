package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/** Choice of the user interface's language; each item is {name, English name, language code}. */
public class LanguageCombo extends JComboBox<String[]> {

    private static final String[][] LANGUAGES = {
        { "English", "English", "en" },
        { "Français", "French", "fr" },
        { "Deutsch", "German", "de" },
    };

    public LanguageCombo() {
        super(LANGUAGES);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? null : ((String[]) value)[0],
                        index, isSelected, cellHasFocus);
            }
        });
    }

    /** Selects the language of the code; English when it is not offered. */
    public void setLanguage(String code) {
        for (String[] language : LANGUAGES) {
            if (language[2].equalsIgnoreCase(code)) {
                setSelectedItem(language);
                return;
            }
        }
        setSelectedItem(LANGUAGES[0]);
    }

    public String getLanguage() {
        return ((String[]) getSelectedItem())[2];
    }

    /** {@link #setLanguage}. */
    public void selectLanguage(String code) {
        setLanguage(code);
    }

    /** {@link #getLanguage}. */
    public String getSelectedLanguage() {
        return getLanguage();
    }
}
