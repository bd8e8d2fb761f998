package unnamed;

/** What a file dialog is for. */
public enum FileDialogMode {
    OPEN_ONE,
    OPEN_MULTIPLE,
    SAVE_ONE
}
