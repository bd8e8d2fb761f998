package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console mode: the project is asked for on the console, then each command typed there is answered. */
class ConsoleHostTest {

    @TempDir
    Path home;

    @Test
    void asksForTheProjectThenAnswersEachCommand() throws Exception {
        Path workspace = home.resolve("workspace");
        for (String name : new String[] {"alpha", "beta"}) {
            Files.createDirectories(workspace.resolve(name).resolve("settings"));
            // Each project folder gets a settings/security.properties file.
            Files.writeString(workspace.resolve(name).resolve("settings/security.properties"), "");
        }
        Path folder = Files.createDirectories(home.resolve(".mysurvey"));
        // The workspace is named in viewer.properties under the temporary home. The language is
        // set to English so the expected texts match.
        Files.writeString(folder.resolve("viewer.properties"), "workspace=" + workspace + "\n");
        Files.writeString(folder.resolve("defaults.properties"), "language=en\n");
        // The input lines are: a path that does not exist (refused), '?' to list, '2' to pick
        // beta, then the commands.
        var start = new StartProcess(home, LicensedStart.class,
                home.resolve("nowhere") + "\n?\n2\nversion\nlocation\nhelp\nfoo\nexit\n", "console");
        // Exit status 1 is expected even after the exit command.
        assertEquals(1, start.exitStatus(), start.output());
        String out = start.output();
        assertTrue(out.contains("Console mode"), out);
        assertTrue(out.contains("Project folder [" + workspace.resolve("alpha") + "] (? lists the projects):"), out);
        assertTrue(out.contains("Invalid path: " + home.resolve("nowhere") + ", try again"), out);
        assertTrue(out.contains("1) " + workspace.resolve("alpha") + "\n2) " + workspace.resolve("beta")), out);
        assertTrue(out.contains("Viewer ready, type help for the commands."), out);
        assertTrue(out.contains("Version: development version"), out);
        // the input thread's prompts and the start's own lines may come between the answer's lines
        assertTrue(answers(out).contains("Location: beta\nPath: " + workspace.resolve("beta") + "\nThis is the project's root."), out);
        assertTrue(out.contains("Commands: version, location, help, exit"), out);
        assertTrue(out.contains("Unknown command: foo"), out);
        assertTrue(out.contains("The viewer was closed from the console."), out);
        // The answers come in the order the commands were typed.
        assertTrue(out.indexOf("Version: ") < out.indexOf("Location: ")
                && out.indexOf("Location: ") < out.indexOf("Commands: ")
                && out.indexOf("Commands: ") < out.indexOf("Unknown command: foo"), out);
    }

    @Test
    void anEmptyAnswerTakesTheFirstProject() throws Exception {
        Path workspace = home.resolve("workspace");
        Files.createDirectories(workspace.resolve("only/settings"));
        Files.writeString(workspace.resolve("only/settings/security.properties"), "");
        Path folder = Files.createDirectories(home.resolve(".mysurvey"));
        Files.writeString(folder.resolve("viewer.properties"), "workspace=" + workspace + "\n");
        Files.writeString(folder.resolve("defaults.properties"), "language=en\n");
        // An empty first line accepts the offered default, the only project.
        var start = new StartProcess(home, LicensedStart.class, "\nlocation\nexit\n", "console");
        assertEquals(1, start.exitStatus(), start.output());
        assertTrue(answers(start.output()).contains("Location: only\nPath: " + workspace.resolve("only")), start.output());
    }

    // the console's answers without the lines that other threads print meanwhile
    private static String answers(String output) {
        // Drops prompt, status, window and timestamped log lines. (?m) makes ^ match at each line
        // start.
        return output.replaceAll("(?m)^(> |status \\w+|window .*|\\d\\d:\\d\\d:\\d\\d\\.\\d+ \\[.*)\n", "");
    }
}
