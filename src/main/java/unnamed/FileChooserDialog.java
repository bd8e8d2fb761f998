/*
 * Base class for application-modal file choosers: a subclass supplies the extension filters,
 * dialog mode, initial file and the two validators, and showChooser passes them to Owner2.choose,
 * stores the returned files and checks them. Callers run showChooser first and read
 * getSelectedFiles afterwards, because the list only changes when a choice is confirmed.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.JDialog;

public abstract class FileChooserDialog extends JDialog {

	private static final long serialVersionUID = -5460344758856904363L;

	@NotNull
	protected DialogRegistry session;


	public @NotNull List<File> getSelectedFiles() {
		return selectedFiles;
	}

	/**
	 * Starts empty and is replaced, not merged, on each confirmed choice; a cancelled or null
	 * result leaves the previous list in place.
	 */
	@NotNull
	protected List<File> selectedFiles = new ArrayList<>();

	protected FileChooserDialog(final Window parent, final DialogRegistry session) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.session = Objects.requireNonNull(session);
	}


	public abstract @Nullable List<FileChooser.ExtensionFilter> getExtensionFilters();

	public abstract @NotNull FileDialogMode getChooserOptions();

	public abstract @Nullable File getInitialFile();

	protected abstract boolean isValidFile(final @Nullable File file);

	public abstract @Nullable FileChooser.ExtensionFilter getSelectedFilter();

	protected abstract boolean isValidFilter(final @Nullable FileChooser.ExtensionFilter extensionFilter);


	/**
	 * Returns null by default; subclasses override it to give Owner2.choose a starting location.
	 */
	protected Messages getStartLocation() {
		return null;
	}

	protected boolean shouldSortFiles() {
		return true;
	}

	public boolean showChooser() {
		List<FileChooser.ExtensionFilter> filters = getExtensionFilters();
		if (shouldSortFiles()) {
			FileSorter.sort(filters);
		}

		ChooserResult result = Owner2.choose(getChooserOptions(),
				this.getInitialFile(), "", filters,
				getSelectedFilter(), getStartLocation());
		if (result != null) {
			if (result.isConfirmed()) {
				selectedFiles = result.getFiles();
				// Only the first returned file is validated, after AppPaths.normalize, and the
				// filter the user ended on must also pass isValidFilter for the method to return
				// true.
				return isValidFile(AppPaths.normalize(getSelectedFiles().get(0)))
						&& isValidFilter(result.getFilter());
			} else {
				return false;
			}
		}
		return false;

	}

	/**
	 * Falls back twice: a file that CollectionUtils.isNullFile reports becomes the location's
	 * configured path, and a path that does not exist becomes the location's default path.
	 */
	public static File resolveFile(@Nullable File file, @NotNull AppContext context,
	                               @NotNull Location location) {
		if (CollectionUtils.isNullFile(file)) {
			file = context.getLocationPath(location).toFile();
		}
		return file.exists() ? file : context.getDefaultPath(location, false).toFile();
	}
}
