package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the key dialog's OK button once a key is typed. */
class DocumentHandler implements DocumentListener {

    private final KeyEntryDialog dialog;

    DocumentHandler(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }

    private void update() {
        if (dialog.okButton != null) {
            dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
        }
    }
}
