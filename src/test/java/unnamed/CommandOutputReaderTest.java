package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The machine id read from the board's serial number that the OS command prints. */
class CommandOutputReaderTest {

    /** Runs the reader in a JVM of its own and prints what it read. */
    public static void main(String[] args) throws Exception {
        // The "read:" prefix lets the test find the value in the child's mixed output.
        System.out.println("read:" + CommandOutputReader.readCommandOutput());
    }

    @Test
    void readsTheValueAfterTheHeaderOfTheCommandsOutput(@TempDir Path dir) throws Exception {
        // a wmic on the PATH that answers the serial number query as Windows does, and only that one
        Path wmic = dir.resolve("wmic");
        // The script fails for any other arguments. It prints the header, a blank line and the
        // value, all with CRLF endings and trailing spaces the reader has to drop.
        Files.writeString(wmic, """
                #!/bin/sh
                [ "$*" = "baseboard get serialnumber" ] || exit 1
                printf 'SerialNumber  \\r\\n\\r\\nPF2XK9Z1  \\r\\n'
                """);
        Files.setPosixFilePermissions(wmic, PosixFilePermissions.fromString("rwxr-xr-x"));

        // A child JVM is needed because PATH can only be changed for a new process.
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CommandOutputReaderTest.class.getName());
        // The ':' separator and the sh script both assume a POSIX system.
        pb.environment().put("PATH", dir + ":" + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        Process p = pb.start();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));

        assertTrue(out.contains("read:PF2XK9Z1"), out);
    }

    @Test
    void givesNullWhenTheCommandCannotRun() throws Exception {
        // The test is skipped where a real wmic is on the PATH, since the command would then run.
        assumeNoWmic();
        assertNull(CommandOutputReader.readCommandOutput());
    }

    private static void assumeNoWmic() {
        for (String d : System.getenv("PATH").split(":"))
            org.junit.jupiter.api.Assumptions.assumeFalse(Files.isExecutable(Path.of(d, "wmic")));
    }
}
