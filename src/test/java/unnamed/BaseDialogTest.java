package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BaseDialogTest {

    /** A dialog of the three sections that counts its OK and Cancel presses. */
    static class CountingDialog extends BaseDialog {
        int ok, cancel;

        CountingDialog(MainFrame5 mainFrame, byte flags) {
            super("Edit", mainFrame, flags);
        }

        @Override
        protected void buildMiddleContent() {
            middlePanel.add(new JLabel("content"));
        }

        @Override
        protected void onOk() {
            ok++;
        }

        @Override
        protected void onCancel() {
            cancel++;
        }
    }

    private CountingDialog open(byte flags) throws Exception {
        MainFrame5 mainFrame = PlannerFixture.frame();
        // A one-slot array holds the dialog because the lambda cannot assign a local variable.
        CountingDialog[] holder = new CountingDialog[1];
        // The dialog is built and shown on the event dispatch thread. invokeAndWait returns only
        // after that, so the dialog is ready when open returns.
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new CountingDialog(mainFrame, flags);
            holder[0].buildUi();
            holder[0].setVisible(true);
        });
        return holder[0];
    }

    @Test
    void okAndCancelRunTheirActionAndCloseTheDialog() throws Exception {
        CountingDialog dialog = open((byte) (BaseDialog.FLAG_TOP | BaseDialog.FLAG_MIDDLE | BaseDialog.FLAG_BOTTOM));
        try {
            // The dialog's main frame is the fixture's shared frame, and its session is that
            // frame's controller.
            assertSame(PlannerFixture.frame(), dialog.getMainFrame());
            assertSame(dialog.getMainFrame().getController(), dialog.getSession());
            assertEquals("OK", dialog.okButton.getText());
            assertEquals("Cancel", dialog.cancelButton.getText());

            // The click runs on the event thread. invokeAndWait makes the counters and the
            // visibility read below reflect it.
            SwingUtilities.invokeAndWait(dialog.okButton::doClick);
            assertEquals(1, dialog.ok);
            assertFalse(dialog.isVisible());

            // Reopening and cancelling share one event thread task, so the cancel press hits a
            // shown dialog.
            SwingUtilities.invokeAndWait(() -> {
                dialog.setVisible(true);
                dialog.cancelButton.doClick();
            });
            assertEquals(1, dialog.ok);
            assertEquals(1, dialog.cancel);
            assertFalse(dialog.isVisible());
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void helpButtonShowsTheHelpText() throws Exception {
        CountingDialog dialog = open((byte) (BaseDialog.FLAG_MIDDLE | BaseDialog.FLAG_BOTTOM));
        try {
            String help = dialog.getHelpText();
            assertTrue(help.contains("Press OK to apply the values"), help);
            List<JButton> buttons = PlannerFixture.find(dialog.bottomPanel, JButton.class);
            // With the bottom section there are three buttons: OK, Cancel and the help button. The
            // help button is told apart by its tooltip, which equals the help text.
            assertEquals(3, buttons.size());
            JButton helpButton = buttons.stream().filter(b -> help.equals(b.getToolTipText())).findFirst().orElseThrow();

            // The watcher is started before the click so it is already waiting when the help pane
            // opens. The click is queued with invokeLater, which leaves this thread free to wait
            // up to 20 s for the pane's text.
            CompletableFuture<String> shown = DialogWatcher.answerOptionPane();
            SwingUtilities.invokeLater(helpButton::doClick);
            assertEquals(help, shown.get(20, TimeUnit.SECONDS));
            // Showing the help runs neither OK nor Cancel.
            assertEquals(0, dialog.ok + dialog.cancel);
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void onlyTheFlaggedSectionsAreBuilt() throws Exception {
        // With only the middle flag, no OK button is created and the top and bottom panels are
        // never attached.
        CountingDialog dialog = open(BaseDialog.FLAG_MIDDLE);
        try {
            assertNull(dialog.okButton);
            assertNull(dialog.topPanel.getParent());
            assertNull(dialog.bottomPanel.getParent());
            assertSame(dialog.contentPanel, dialog.middlePanel.getParent());
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }
}
