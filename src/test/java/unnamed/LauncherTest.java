package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start as the start command runs it: the launcher in a JVM of its own, with its own home folder. */
class LauncherTest {

    @TempDir
    Path home;

    /**
     * This holds the exit code and the merged standard output and error.
     */
    private record Run(int status, String output) {
    }

    private Run start(String... args) throws IOException, InterruptedException {
        return startWith(System.getProperty("java.class.path"), args);
    }

    private Run startWith(String classPath, String... args) throws IOException, InterruptedException {
        // This uses the same Java as the tests, with the display allowed and the home folder
        // redirected, so the launcher's folder is created in the temporary home.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=false", "-Duser.home=" + home, "-cp", classPath,
                Launcher.class.getName()));
        cmd.addAll(List.of(args));
        // Error output is merged. Input comes from /dev/null, so a prompt reads end of input at
        // once instead of waiting.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // A hanging launcher fails the test after 120 seconds instead of blocking the build.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the launcher did not end");
        return new Run(p.exitValue(), new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private Path folder() {
        return home.resolve(".mysurvey");
    }

    @Test
    void versionOptionPrintsVersionAndEndsWell() throws Exception {
        Run run = start("-v");
        // Exit codes are ExitStatus ordinals, so reordering that enum changes every code checked
        // here.
        assertEquals(ExitStatus.SUCCESS.ordinal(), run.status());
        // Without build information, the version is reported as a development version built at an
        // unknown time.
        assertTrue(run.output().contains("Version development version built unknown"), run.output());
    }

    @Test
    void consoleRunEndsAtTheLicence() throws Exception {
        Run run = start("console");
        assertEquals(ExitStatus.LICENCE_REJECTED.ordinal(), run.status(), run.output());
        assertTrue(run.output().contains("Console mode"), run.output());
        assertTrue(run.output().contains("The program has no valid licence."), run.output());
        // the language chosen without dialog is stored, the run's own lock file released
        assertEquals("en", props(folder().resolve("defaults.properties")).getProperty("language"));
        try (var files = Files.list(folder())) {
            assertTrue(files.noneMatch(f -> f.toString().endsWith(".lock")));
        }
    }

    @Test
    void staleLockFilesAreDeletedLiveOnesKept() throws Exception {
        Files.createDirectories(folder());
        // A running process gives a process id that is surely alive.
        Process live = new ProcessBuilder("sleep", "60").start();
        try {
            // A lock named by an id that is not running is deleted; one named by the live
            // process's id is kept.
            Path stale = Files.createFile(folder().resolve("4000001.lock"));
            Path kept = Files.createFile(folder().resolve(live.pid() + ".lock"));
            Run run = start("console");
            // The start reaches its safe mode question; with empty input it then ends.
            assertTrue(run.output().contains("Start in safe mode? [y/n]"), run.output());
            assertFalse(Files.exists(stale));
            assertTrue(Files.exists(kept));
        } finally {
            live.destroy();
        }
    }

    @Test
    void unreachableOutputFolderStopsTheStart() throws Exception {
        Files.createDirectories(folder());
        // The output folder points to a path that does not exist.
        Files.writeString(folder().resolve("viewer.properties"), "outputDir=" + home.resolve("missing/out"));
        Run run = start("console");
        assertEquals(ExitStatus.NOTALLOAWED_BYADMIN.ordinal(), run.status(), run.output());
        assertTrue(run.output().contains("cannot be reached"), run.output());
    }

    @Test
    void missingResourceFolderStopsTheStart() throws Exception {
        // the program's classes without their resource folder (com/mysurvey/rv3d/) beside them
        Path classes = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path app = home.resolve("app");
        try (var files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = classes.relativize(f);
                // Path.startsWith compares whole name elements, so only that folder and what lies
                // below it is left out.
                if (!rel.startsWith("com/mysurvey/rv3d")) {
                    Files.createDirectories(app.resolve(rel).getParent());
                    Files.copy(f, app.resolve(rel));
                }
            }
        }
        // The class path is the same with the copied folder in place of the original, so only the
        // resources are missing.
        Run run = startWith(System.getProperty("java.class.path").replace(classes.toString(), app.toString()), "console");
        assertEquals(ExitStatus.FAILED.ordinal(), run.status(), run.output());
        assertTrue(run.output().contains("The resource folder " + app.resolve("com/mysurvey/rv3d") + " was not found."), run.output());
    }

    @Test
    void themeIsApplied() {
        // The theme is applied in this JVM, not in a started launcher.
        assertTrue(LookAndFeelManager.applyTheme(Theme.ALUMINIUM));
        assertEquals("com.jtattoo.plaf.aluminium.AluminiumLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        assertEquals("ALUMINIUM", App.getTheme());
    }

    @Test
    void languageChosenInTheDialogIsStored() throws Exception {
        // Defaults are loaded from the temporary home, so the stored language is written there.
        Defaults.getInstance().load(home.resolve("defaults.properties"));
        LanguageDialog[] dialog = new LanguageDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built and its first button clicked on the event thread; the chosen
            // language must be accepted.
            dialog[0] = new LanguageDialog(null, null, "fr");
            dialog[0].selectCurrentLanguage();
            findButton(dialog[0].getContentPane()).doClick();
        });
        assertTrue(dialog[0].accepted);
        // The test stores the choice, as the start does after the dialog.
        Defaults.setLanguage(dialog[0].selectedLanguage);
        assertEquals("fr", props(home.resolve("defaults.properties")).getProperty("language"));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    /**
     * The first button directly in the container; nested panels are not searched.
     */
    private static javax.swing.JButton findButton(java.awt.Container container) {
        for (java.awt.Component c : container.getComponents())
            if (c instanceof javax.swing.JButton button)
                return button;
        throw new AssertionError("no button");
    }

    private static java.util.Properties props(Path file) throws IOException {
        java.util.Properties p = new java.util.Properties();
        try (var r = Files.newBufferedReader(file)) {
            p.load(r);
        }
        return p;
    }
}
