package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialogs that are built but failed as they loaded, used as a user uses them. */
class BuiltDialogsTest {

    @Test
    void optionsDialogOkCopiesItsFieldsIntoTheSettings() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OptionsDialog dialog = new OptionsDialog(null);
            try {
                DialogWatcher.button(dialog, "Sort").setSelected(true);
                DialogWatcher.button(dialog, "Right").setSelected(true);
                DialogWatcher.all(dialog, JTextField.class).get(0).setText("Walls");
                DialogWatcher.button(dialog, "OK").doClick();

                SettingsData settings = dialog.getSettings();
                assertTrue(settings.sort);
                assertEquals("Walls", settings.name);
                assertEquals(Math.PI / 2, settings.angle, 1e-9);
            } finally {
                dialog.dispose();
            }
        });
    }

    /** ExportDialog -csv <file> [editions], run as a user runs it: each cell tells whether the edition offers the feature. */
    @Test
    void exportDialogCommandLineWritesTheFeatureCsvOfTheNamedEditions(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("features.csv");
        StartProcess run = new StartProcess(dir, ExportDialog.class, "", "-csv", csv.toString(), "standard", "expert",
                "edfavancee");
        assertEquals(0, run.exitStatus(), run.output());

        List<String> lines = Files.readAllLines(csv);
        assertEquals("Feature;Description;Standard;Expert;EDF Avancée;", lines.get(0));
        assertEquals(Debug.values().length + 1, lines.size());
        assertTrue(lines.contains("View 3D;The 3D view;X;X;X;"), lines.toString());
        assertTrue(lines.contains("Export Format STEP;Export to STEP files;;X;X;"), lines.toString());
        assertTrue(lines.contains("Demol Edit;Edit demolition patches;;;X;"), lines.toString());
        assertTrue(lines.contains("Touch Screen;Tool bars and views laid out for touch screens;;;;"), lines.toString());

        // a column that names no edition is refused
        assertThrows(IllegalArgumentException.class, () -> ExportDialog.writeColumnFile(
                dir.resolve("other.csv").toString(), new ArrayList<>(List.of("NOSUCH"))));
    }

    /** The feature table saved with the Export button under the name the chooser suggests, replaced only on OK. */
    @Test
    void exportDialogSavesUnderTheChosenNameAndReplacesAFileOnlyOnOk(@TempDir Path dir) throws Exception {
        LicenseType type = DomainTie.getLicenseType(); // filling the table puts each edition in force
        ExportDialog[] dialog = new ExportDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ExportDialog();
            dialog[0].setVisible(true);
        });
        try {
            Path csv = dir.resolve("features.csv");
            exportTo(dialog[0], csv);
            SwingUtilities.invokeAndWait(() -> { }); // the export done
            assertTrue(Files.exists(csv));
            assertFalse(Files.exists(dir.resolve("features.csv.csv")));

            Files.writeString(csv, "old");
            exportTo(dialog[0], csv);
            DialogWatcher.answerOptionPane(d -> true, BuiltDialogsTest::closeWindow);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("old", Files.readString(csv));

            exportTo(dialog[0], csv);
            DialogWatcher.answerOptionPane("OK");
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(Files.readString(csv).startsWith("Feature;Description;"));
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
            DomainTie.apply(type);
        }
    }

    /** Closes the question's window with its close button, pressing none of its options. */
    private static void closeWindow(JOptionPane pane) {
        Window window = SwingUtilities.getWindowAncestor(pane);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

    /** Presses the export dialog's Export button and approves the file in the chooser that opens. */
    private static void exportTo(ExportDialog dialog, Path file) throws Exception {
        SwingUtilities.invokeLater(() -> DialogWatcher.button(dialog, "Export").doClick());
        JDialog chooser = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, AppFileChooser.class) != null);
        SwingUtilities.invokeAndWait(() -> {
            AppFileChooser files = DialogWatcher.find(chooser, AppFileChooser.class);
            files.setSelectedFile(file.toFile());
            files.approveSelection();
        });
    }

    @Test
    void checkBoxDialogGivesTheTickedChoicesOnOkAndNoneWhenClosed() throws Exception {
        String[] names = { "Sort", "Trim" };
        Boolean[][] answers = new Boolean[2][];
        CompletableFuture<String> ok = DialogWatcher.answerOptionPaneLater(d -> true, pane -> {
            DialogWatcher.button(pane, "Trim").doClick();
            DialogWatcher.button(pane, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> answers[0] = new CheckBoxDialog("Options", true, null, null)
                .askChoices(names, new Boolean[] { false, false }));
        ok.get(10, TimeUnit.SECONDS);
        CompletableFuture<String> closed = DialogWatcher.answerOptionPaneLater(d -> true, BuiltDialogsTest::closeWindow);
        SwingUtilities.invokeAndWait(() -> answers[1] = new CheckBoxDialog("Options", true, null, null)
                .askChoices(names, new Boolean[] { false, false }));
        closed.get(10, TimeUnit.SECONDS);
        assertArrayEquals(new Boolean[] { false, true }, answers[0]);
        assertNull(answers[1]);
    }

    @Test
    void textInfoDialogCopyPutsTheTextOnTheClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TextInfoDialog dialog = new TextInfoDialog(null, "Report", "done", "line one\nline two");
            try {
                assertEquals("Report", dialog.getTitle());
                DialogWatcher.button(dialog, "Copy").doClick();
                assertEquals("line one\nline two",
                        Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                fail(e);
            } finally {
                dialog.dispose();
            }
        });
    }

    @Test
    void detailDialogButtonShowsAndHidesTheDetail() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DetailDialog dialog = new DetailDialog("Report", "message", "the detail", null);
            try {
                JScrollPane detail = DialogWatcher.all(dialog, JScrollPane.class).get(0);
                assertFalse(detail.isVisible());
                AbstractButton toggle = DialogWatcher.button(dialog, "Details >");
                toggle.doClick();
                assertTrue(detail.isVisible());
                assertEquals("Details <", toggle.getText());
            } finally {
                dialog.dispose();
            }
        });
    }

    @Test
    void commandFrameSendsItsButtonsCommandsToTheAppWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppWindow window = new AppWindow();
            List<String> ran = new ArrayList<>();
            window.registerCommand("refresh", () -> ran.add("refresh"));
            CommandFrame frame = new CommandFrame(window, "Commands");
            try {
                JButton button = new JButton("Refresh");
                button.setActionCommand("refresh");
                button.addActionListener(frame);
                frame.getContentPane().add(button);
                button.doClick();
                assertEquals(List.of("refresh"), ran);
            } finally {
                frame.dispose();
            }
        });
    }
}
