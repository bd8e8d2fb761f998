package unnamed;

/** The close handler under the name the input dialog uses: closing the window hides it unconfirmed. */
class InputDialogWindowListener extends WindowCloseHandler {

    InputDialogWindowListener(InputDialog dialog) {
        super(dialog);
    }
}
