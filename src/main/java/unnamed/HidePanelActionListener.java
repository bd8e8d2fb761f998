/*
 * Hides the extra settings panel and changes nothing else; unlike AddRoomActionListener, it leaves
 * the panel's node without a new parent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HidePanelActionListener implements ActionListener {
    final ExtraSettingsPanel panel;

    HidePanelActionListener(ExtraSettingsPanel extraSettingsPanel) {
        this.panel = extraSettingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.setVisible(false);
    }
}
