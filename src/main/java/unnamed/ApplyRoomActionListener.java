/*
 * Handles the first button of the room-picking frame that TableRowMouseListener opens when column
 * 2 is pressed. It sets the reservation's timeline node to the one chosen in the panel's list
 * combo, writes that node's name into the row and hides the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ApplyRoomActionListener implements ActionListener {
    final TableRowMouseListener parent;
    private final Reservation reservation;
    private final int row;
    private final JFrame dialog;

    ApplyRoomActionListener(TableRowMouseListener tableRowMouseListener, Reservation key, int row, JFrame jFrame) {
        this.parent = tableRowMouseListener;
        this.reservation = key;
        this.row = row;
        this.dialog = jFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        e.getSource();
        String selected = (String) TableRowMouseListener.getPanel(this.parent).listCombo.getSelectedItem();
        TimelineNode tab = TableRowMouseListener.getPanel(this.parent).tabsByName.get(selected);
        this.reservation.timelineNode = tab;
        // Column 2 of the table model shows the node name, so only that cell is updated and the
        // table needs no rebuild.
        TableRowMouseListener.getPanel(this.parent).tableModel.setValueAt(this.reservation.timelineNode.getNodeName(), this.row, 2);
        this.dialog.setVisible(false);
    }
}
