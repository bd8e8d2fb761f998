package unnamed;

/** Thrown by a {@link FileChooserBackend} that cannot show the asked dialog. */
public class UnsupportedDialogException extends RuntimeException {
}
