package unnamed;

/** The program's settings files and how copied texts are cleaned. */
public class Settings {

    private static final Settings instance = new Settings();

    public static Settings getInstance() {
        return instance;
    }

    /** Control characters are taken out of copied texts. */
    public String getStripPattern() {
        return "\\p{Cntrl}";
    }
}
