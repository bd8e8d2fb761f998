/*
 * Forwards every document change (insert, remove or attribute change) to the owning ImportDialog's
 * applySelection, so the selection is reapplied after each edit to the watched document.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    final ImportDialog owner;

    DocumentChangeListener(ImportDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.applySelection();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.applySelection();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.applySelection();
    }
}
