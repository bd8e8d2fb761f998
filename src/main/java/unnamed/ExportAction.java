package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The export button of an item's property sheet: writes the sheet's text (its rows and values) to a chosen file. */
public class ExportAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ItemProvider owner;
	private final ItemKey item;

	public ExportAction(ItemProvider owner, String label, ItemKey item) {
		super(label);
		this.owner = owner;
		this.item = item;
	}

	/** Writes the sheet of the item to the file. */
	public void export(Path file) throws IOException {
		Files.writeString(file, owner.describe(item));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppFileChooser chooser = new AppFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		Component parent = e.getSource() instanceof Component source ? source : null;
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			try {
				export(chooser.getSelectedFile().toPath());
			} catch (IOException ex) {
				Log.logger.error("Could not export " + item + ": " + ex.getMessage());
			}
		}
	}
}
