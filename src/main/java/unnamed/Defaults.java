package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** The user's defaults, kept in a file of the program's folder: the language and the like. */
public class Defaults implements FrameListener {

    private static final String LANGUAGE = "language";
    private static final String EYE_HEIGHT = "eyeHeight";
    private static final Defaults instance = new Defaults();

    private final Properties values = new Properties();
    private Path file;

    public static Defaults getInstance() {
        return instance;
    }

    /** The folder of the user's data. */
    public String getDataDir() {
        return AppContext.getInstance().getDataRoot();
    }

    /** The file the defaults are read from and saved to; null before {@link #load}. */
    public Path getDataFile() {
        return file;
    }

    /** Reads the defaults of the file, which later changes are saved to. */
    public void load(Path file) {
        this.file = file;
        values.clear();
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            values.load(reader);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
        }
    }

    /** Whether changes are kept: the defaults were read from a file, which they are saved to. */
    public boolean isPersistent() {
        return file != null;
    }

    public void save() {
        if (file == null) {
            return;
        }
        try (Writer writer = Files.newBufferedWriter(file)) {
            values.store(writer, null);
        } catch (IOException e) {
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
        }
    }

    /** Remembers the planner's time (from its clock) as the time to show next. */
    @Override
    public void onTimeUpdateDefault(FrameEvent event) {
        Object time = event.get("time");
        if (time instanceof java.util.Date) {
            values.setProperty("time", String.valueOf(((java.util.Date) time).getTime()));
        }
    }

    /** Reads the defaults again from their file. */
    public void refresh() {
        if (file != null) {
            load(file);
        }
    }

    /** The height of the eye above the floor a walk view keeps, in metres. */
    public static float getDefaultRatio() {
        return Float.parseFloat(instance.values.getProperty(EYE_HEIGHT, "1.7"));
    }

    /** The language code of the user interface; empty until one was chosen. */
    public static String getLanguage() {
        return instance.values.getProperty(LANGUAGE, "");
    }

    public static void setLanguage(String language) {
        instance.values.setProperty(LANGUAGE, language);
        instance.save();
    }

    /** The user's default patch settings of the mode; the built-in ones when none were saved. */
    public PatchSettings settingsFor(PatchMode mode) {
        String text = values.getProperty("patch." + mode.name());
        return text == null ? new PatchSettings(mode) : PatchSettings.fromText(mode, text);
    }

    /** The settings become the user's defaults of their mode. */
    public void setSettings(PatchSettings settings) {
        values.setProperty("patch." + settings.getPatchMode().name(), settings.toText());
        save();
    }
}
