package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JPanel;

// Panel of a file chooser whose entry list StyledListCellRenderer draws.
public class FileChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// the folder of the last file exported, where the next save dialog opens
	private static Path lastExportDir;

	/** The folder a save dialog for the frame opens in: that of the last export, else the frame's folder, else the home folder. */
	public static Path getDirectory(Frame2 frame) {
		if (lastExportDir != null) {
			return lastExportDir;
		}
		if (frame != null && frame.getPath() != null) {
			return frame.getPath();
		}
		return Paths.get(System.getProperty("user.home"));
	}

	/** Notes an export: after a successful one, save dialogs open in its folder. */
	public static void recordExport(Path file, boolean ok, String format, String note) {
		if (ok && file != null && file.toAbsolutePath().getParent() != null) {
			lastExportDir = file.toAbsolutePath().getParent();
		}
	}
}
