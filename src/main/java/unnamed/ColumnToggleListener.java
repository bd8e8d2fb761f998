package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows or hides a licence column of the export dialog's table as its check box is ticked. */
class ColumnToggleListener implements ActionListener {

    private final ExportDialog dialog;
    private final int column;

    ColumnToggleListener(ExportDialog dialog, int column) {
        this.dialog = dialog;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setColumnWidths(column, 70, 100);
    }
}
