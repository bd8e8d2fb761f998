/*
 * Moves the splash frame so that the point grabbed with the mouse stays under the cursor while it
 * is dragged.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class WindowDragListener implements MouseMotionListener {
    final SplashFrame window;

    WindowDragListener(final SplashFrame frame) {
        this.window = frame;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        Point currCoords = e.getLocationOnScreen();

        // The screen position minus the grab offset held in dragPoint gives the window's new
        // top-left corner.
        window.setLocation(currCoords.x - SplashFrame.dragPoint.x, currCoords.y - SplashFrame.dragPoint.y);
    }

    @Override
    public void mouseMoved(final MouseEvent e) {}
}
