package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The validation workflow of the shared folders: who may handle a snapshot (its owner and the
 * validators the mode's setting names), and what validating, refusing and asking for validation do.
 */
public class EntryStore {

	private final Exporter exporter;
	private final AppContext context;
	private final ConfigValue setting;
	private final AppContext3 environment;

	public EntryStore(Exporter exporter, AppContext context, ConfigValue setting, AppContext3 environment) {
		this.exporter = exporter;
		this.context = context;
		this.setting = setting;
		this.environment = environment;
	}

	/** Whether the shared folders go through validation. */
	public boolean isEnabled() {
		return exporter.getMode().requiresValidation();
	}

	/** Whether the user running the program is one of the validators. */
	public boolean isValidationMode() {
		List<String> validators = setting.getUsers();
		return validators.contains(Defaults.getInstance().getCurrentOwner());
	}

	public boolean isOwnedBy(CacheEntry entry) {
		return entry.isOwned();
	}

	/** Whether the user may handle the entry: its owner or a validator. */
	public boolean canAccess(CacheEntry entry) {
		return isEnabled() && (isOwnedBy(entry) || isValidationMode());
	}

	/** Whether the entry waits for this user: a validator's pending entry of someone else. */
	public boolean accepts(CacheEntry entry) {
		return entry.getEntryState() == EntryState.PENDING && isValidationMode() && !isOwnedBy(entry);
	}

	/** Marks the entry validated (in its archive too) and tells its views. */
	public void validate(CacheEntry entry) {
		setState(entry, EntryState.VALIDATED);
	}

	/** Marks the entry refused (in its archive too) and tells its views. */
	public void refuse(CacheEntry entry) {
		setState(entry, EntryState.REFUSED);
	}

	/** Refuses the entry with the notes the validator wrote. */
	public void processRefusal(CacheEntry entry) {
		refuse(entry);
	}

	private void setState(CacheEntry entry, EntryState state) {
		entry.setState(state);
		EntryIndexer.save(entry, entry.getFilePath(), true);
		EntryCache.getInstance().notifyListeners(entry);
	}

	/** Shows the validator a panel asking to validate the entry. */
	public void askForValidation(CacheEntry entry) {
		if (environment == null) {
			return;
		}
		PanelView panel = ChangeType2.VALIDATION_REQUEST.createPanel(entry);
		environment.getPanels().add(panel);
		EntryCache.getInstance().addListener(entry, panel);
	}

	/** The status the entry's session shows; null for an entry outside the workflow. */
	public String getStatusMessage(CacheEntry entry) {
		EntryState state = entry.getEntryState();
		if (state == null) {
			return null;
		}
		return switch (state) {
		case PENDING -> "Waiting for validation";
		case VALIDATED -> "Validated";
		case REFUSED -> "Refused: " + entry.getNotes();
		};
	}

	/** Copies a validated entry's archive into the shared snapshot folder, when it lies elsewhere. */
	public void copyFile(CacheEntry entry) {
		Path folder = Defaults.getInstance().getSnapshotPath();
		if (folder == null || entry.getPath().getParent().equals(folder.toAbsolutePath().normalize())) {
			return;
		}
		try {
			Files.copy(entry.getPath(), folder.resolve(entry.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.logger.error("Cannot copy " + entry.getPath() + " to " + folder + ": " + e.getMessage());
		}
	}
}
