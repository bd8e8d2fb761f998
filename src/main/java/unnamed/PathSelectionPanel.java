package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

// A panel choosing a path: a field with the path and a button that opens a file chooser on it. Its guard tokens are
// read by the path panels' checks (null: the plain path).
public class PathSelectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static Logger2[] guardTokens;

	private final JTextField field = new JTextField(30);
	private final JButton browseButton = new JButton("...");
	private final Component owner;
	private final Path basePath;
	private final String dialogTitle;
	private final boolean mustExist;
	private final boolean directoriesOnly;
	private final boolean saving;

	public static Logger2[] getGuardTokens() {
		return guardTokens;
	}

	/**
	 * @param owner the window the chooser is shown over
	 * @param basePath the folder the chooser starts in while the field is empty; may be null
	 * @param entries paths offered first: the field starts with the first one when no path is given; may be null
	 * @param title the title of the chooser and of the panel's border
	 * @param path the path shown first
	 * @param tooltip the field's tool tip
	 * @param mustExist whether only existing files can be chosen
	 * @param directoriesOnly whether only folders can be chosen
	 * @param saving whether the chooser picks a file to write (else one to read)
	 */
	public PathSelectionPanel(Component owner, Path basePath, List<?> entries, String title, String path, String tooltip,
			boolean mustExist, boolean directoriesOnly, boolean saving) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		this.basePath = basePath;
		this.dialogTitle = title;
		this.mustExist = mustExist;
		this.directoriesOnly = directoriesOnly;
		this.saving = saving;
		setTitle(title);
		field.setToolTipText(tooltip);
		if ((path == null || path.isEmpty()) && entries != null && !entries.isEmpty())
			path = String.valueOf(entries.get(0));
		setPathText(path);
		browseButton.addActionListener(e -> browse());
		add(field, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
	}

	/**
	 * Checks the folder path of the field and shows the result on the status label (its tool tip: the valid or the
	 * invalid text, when given). A path is usable when it is not empty, is no file, and either is a folder or can be
	 * made in a writable folder above it (with allowAny, any such path, even one above unwritable folders).
	 * @return the path, or null when it is not usable (or the check was cancelled)
	 */
	public static Path validatePath(JTextField field, javax.swing.JLabel status, String validTip, String invalidTip,
			boolean allowAny, boolean cancelled) {
		Path path = null;
		if (!cancelled) {
			try {
				String text = field.getText().trim();
				Path candidate = text.isEmpty() ? null : Paths.get(text).toAbsolutePath();
				if (candidate != null && !candidate.toFile().isFile()) {
					Path existing = candidate;
					while (existing != null && !existing.toFile().exists())
						existing = existing.getParent();
					if (allowAny || (existing != null && existing.toFile().canWrite()))
						path = candidate;
				}
			} catch (java.nio.file.InvalidPathException e) {
				path = null;
			}
		}
		field.setForeground(path == null ? java.awt.Color.RED : javax.swing.UIManager.getColor("TextField.foreground"));
		if (status != null) {
			status.setEnabled(path != null);
			String tip = path == null ? invalidTip : validTip;
			status.setToolTipText(tip == null || tip.isEmpty() ? null : tip);
		}
		return path;
	}

	/** Shows the title in the panel's border; none when it is empty. */
	public void setTitle(String title) {
		setBorder(title == null || title.isEmpty() ? null : BorderFactory.createTitledBorder(title));
	}

	public void setPathText(String path) {
		field.setText(path == null ? "" : path);
	}

	/** The path in the field (relative to the working folder when it is not absolute). */
	public Path getPath() {
		return Paths.get(field.getText().trim());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	private void browse() {
		JFileChooser chooser = new AppFileChooser();
		chooser.setDialogTitle(dialogTitle);
		chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
		File current = field.getText().isBlank() ? (basePath == null ? null : basePath.toFile()) : getPath().toFile();
		if (current != null)
			chooser.setSelectedFile(current);
		int answer = saving ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		File chosen = chooser.getSelectedFile();
		if (answer == JFileChooser.APPROVE_OPTION && chosen != null && (!mustExist || chosen.exists()))
			setPathText(chosen.toString());
	}
}
