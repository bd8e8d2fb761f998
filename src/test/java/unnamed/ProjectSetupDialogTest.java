package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project setup dialog as a start without a given project opens it (DialogRegistry.resolveInfo): the user picks a
 * project of the workspace (or types its folder), names the work, chooses its folder and the language, and confirms.
 */
class ProjectSetupDialogTest {

    @TempDir
    Path workspace;

    /**
     * The context, language and locale are shared by the whole program, so the values from before
     * each test are kept for restore.
     */
    private final AppContext context = AppContext.getInstance();
    private final Locale locale = Translator.getLocale();
    private final String language = AppContext.getLanguage();
    private ItemRegistry registry;
    private Path project;

    @BeforeEach
    void makeWorkspace() throws Exception {
        project = Files.createDirectories(workspace.resolve("site-a"));
        // This file is what makes the folder a project; a folder without it cannot be confirmed.
        Files.writeString(project.resolve(ConnectionInfo.PROJECT_FILE), "<project/>");
        registry = new ItemRegistry(workspace.toString(), "");
        registry.load(context);
    }

    @AfterEach
    void restore() {
        context.setLocationSetting(AppContext.DEFAULT_LOCATION);
        context.setProjectName(null);
        AppContext.setLanguage(language);
        Translator.setLocale(locale);
        LocaleSwitcher.apply(locale);
    }

    // opens the dialog as the start does, lets the user act on it, and gives the project set up (null: none)
    private ConnectionInfo setUp(Consumer<JDialog> user) throws Exception {
        // resolveInfo blocks the event thread until the dialog closes, so the user's part is
        // started first on another thread: it waits for the dialog, then acts on the event thread,
        // which the modal dialog still runs.
        CompletableFuture<Void> acted = CompletableFuture.runAsync(() -> {
            try {
                JDialog dialog = DialogWatcher.await(JDialog.class, d -> d instanceof ProjectSetupDialog);
                SwingUtilities.invokeAndWait(() -> user.accept(dialog));
            } catch (Exception e) {
                // Wrapped so a failure of the user's part surfaces at join.
                throw new IllegalStateException(e);
            }
        });
        ConnectionInfo[] chosen = new ConnectionInfo[1];
        SwingUtilities.invokeAndWait(() -> chosen[0] = new DialogRegistry().resolveInfo(context, registry, null));
        // Joined after resolveInfo returned, so a failure in acting fails the test.
        acted.join();
        return chosen[0];
    }

    private static JTextField nameField(JDialog dialog) {
        return DialogWatcher.all(dialog, JTextField.class).stream()
                .filter(f -> f.isEditable() && !(f.getParent() instanceof JComboBox)).findFirst().orElseThrow();
    }

    private static void typeName(JDialog dialog, String name) {
        JTextField field = nameField(dialog);
        field.setText(name);
        // setText sends no key event, so a key release is given as if the user typed.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    }

    private static JButton button(JDialog dialog, String command) {
        return DialogWatcher.all(dialog, JButton.class).stream()
                .filter(b -> command.equals(b.getActionCommand())).findFirst().orElseThrow();
    }

    @Test
    void projectOfTheWorkspaceIsSetUpInItsOwnFolderUnderTheNameGiven() throws Exception {
        ConnectionInfo chosen = setUp(dialog -> {
            typeName(dialog, "survey 2026");
            button(dialog, "OK").doClick();
        });

        assertNotNull(chosen);
        assertEquals(project.toAbsolutePath().normalize(), chosen.getRootPath());
        assertTrue(Files.isDirectory(project.resolve("survey 2026")), "the project's folder for the work is made");
        assertEquals("survey 2026", context.getProjectName());
        assertEquals("survey 2026", registry.getFixedName());
        ModuleInfo entry = registry.getEntry(workspace.toString(), chosen);
        assertEquals(project.resolve("survey 2026"), entry.getFilePath());
        assertTrue(entry.isEnabled());
    }

    @Test
    void otherFolderChosenKeepsTheWorkThere() throws Exception {
        Path elsewhere = Files.createDirectories(workspace.resolve("elsewhere"));
        context.setLocationSetting(elsewhere.toString());
        ConnectionInfo chosen = setUp(dialog -> {
            // The slash cannot be in a folder name; it becomes "work_b".
            typeName(dialog, "work/b");
            // The second radio button chooses the folder of the location setting.
            DialogWatcher.all(dialog, JRadioButton.class).get(1).doClick();
            button(dialog, "OK").doClick();
        });

        assertNotNull(chosen);
        // the name is made fit for a folder
        assertTrue(Files.isDirectory(elsewhere.resolve("work_b")));
        assertFalse(Files.exists(project.resolve("work_b")));
        assertFalse(context.usesDefaultLocation(chosen));
        ModuleInfo entry = registry.getEntry(workspace.toString(), chosen);
        assertEquals(elsewhere.resolve("work_b"), entry.getFilePath());
        // Work kept elsewhere gives an entry that is not enabled, with that folder as its summary.
        assertFalse(entry.isEnabled());
        assertEquals(elsewhere.toString(), entry.getSummary());
    }

    @Test
    void languageChosenIsTheProgramsAfterConfirming() throws Exception {
        setUp(dialog -> {
            DialogWatcher.find(dialog, LanguageCombo.class).selectLanguage("fr");
            button(dialog, "OK").doClick();
        });

        assertEquals("fr", AppContext.getLanguage());
        assertEquals("fr", Translator.getLocale().getLanguage());
    }

    @Test
    void folderWithoutProjectFileCannotBeConfirmedAndCancelGivesNoProject() throws Exception {
        Path plain = Files.createDirectories(workspace.resolve("no-project"));
        boolean[] confirmable = new boolean[1];
        ConnectionInfo chosen = setUp(dialog -> {
            JComboBox<?> paths = DialogWatcher.all(dialog, JComboBox.class).stream().filter(JComboBox::isEditable)
                    .findFirst().orElseThrow();
            paths.getEditor().setItem(plain.toString());
            // The typed path is made the selected item so the dialog checks it.
            paths.setSelectedItem(paths.getEditor().getItem());
            confirmable[0] = button(dialog, "OK").isEnabled();
            button(dialog, "Cancel").doClick();
        });

        assertFalse(confirmable[0]);
        assertNull(chosen);
    }

    @Test
    void folderHoldingFilesIsUsedOnlyWhenTheUserAgrees() throws Exception {
        // A subfolder makes the work's folder hold files, which brings up the warning.
        Files.createDirectories(project.resolve("busy").resolve("old"));
        // The warning is answered with Cancel; the future gives its message text.
        CompletableFuture<String> warning = DialogWatcher.answerOptionPaneLater(d -> true,
                pane -> pane.setValue(JOptionPane.CANCEL_OPTION));
        boolean[] stillOpen = new boolean[1];
        ConnectionInfo chosen = setUp(dialog -> {
            typeName(dialog, "busy");
            button(dialog, "OK").doClick();
            // Read right after OK, while the refused choice leaves the dialog open.
            stillOpen[0] = dialog.isShowing();
            button(dialog, "Cancel").doClick();
        });

        assertTrue(warning.join().contains(project.resolve("busy").toString()));
        assertTrue(stillOpen[0], "refused, the dialog stays for another choice");
        assertNull(chosen);
    }
}
