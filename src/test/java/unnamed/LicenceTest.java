package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.license4j.License;
import com.license4j.ValidationStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence at the start: texts, files and keys go through LicenseHandler and LicenseManager and are refused. */
class LicenceTest {

    @TempDir
    Path dir;

    private String savedBaseDir;
    private RuntimeChecks savedLicence;

    private AppContext context() {
        AppContext context = AppContext.getInstance();
        savedBaseDir = context.getConfigDir().toString();
        savedLicence = context.getLicense();
        context.setBaseDir(dir.toString());
        return context;
    }

    @AfterEach
    void restoreContext() {
        if (savedBaseDir != null) {
            AppContext.getInstance().setBaseDir(savedBaseDir);
            AppContext.getInstance().setLicense(savedLicence);
        }
        DomainTie.apply(LicenseType.UNDEFINED); // the type of a refused licence file offers no feature to the next tests
    }

    @Test
    void licenceTextReachesLicense4JAndIsRefused() {
        License license = new LicenseHandler(ProductType.MYSURVEYAPPLICATION).loadLicenseFromString("  LICENCE TEXT\n");

        assertEquals("LICENCE TEXT", license.getLicenseString());
        assertEquals(ValidationStatus.LICENSE_INVALID, license.getValidationStatus());
    }

    @Test
    void licenceFileIsReadWithTheTypeOfItsHeaderAndRefused() throws Exception {
        AppContext context = context();
        Files.createDirectories(context.getLicenseDir());
        Files.writeString(context.getLicenseDir().resolve("licence.lic"),
                LicenseHandler.wrapLicenseText(LicenseType.EXPERT.getCode()) + "\nLICENCE BODY");

        RuntimeChecks licence = new RuntimeChecks(context, ProductType.MYSURVEYAPPLICATION);

        LicenseHandler handler = licence.getActiveLicense();
        assertEquals(LicenseType.EXPERT, handler.getLicenseType());
        assertEquals("LICENCE BODY", handler.getLicense().getLicenseString().trim());
        assertFalse(licence.isValid());
        context.setLicense(licence); // as the start keeps it: its features decide, not those of its type's edition
        assertFalse(Debug.ExportFormat_STEP.isEnabled());
    }

    @Test
    void activationDialogOpensOnTheKeyEntryAndShowsTheRefusedKey() throws Exception {
        AppContext context = context();
        context.setLicense(new RuntimeChecks(context, ProductType.MYSURVEYAPPLICATION));
        LicenseActivationDialog[] holder = new LicenseActivationDialog[1];
        DialogWatcher.onEdt(() -> holder[0] = new LicenseActivationDialog(null, context));
        LicenseActivationDialog dialog = holder[0];
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        try {
            // without a valid licence the dialog asks for a key as it opens
            KeyEntryDialog keyDialog = DialogWatcher.await(KeyEntryDialog.class);
            DialogWatcher.onEdt(() -> {
                assertEquals("Licence key", keyDialog.getTitle());
                assertFalse(keyDialog.okButton.isEnabled());
                keyDialog.keyField.setText("ABCD-EFGH-IJKL-MNOP");
            });
            CompletableFuture<String> refusal = DialogWatcher.answerOptionPane();
            DialogWatcher.onEdt(() -> keyDialog.okButton.doClick());

            assertEquals("The key was refused: Licence refused: LICENSE_INVALID", refusal.get(10, TimeUnit.SECONDS));
            DialogWatcher.onEdt(() -> {
                assertEquals("Licence activation", dialog.getTitle());
                assertTrue(DialogWatcher.button(dialog, "Enter licence key").isShowing());
                assertTrue(DialogWatcher.button(dialog, "Quit").isShowing());
                assertFalse(DialogWatcher.button(dialog, "Activate").isVisible());
                assertFalse(DialogWatcher.button(dialog, "Offline activation").isVisible());
                assertFalse(DialogWatcher.button(dialog, "Load licence file").isVisible());
                List<String> fields = DialogWatcher.all(dialog, JTextField.class).stream().map(JTextField::getText).toList();
                assertTrue(fields.contains("ABCD-EFGH-IJKL-MNOP"), fields::toString);
                assertTrue(fields.contains("Licence refused: LICENSE_INVALID"), fields::toString);
            });
        } finally {
            // hidden, not disposed: disposing the dialog without a licence ends the program
            DialogWatcher.onEdt(() -> dialog.setVisible(false));
        }
    }

    @Test
    void projectLicenceIsReadAndItsRefusalShown() throws Exception {
        Path project = dir.resolve("project");
        Files.createDirectories(project.resolve("licence"));
        Files.writeString(project.resolve("licence/readme.txt"), "not a licence");
        Files.writeString(project.resolve("licence/project.lic"), "PROJECT LICENCE");
        CompletableFuture<String> shown = DialogWatcher.answerOptionPane();

        LicenseChecker checker = new LicenseChecker(null, null, ConnectionInfo.of(project, true));

        assertEquals("The project licence is not activated (ACTIVATION_REQUIRED).", shown.get(10, TimeUnit.SECONDS));
        assertFalse(checker.isActivated());
        assertNull(checker.getLicense());
    }

    @Test
    void projectPasswordIsCutToEightCharacters() throws Exception {
        PasswordDialog[] holder = new PasswordDialog[1];
        DialogWatcher.onEdt(() -> holder[0] = new PasswordDialog(null));
        PasswordDialog dialog = holder[0];
        CompletableFuture<String> password = CompletableFuture.supplyAsync(dialog::promptPassword);
        DialogWatcher.await(PasswordDialog.class);

        DialogWatcher.onEdt(() -> dialog.passwordField.setText("secret-password"));
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        String[] typed = {""};
        do {
            Thread.sleep(20);
            DialogWatcher.onEdt(() -> typed[0] = dialog.getPassword());
        } while (typed[0].length() != 8 && System.nanoTime() < end);
        DialogWatcher.onEdt(() -> DialogWatcher.button(dialog, "OK").doClick());

        assertEquals("secret-p", password.get(10, TimeUnit.SECONDS));
    }

    @Test
    void keyStringOfAProjectLicenceIsPaddedToFortyFourCharacters() {
        String padded = LicenseChecker.padToLength("c2VjcmV0");

        assertEquals(44, padded.length());
        assertEquals("c2VjcmV0" + "=".repeat(36), padded);
    }
}
