/*
 * Attaches the panel's node under the timeline node chosen in the name combo, setting both the
 * parent link and the child list, then hides the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRoomActionListener implements ActionListener {
    final ExtraSettingsPanel panel;

    AddRoomActionListener(ExtraSettingsPanel extraSettingsPanel) {
        this.panel = extraSettingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String selected = (String)this.panel.nameCombo.getSelectedItem();
        // An unmatched name gives null, so the node stays unattached, but the panel is still
        // hidden.
        TimelineNode tab = this.panel.tabsByName.get(selected);
        if (tab != null) {
            this.panel.node.setParent(tab);
            tab.getChildren().add(this.panel.node);
        }
        this.panel.setVisible(false);
    }
}
