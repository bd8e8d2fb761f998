package unnamed;

import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

/**
 * Exports a snapshot entry checked in a result list (ItemSelectDialog): its archive is copied to the output folder
 * of the settings (the "exports" folder of the data folder without one); the user is told when it cannot be written.
 */
public final class EntryBuilder {

	private EntryBuilder() {
	}

	/** The archive's copy; null when it could not be written (the user was told). */
	public static Path export(Window parent, CacheEntry entry, AppContext context, AppContext3 session) {
		Path folder = context.getOutputDir() != null ? context.getOutputDir() : context.getDataDir().resolve("exports");
		try {
			Files.createDirectories(folder);
			Path target = folder.resolve(entry.getFileName());
			Files.copy(entry.getPath(), target, StandardCopyOption.REPLACE_EXISTING);
			Log.logger.info("Exported " + entry.getFilePath() + " to " + target);
			return target;
		} catch (IOException e) {
			Log.logger.error("Cannot export " + entry.getFilePath() + ": " + e);
			// a missing archive is named; any other fault lies with the output folder
			if (Files.notExists(entry.getPath()))
				JOptionPane.showMessageDialog(parent, "The file " + entry.getFilePath() + " cannot be found.",
						"Export", JOptionPane.WARNING_MESSAGE);
			else
				JOptionPane.showMessageDialog(parent, context.getOutputDeniedText(), context.getOutputDeniedTitle(),
						JOptionPane.WARNING_MESSAGE);
			return null;
		}
	}
}
