package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Opens the chooser in the default folder when it is shown. */
class ChooserComponentListener extends ComponentAdapter {

    private final AppFileChooser owner;

    ChooserComponentListener(AppFileChooser owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.applyDefaultDirectory();
    }
}
