package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Clicks on a view's history button: a popup of the places seen before and after, which moves the view there. */
public class NavigationClickListener extends MouseAdapter {

    private final Flags view;

    // owner: the view the button sits on; view: the view whose history is browsed
    public NavigationClickListener(Flags owner, Flags view, DialogRegistry dialog) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        final JPopupMenu popup = new JPopupMenu();
        // the nearest entries come first, next to the separator
        final String[] forward = view.getForwardCaptions();
        for (int i = forward.length - 1; i >= 0; i--) {
            popup.add(item(forward[i], i + 1));
        }
        if (forward.length > 0) {
            popup.addSeparator();
        }
        final String[] backward = view.getBackwardCaptions();
        for (int i = 0; i < backward.length; i++) {
            popup.add(item(backward[i], -(i + 1)));
        }
        if (popup.getComponentCount() > 0) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private JMenuItem item(String caption, int offset) {
        final JMenuItem item = new JMenuItem(caption);
        item.addActionListener(ae -> view.navigateBy(offset));
        return item;
    }
}
