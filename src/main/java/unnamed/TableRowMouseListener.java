package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Point2;
import net.miginfocom.swing.MigLayout;

class TableRowMouseListener implements MouseListener {
    final ExtraSettingsPanel panel;

    TableRowMouseListener(ExtraSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Marker[] markerArray = EntryEditorFrame.getFlags();
        new Point2(e.getX(), e.getY());
        switch (e.getButton()) {
            case 1: {
                if (markerArray != null) break;
                return;
            }
            case 3: {
                break;
            }
            default: {
                return;
            }
        }
        int row = this.panel.table.getSelectedRow();
        int col = this.panel.table.getSelectedColumn();
        String name = (String)this.panel.tableModel.getValueAt(row, 0);
        Reservation key = this.panel.node.findKeyByName(name);
        if (col == 0 && key != null) {
            int result = JOptionPane.showConfirmDialog(this.panel, messages[0], messages[9], 0);
            if (result != 0) {
                return;
            }
            this.panel.tableModel.removeRow(row);
            this.panel.node.getKeys().remove(key);
            if (markerArray == null) return;
        }
        if (col == 2) {
            this.panel.listCombo.addActionListener(new NoOpActionListener2(this));
            if (key.timelineNode != null) {
                this.panel.listCombo.setSelectedItem(key.timelineNode.getNodeName());
            }
            JFrame frame = new JFrame(messages[8]);
            frame.setDefaultCloseOperation(2);
            frame.getContentPane().setLayout(new MigLayout("", messages[4], messages[2]));
            frame.getContentPane().add(this.panel.listCombo, messages[3]);
            frame.setVisible(true);
            JButton button = new JButton(messages[12]);
            button.addActionListener(new ApplyRoomActionListener(this, key, row, frame));
            frame.getContentPane().add(button, messages[6]);
            JButton button2 = new JButton(messages[13]);
            button2.addActionListener(new HideFrameActionListener(this, frame));
            frame.getContentPane().add(button2, messages[1]);
            frame.pack();
            if (markerArray == null) return;
        }
        if (col == 3) {
            PriceQuote rate = key.getPriceQuote();
            this.panel.openDialog(rate.firstRate.value, rate.secondRate.value, rate.thirdRate.value, rate.fourthRate.value, rate.fifthRate.value, rate.sixthRate.value);
            if (markerArray == null) return;
        }
        if (col == 4) {
            EntryEditorFrame dialog = new DetailDialog2(this, messages[10], this.panel.context, this.panel.node);
            dialog.rootPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), messages[7], 2, 2, null, null));
            dialog.formPanel.remove(dialog.detailSection);
            dialog.buildUi();
            dialog.setVisible(true);
            if (markerArray == null) return;
        }
        if (col == 5) return;
        if (col == 7) {
            this.panel.startPicker.getDate().setTime(key.getStart());
            this.panel.startPicker.setVisible(true);
            key.setStart(this.panel.startPicker.getDate().getTime());
            this.panel.tableModel.setValueAt(FormHelper.formatCalendar(key.getPeriod()), row, 6);
            this.panel.tableModel.setValueAt(DateFormatter.format(new Date(key.getStart()), messages[11]), row, 7);
            this.panel.tableModel.setValueAt(DateFormatter.format(new Date(key.getEnd()), messages[5]), row, 8);
            if (markerArray == null) return;
        }
        if (col != 8) return;
        this.panel.endPicker.getDate().setTime(key.getEnd());
        this.panel.endPicker.setVisible(true);
        key.setEnd(this.panel.endPicker.getDate().getTime());
        this.panel.tableModel.setValueAt(FormHelper.formatCalendar(key.getPeriod()), row, 6);
        this.panel.tableModel.setValueAt(DateFormatter.format(new Date(key.getStart()), messages[5]), row, 7);
        this.panel.tableModel.setValueAt(DateFormatter.format(new Date(key.getEnd()), messages[5]), row, 8);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    static ExtraSettingsPanel getPanel(TableRowMouseListener listener) {
        return listener.panel;
    }

    private static final String[] messages;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "\032gpU%\035\036<jtIs\023[1\"{H<\025\036<jx\032=\027Z-\"sU$G\010+gqVsI\036y\004\023_Fg\022+gqVsH\036x\"/\032bTY:mjB\010\023eoU$%e\025\023,f2w\036WG1{d\032\0330\004%o'I \010+gqVsH\036y\012\013ms^:\014W'ln\006\034co]6\014\012\032gpU%\035\036#gd";
        int dataLength = "\032gpU%\035\036<jtIs\023[1\"{H<\025\036<jx\032=\027Z-\"sU$G\010+gqVsI\036y\004\023_Fg\022+gqVsH\036x\"/\032bTY:mjB\010\023eoU$%e\025\023,f2w\036WG1{d\032\0330\004%o'I \010+gqVsH\036y\012\013ms^:\014W'ln\006\034co]6\014\012\032gpU%\035\036#gd".length();
        int chunkLength = '"';
        int offset = -1;
        int key = 112;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "(CM\177\0360i\023\010B\026S:sc\025_@>?\024 \001K\003m\004\005-VIr\016\006/GW}\0220";
            dataLength = "(CM\177\0360i\023\010B\026S:sc\025_@>?\024 \001K\003m\004\005-VIr\016\006/GW}\0220".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 84;
            secondPart = true;
        }
        messages = decoded;
    }
}
