package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Builds the rows of an {@link ObjectInfoPanel} again when the panel is shown or resized. */
public class InfoPanelComponentListener extends ComponentAdapter {

    private final ObjectInfoPanel panel;

    public InfoPanelComponentListener(ObjectInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        panel.refresh();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        panel.refresh();
    }
}
