package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geom.Coord3f;
import geom.Vector32;

class LayerPropertiesPanelTest {

    /** The button of the property row titled so. */
    private static AbstractButton rowButton(Container sheet, String title) {
        JLabel label = DialogWatcher.all(sheet, JLabel.class).stream().filter(l -> title.equals(l.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no row " + title));
        return DialogWatcher.all(label.getParent(), AbstractButton.class).get(0);
    }

    // right-clicks the canvas at the point, as a user does, and gives the context menu it opened
    private static JPopupMenu rightClick(BufferedCanvas3D canvas, int x, int y) throws Exception {
        // the viewer window in front (kept on top a while: the window manager may not raise it otherwise), no menu
        // left open: a window or menu of an earlier test may cover it; the view's menu reads where the pointer is
        java.awt.Window window = SwingUtilities.getWindowAncestor(canvas);
        ViewerFixture.onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            window.setAlwaysOnTop(true);
            window.toFront();
        });
        ViewerFixture.settle();
        Point at = canvas.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(at.x + x, at.y + y);
        DialogWatcher.until(() -> canvas.getMousePosition() != null, 10, "the pointer over the view");
        ViewerFixture.onEdt(() -> window.setAlwaysOnTop(false));
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        DialogWatcher.until(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0, 10, "the context menu");
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    // the item of the menu (or of its submenus) whose text is the one given
    private static JMenuItem menuItem(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e.getComponent() instanceof JMenuItem item && text.equals(item.getText()))
                return item;
            JMenuItem below = menuItem(e, text);
            if (below != null)
                return below;
        }
        return null;
    }

    @Test
    void theContextMenuOfAnItemInAViewHidesItAndOpensItsGroupsDetailsAndTheSidePanelNudgesIt() throws Exception {
        ViewerWindow window = ViewerFixture.window();
        PovPanel view = SphereItemTest.panorama();
        BufferedCanvas3D canvas = view.getView();
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        Vector32 at = SphereItemTest.pick(view, x, y);
        SphereItem sphere = new SphereItem(ViewerFixture.env(), AppRegistry.getFrame());
        sphere.moveTo(new Coord3f((float) at.x, (float) at.y, (float) at.z));
        sphere.setRadius(0.2, false);
        sphere.initialize();
        AppRegistry.getFrame().getView().addItem(sphere, null, null, true, -1, null);

        JPopupMenu menu = rightClick(canvas, x, y);
        assertSame(sphere, AppRegistry.getSelectedItem(), "the item right-clicked is selected");
        ViewerFixture.onEdt(menuItem(menu, "Hide in the point of view")::doClick);
        assertFalse(canvas.isDrawn(sphere));
        assertEquals(0, canvas.getItemNode(sphere).numChildren(), "the panorama draws it no more");
        assertTrue(ViewerFixture.view3D().getCanvas().getView().isDrawn(sphere), "the 3D view still does");
        sphere.getDrawable().setShownInPov(true, true);

        menu = rightClick(canvas, x, y);
        SwingUtilities.invokeLater(menuItem(menu, "Details...")::doClick);
        DetailsDialog dialog = DialogWatcher.await(DetailsDialog.class);
        try {
            assertEquals(AppRegistry.getFrame().getView().getDefault().getName(), dialog.getTitle(), "its group's details");
            SwingUtilities.invokeAndWait(() -> assertNotNull(rowButton(dialog.getContentPane(), "Drawn in 3D")));
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }

        // the side panel's nudge moves the selected item a step (1 m) along the first axis, the other way
        JButton plus = EditingAidsTest.steps(window.getNudges()).get(1);
        ViewerFixture.onEdt(plus::doClick);
        assertEquals(at.x - 1, sphere.getCenter().x, 1e-5);
        ViewerFixture.env().discard(sphere);
    }

    @Test
    void theDetailsOfAGroupShowItsRowsAndEachActsOnTheGroup() throws Exception {
        if (DialogRegistry.getInstance() == null) {
            new AppContext3().prepare();
        }
        AppSession group = new AppSession(DialogRegistry.getInstance());
        group.setFileName("Walls", false);
        AppSession below = new AppSession(DialogRegistry.getInstance());
        group.attachSession(below, false);
        SwingUtilities.invokeLater(() -> ItemActionProvider.openDialog(group));
        DetailsDialog dialog = DialogWatcher.await(DetailsDialog.class);
        try {
            SwingUtilities.invokeAndWait(() -> {
                Container sheet = dialog.getContentPane();
                assertEquals("Walls", dialog.getTitle());
                assertTrue(DialogWatcher.all(sheet, JLabel.class).stream().noneMatch(l -> "Transparency".equals(l.getText())),
                        "a group without items can't be see-through");

                rowButton(sheet, "Propagate").doClick();
                assertEquals(Boolean.TRUE, group.getValue(ActionType.PROPAGATE));
                AbstractButton drawn3d = rowButton(sheet, "Drawn in 3D");
                assertTrue(drawn3d.isSelected());
                drawn3d.doClick();
                assertFalse(group.getFlag(DrawState.DRAWN_IN_3D));
                assertFalse(below.getFlag(DrawState.DRAWN_IN_3D), "passed on to the group below");
                assertTrue(group.getFlag(DrawState.DRAWN), "the other views keep it");

                JLabel name = DialogWatcher.all(sheet, JLabel.class).stream().filter(l -> "Name".equals(l.getText()))
                        .findFirst().orElseThrow();
                JTextField field = DialogWatcher.find(name.getParent(), JTextField.class);
                assertEquals("Walls", field.getText());
                field.setText("Outer walls");
                field.postActionEvent();
                assertEquals("Outer walls", group.getName());

                JLabel creator = DialogWatcher.all(sheet, JLabel.class).stream()
                        .filter(l -> "Creator".equals(l.getText())).findFirst().orElseThrow();
                JTextField creatorField = DialogWatcher.find(creator.getParent(), JTextField.class);
                assertFalse(creatorField.isEditable(), "the creator is only shown");
            });
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }
}
