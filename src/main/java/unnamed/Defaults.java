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

    // ---- the panels' defaults (QuadPanel): guides, tolerances, the patch settings of tiles and panels, textures

    /** Whether panels show their guide lines while edited. */
    public static boolean showGuides = true;
    /** How far (metres) a panel's measured size may differ from its own. */
    public static double sizeTolerance = 0.005;
    /** The angle (radians) within which panels count as aligned. */
    public static double alignTolerance = 0.01;
    /** The patch settings of tiles: scale and offset of the patch, its processing flag, levels, threshold and count. */
    public static double tileScaleX = 1.0;
    public static double tileScaleY = 1.0;
    public static double tileOffsetX = 0.0;
    public static double tileOffsetY = 0.0;
    public static boolean tileFlag = true;
    public static int tileLevels = 3;
    public static double tileThreshold = 0.5;
    public static int tileCount = 1;
    /** The same for panels. */
    public static double panelScaleX = 1.2;
    public static double panelScaleY = 1.2;
    public static double panelOffsetX = 0.0;
    public static double panelOffsetY = 0.0;
    public static boolean panelFlag = true;
    public static int panelLevels = 3;
    public static double panelThreshold = 0.5;
    public static int panelCount = 1;
    /** A panel's texture: the margin and border round the panel its photo shows, the inset of a plain panel, the distance of the photo plane. */
    public static double textureMargin = 0.02;
    public static double textureBorder = 0.01;
    public static double textureInset = 0.01;
    public static double textureResolution = 0.0;

    // the elements of each group (by the group's key) and the elements linked to each element
    private static final java.util.Map<String, java.util.List<Element2>> groups = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Element2, Element2> links = new java.util.concurrent.ConcurrentHashMap<>();

    /** Puts the element in the group of the key. */
    public static void addToGroup(String key, Element2 element) {
        groups.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(element);
    }

    /** The elements of the group of the key; null for an unknown group. */
    public static java.util.List<Element2> findGroup(String key) {
        return key == null ? null : groups.get(key);
    }

    /** Links the element to the one it copies its settings from. */
    public static void link(Element2 element, Element2 source) {
        links.put(element, source);
    }

    /** The element the element is linked to; null for none. */
    public static Element2 findLinked(Element2 element) {
        return links.get(element);
    }

    private final Properties values = new Properties();
    private Path file;

    public static Defaults getInstance() {
        return instance;
    }

    /** The folder files of the location are written to by default: the location's own folder. */
    public Path getPathFor(Location location) {
        return WorkspaceFolder.current().locate(location);
    }

    /** The folder files of the location are written to: {@link #getPathFor}. */
    public Path resolve(Location location) {
        return getPathFor(location);
    }

    /** The folder of the location, made when asked and missing; the user's data folder when it can't be had. */
    public Path getDirectory(Location location, boolean create) {
        Path path = getPathFor(location);
        if (path == null)
            return java.nio.file.Paths.get(getDataDir());
        if (create)
            path.toFile().mkdirs();
        return path;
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

    /** The counterpart of the element (see {@link Element2#getPeer}); null when it has none. */
    public static Element2 findPeer(Element2 element) {
        return element.getPeer();
    }

    /**
     * The setting under the key as a value with the users it names (the value of "key.users"); the validation
     * mode of the shared folders, for one, names its validators.
     */
    public Object get(Object key) {
        return ConfigValue.of(values.getProperty(String.valueOf(key)), values.getProperty(key + ".users"));
    }

    /** The shared folder of the snapshots (the "snapshot.path" default); null when none is set. */
    public Path getSnapshotPath() {
        String path = values.getProperty("snapshot.path");
        return path == null || path.isBlank() ? null : java.nio.file.Paths.get(path);
    }

    /** Who runs the program (the "owner" default, else the system's user name), as a canonical string. */
    public String getCurrentOwner() {
        return values.getProperty("owner", System.getProperty("user.name")).intern();
    }

    /** The folder versions are published to by default (the "export.directory" default, else the data folder). */
    public Path getDefaultDirectory() {
        String path = values.getProperty("export.directory");
        return java.nio.file.Paths.get(path == null || path.isBlank() ? getDataDir() : path);
    }

    /** The name published versions get by default (the "export.name" default). */
    public String getDefaultName() {
        return values.getProperty("export.name", "");
    }

    /** The format documents are saved in (the "format" default, MSZ without one). */
    public FileType getFormat() {
        return FileType.valueOf(values.getProperty("format", FileType.MSZ.name()));
    }

    // ---- the mouse navigation's defaults (the preferences' Bindings tab), used while no value of its own is set

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(instance.values.getProperty(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // 0 stands for "no value of its own" (as in AppWindow's navigation fields): the stored default stays
    private static void setNumber(String key, double value) {
        if (value != 0) {
            instance.values.setProperty(key, String.valueOf(value));
        }
    }

    // ---- the preferences dialog's values (folders, sharing, look and feel, theme mode)

    /** The default of the key, else the fallback. */
    public String getString(String key, String fallback) {
        return values.getProperty(key, fallback);
    }

    /** Sets the default of the key (kept by {@link #save()}). */
    public void putString(String key, String value) {
        values.setProperty(key, value);
    }

    /** The zoom filter's magnitude. */
    public static int getMagnitude() {
        return (int) number("navigation.magnitude", 5);
    }

    public static void setPrimary(double magnitude) {
        setNumber("navigation.magnitude", magnitude);
    }

    /** The zoom filter's rate. */
    public static double getRate() {
        return number("navigation.rate", 1.0);
    }

    public static void setLevel(int rate) {
        setNumber("navigation.rate", rate);
    }

    /** The rotation's step. */
    public static int getAmount() {
        return (int) number("navigation.amount", 5);
    }

    public static void setAxis(double amount) {
        setNumber("navigation.amount", amount);
    }

    /** The period of the automatic motion. */
    public static int getPeriod() {
        return (int) number("navigation.period", 5);
    }

    public static void setExtent(double period) {
        setNumber("navigation.period", period);
    }

    /** The limit of the locked motion. */
    public static int getLimit() {
        return (int) number("navigation.limit", 5);
    }

    public static void setOffset(double limit) {
        setNumber("navigation.limit", limit);
    }

    /** The speed factor of the navigation. */
    public static double getFactor() {
        return number("navigation.factor", 1.0);
    }
}
