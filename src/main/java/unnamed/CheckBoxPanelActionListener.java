package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxPanelActionListener implements ActionListener {
    final ContainerWindow host;
    private final JPanel rowPanel;
    private final AtomicInteger counter;

    CheckBoxPanelActionListener(ContainerWindow containerWindow, JPanel jPanel, AtomicInteger atomicInteger) {
        this.host = containerWindow;
        this.rowPanel = jPanel;
        this.counter = atomicInteger;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox checkBox = (JCheckBox)e.getSource();
        Marker[] markerArray = EntryEditorFrame.getFlags();
        if (checkBox.isSelected()) {
            this.host.rowsPanel.remove(this.rowPanel);
            if (markerArray == null) {
                this.host.validate();
                this.host.repaint(50L);
                return;
            }
        }
        this.host.rowsPanel.add(this.rowPanel, labels[0] + (this.counter.get() - 1) + labels[1]);
        this.host.validate();
        this.host.repaint(50L);
    }

    private static final String[] labels;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "x\017\014!\020\005X\0077J\007?_B\000";
        int dataLength = "x\017\014!\020\005X\0077J\007?_B\000".length();
        int chunkLength = '\u0007';
        int offset = -1;
        int key = 115;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 11;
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
            break;
        }
        labels = decoded;
    }
}
