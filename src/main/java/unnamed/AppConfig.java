package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javafx.stage.FileChooser;

/**
 * The configuration of the demolition patches: the scan variant they are drawn on, whether the scan is
 * calibrated, the areas where patches may go (candidates), the patch settings of each mode and whether
 * patches are shown. Read from and saved to configuration files (properties).
 */
public class AppConfig {

	/** Makes the file chooser filter of configuration files, with the description given. */
	public interface FilterFactory {
		FileChooser.ExtensionFilter create(Messages description);
	}

	private static final String EXTENSION = "*.properties";
	private static final String VARIANT = "variant";
	private static final String CALIBRATED = "calibrated";
	private static final String ENABLED = "enabled";
	private static final String CANDIDATE = "candidate.";
	private static final String PATCH = "patch.";

	/**
	 * The description's text is what the chooser shows; only *.properties files are listed.
	 */
	public static final FilterFactory filterFactory = description -> new FileChooser.ExtensionFilter(
			description.toString(), EXTENSION);

	/** Set when the project is opened read-only: the patches keep their offset. */
	public static boolean readOnly;

	private static final AppConfig instance = new AppConfig();

	private final Map<PatchMode, PatchSettings> settings = new EnumMap<>(PatchMode.class);
	private final List<Rectangle> candidates = new ArrayList<>();
	private FileVariant variant;
	private boolean calibrated;
	/**
	 * The patches are shown until a file or clear() turns them off.
	 */
	private boolean enabled = true;
	private boolean updating;
	private Flags view;
	private boolean following;
	private Outcome outcome = Outcome.UNKNOWN;

	public static AppConfig getInstance() {
		return instance;
	}

	/** A sentence naming the scan variant, null when there is none. */
	public static String describe(FileVariant variant) {
		return variant == null ? null : Messages.get("Scan variant: ") + variant.name() + ".";
	}

	/** The variant of the scan the patches are drawn on; null when none is loaded. */
	public FileVariant getVariant() {
		return variant;
	}

	public boolean hasCalibration() {
		return calibrated;
	}

	/** Whether the patches are shown. */
	public boolean isEnabled() {
		return enabled;
	}

	/** Whether applied settings become the user's defaults too: only when the defaults are kept in a file. */
	public boolean isFlag() {
		return Defaults.getInstance().isPersistent();
	}

	/** The candidate areas a patch of the size (pixels) fits in, within the region; a null region is the whole scan. */
	public List<Rectangle> findCandidates(Rectangle region, float size) {
		List<Rectangle> found = new ArrayList<>();
		for (Rectangle area : candidates) {
			// Both sides must hold the size, so a size of 10.5 leaves out a 10-wide area.
			// Overlapping the region is enough; an area need not lie inside it.
			if (area.width >= size && area.height >= size && (region == null || region.intersects(area))) {
				found.add(area);
			}
		}
		return found;
	}

	/** The patches are being made again with new settings; {@link #store} ends it, {@link #reset} cancels it. */
	public void beginUpdate() {
		updating = true;
	}

	/** Cancels the update under way: the patches keep the settings stored before it. */
	public void reset() {
		updating = false;
	}

	/** The settings become the project's settings of their mode; with override also the user's defaults. */
	public void store(PatchSettings patchSettings, boolean override) {
		// Keyed by the settings' own mode, replacing earlier settings of that mode.
		settings.put(patchSettings.getPatchMode(), new PatchSettings(patchSettings));
		if (override) {
			Defaults.getInstance().setSettings(patchSettings);
		}
		// Storing ends an update begun by beginUpdate.
		updating = false;
		// Only a view registered as following by update() is redrawn.
		if (following && view != null) {
			view.repaint();
		}
	}

	/** A new configuration: no variant, candidates nor patch settings, not calibrated, the patches shown. */
	public void clear() {
		// The outcome, the view and the update state are kept.
		variant = null;
		calibrated = false;
		enabled = true;
		candidates.clear();
		settings.clear();
	}

	/** How the last {@link #openAll} ended: every file read, or some not (no data); unknown before. */
	public Outcome getOutcome() {
		return outcome;
	}

	/** The view that shows the patches; when it follows, it is redrawn as the settings change. */
	public void update(Flags view, boolean following) {
		this.view = view;
		this.following = following;
	}

	/** Reads the configuration files; later files add their candidates and replace the other values. */
	public void openAll(Collection<File> files) {
		// Success unless a file or a key fails below; an empty collection counts as success.
		outcome = Outcome.SUCCESS;
		for (File file : files) {
			Properties values = new Properties();
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				values.load(reader);
			} catch (IOException e) {
				Log.logger.error("Cannot read " + file + ": " + e.getMessage());
				outcome = Outcome.NO_DATA;
				// One unreadable file does not stop the others from being read.
				continue;
			}
			String name = values.getProperty(VARIANT);
			if (name != null) {
				try {
					variant = FileVariant.valueOf(name.trim());
				} catch (IllegalArgumentException e) {
					// the user is told; the file's other values are read
					DialogRegistry.forEach(env -> env.showMessage(
							new Messages("The scan variant {0} of {1} is unknown: it is left out.", name.trim(), file),
							new Messages("Configuration files"), MessageLevel.ERROR, null));
				}
			}
			// A missing key keeps the current value, so values from earlier files carry over.
			calibrated = Boolean.parseBoolean(values.getProperty(CALIBRATED, String.valueOf(calibrated)));
			enabled = Boolean.parseBoolean(values.getProperty(ENABLED, String.valueOf(enabled)));
			// The keys come from a set, so candidates are added in no fixed order. They are added
			// to those already held, so reading a file twice holds its candidates twice.
			for (String key : values.stringPropertyNames()) {
				try {
					if (key.startsWith(CANDIDATE)) {
						// The value is expected as "x,y,width,height"; fewer parts throw, and the
						// exception is caught below.
						String[] parts = values.getProperty(key).split(",");
						candidates.add(new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
								Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim())));
					} else if (key.startsWith(PATCH)) {
						// The rest of the key must name a PatchMode exactly. Unknown names and bad
						// numbers both throw IllegalArgumentException, caught below.
						PatchMode mode = PatchMode.valueOf(key.substring(PATCH.length()));
						settings.put(mode, PatchSettings.fromText(mode, values.getProperty(key)));
					}
				} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
					Log.logger.error("Cannot read " + key + " of " + file + ": " + e.getMessage());
					outcome = Outcome.NO_DATA;
				}
			}
		}
	}

	/** Writes the configuration to the file. */
	public void saveTo(File target) {
		Properties values = new Properties();
		if (variant != null) {
			values.setProperty(VARIANT, variant.name());
		}
		values.setProperty(CALIBRATED, String.valueOf(calibrated));
		values.setProperty(ENABLED, String.valueOf(enabled));
		for (int i = 0; i < candidates.size(); i++) {
			Rectangle area = candidates.get(i);
			// Candidates are numbered afresh from 0, whatever keys they were read from.
			values.setProperty(CANDIDATE + i, area.x + "," + area.y + "," + area.width + "," + area.height);
		}
		for (Map.Entry<PatchMode, PatchSettings> entry : settings.entrySet()) {
			values.setProperty(PATCH + entry.getKey().name(), entry.getValue().toText());
		}
		try (Writer writer = Files.newBufferedWriter(target.toPath())) {
			// With a null comment, Properties still writes its date comment line.
			values.store(writer, null);
		} catch (IOException e) {
			Log.logger.error("Cannot write " + target + ": " + e.getMessage());
		}
	}
}
