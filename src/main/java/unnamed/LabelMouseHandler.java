package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * The mouse on the project's info label of a {@link ProjectSetupDialog}: its tooltip (the project's details)
 * shows at once and stays while the mouse is on the label.
 */
public class LabelMouseHandler extends MouseAdapter {

    private final ProjectSetupDialog dialog;
    private int initialDelay;
    private int dismissDelay;

    public LabelMouseHandler(ProjectSetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        ToolTipManager manager = ToolTipManager.sharedInstance();
        initialDelay = manager.getInitialDelay();
        dismissDelay = manager.getDismissDelay();
        manager.setInitialDelay(0);
        manager.setDismissDelay(Integer.MAX_VALUE);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setInitialDelay(initialDelay);
        manager.setDismissDelay(dismissDelay);
        dialog.repaint();
    }
}
