package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** panel that propagates its enabled state to its child components */
class PropagatingPanel extends JPanel {
    PropagatingPanel(ObjectPropertiesPanel host) {
        this.host = host;
    }

    final ObjectPropertiesPanel host;

    @Override public void setEnabled(boolean enabled) {
        boolean b = SceneEditDialog.isPropertyUnset();
        super.setEnabled(enabled);
        Component[] components = getComponents();
        int i = 0;
        // with the flag set, the first child is handled before the bounds check
        if (b)
            components[i++].setEnabled(enabled);
        for (; i < components.length; i++) {
            components[i].setEnabled(enabled);
        }
    }
}
