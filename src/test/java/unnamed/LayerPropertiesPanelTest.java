package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LayerPropertiesPanelTest {

    /** The button of the property row titled so. */
    private static AbstractButton rowButton(Container sheet, String title) {
        JLabel label = DialogWatcher.all(sheet, JLabel.class).stream().filter(l -> title.equals(l.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no row " + title));
        return DialogWatcher.all(label.getParent(), AbstractButton.class).get(0);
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
