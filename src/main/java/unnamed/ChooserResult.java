package unnamed;

/** What the user chose in a file dialog of a {@link FileChooserBackend}. */
public class ChooserResult {
}
