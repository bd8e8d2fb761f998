package unnamed;

import java.nio.file.Path;

/**
 * Runnable responsible for refreshing the import path text field on the Event
 * Dispatch Thread. This component is instantiated by {@link PathFieldListener}
 * when a user-typed path string does not match the string form of the
 * {@link java.nio.file.Path} created from it.
 *
 * <p>
 * The update ensures that the visible path reflects the {@code Path} form
 * (e.g., platform separators). The action is executed asynchronously to avoid
 * interfering with document-listener callbacks currently being processed by
 * Swing.
 * </p>
 */
class PathTextUpdater implements Runnable {

    private final Path path;

    /**
     * Constructs a new updater that will replace the content of the owning
     * dialog’s source-path field with the provided path.
     *
     * @param path the {@code Path} instance that should be displayed in the UI
     */
    PathTextUpdater(PathFieldListener parent, Path path) {
        this.parent = parent;
        this.path = path;
    }

    /**
     * Executes the field update on the EDT. This method is invoked
     * through {@link javax.swing.SwingUtilities#invokeLater(Runnable)}.
     *
     * <p>
     * The text field is replaced with {@code path.toString()}.
     * </p>
     */
    @Override
    public void run() {
        PathFieldListener.getOwner(parent).sourceField.setText(path.toString());
    }

    final PathFieldListener parent;

}
