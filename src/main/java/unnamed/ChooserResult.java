package unnamed;

/** What the user chose in a file dialog of a {@link FileChooserBackend}. */
public class ChooserResult {

    private final boolean approved;
    private final java.util.List<java.io.File> files;
    private final javafx.stage.FileChooser.ExtensionFilter filter;

    public ChooserResult(boolean approved, java.util.List<java.io.File> files,
            javafx.stage.FileChooser.ExtensionFilter filter) {
        this.approved = approved;
        this.files = files;
        this.filter = filter;
    }

    /** Whether the user chose (rather than cancelled). */
    public boolean isConfirmed() {
        return approved;
    }

    /** Whether the user chose: {@link #isConfirmed()}. */
    public boolean isAccepted() {
        return isConfirmed();
    }

    /** Whether the user chose: {@link #isConfirmed()}. */
    public boolean isApproved() {
        return isConfirmed();
    }

    /** The (first) file chosen; null when cancelled. */
    public java.io.File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    /** The files chosen; empty when cancelled. */
    public java.util.List<java.io.File> getFiles() {
        return files;
    }

    /** The filter selected when the dialog closed; null for none. */
    public javafx.stage.FileChooser.ExtensionFilter getFilter() {
        return filter;
    }
}
