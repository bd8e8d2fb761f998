package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener attached to the source path text field within the import
 * dialog. Observes all text modifications (insert, remove, change).
 *
 * <p>
 * On any document change, the listener converts the text into a
 * {@link java.nio.file.Path} instance. If the path differs textually from the
 * original string (e.g., due to filesystem conventions), a
 * {@link PathTextUpdater} instance is scheduled on the Event Dispatch Thread
 * to refresh the displayed field with the path's representation.
 * </p>
 */
class PathFieldListener implements DocumentListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        updatePathFromText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        updatePathFromText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updatePathFromText();
    }

    /**
     * Parses the text entered in the path field into a {@link Path}. If the
     * path's string form differs from the text content, a queued update is
     * issued to synchronize the field with it.
     */
    public void updatePathFromText() {
        final Path candidate = Paths.get(owner.sourceField.getText());

        if (!candidate.toString().equals(owner.sourceField.getText())) {
            SwingUtilities.invokeLater(new PathTextUpdater(this, candidate));
        }
    }

    final ScanImportDialog owner;

    /**
     * Creates a listener associated with the hosting import dialog.
     *
     * @param owner the dialog containing the path field
     */
    PathFieldListener(ScanImportDialog owner) {
        this.owner = owner;
    }

    static ScanImportDialog getOwner(PathFieldListener obj) {
        return obj.owner;
    }

}
