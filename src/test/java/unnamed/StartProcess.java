package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A start of the program in a JVM of its own (its main may end the JVM), with its own home folder; its output is collected. */
final class StartProcess {

    private final Process process;
    /**
     * A StringBuffer, because the reader thread appends while the test thread reads.
     */
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    StartProcess(Path home, Class<?> main, String input, String... args) throws IOException {
        this(home, List.of(), main, input, args);
    }

    /** A start with the JVM options added after the usual ones (so a -D option given here wins over theirs). */
    StartProcess(Path home, List<String> jvmOptions, Class<?> main, String input, String... args) throws IOException {
        // The java binary of the running JVM. headless=false lets the program open windows, and
        // user.home points its home folder at the given one.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=false", "-Duser.home=" + home));
        cmd.addAll(jvmOptions);
        // The child gets the same class path as the tests, so it finds the same classes.
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(List.of(args));
        // Standard error is merged into standard output, so one reader collects both.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) {
                    output.append(line).append('\n');
                }
            } catch (IOException e) {
                // the process ended
            }
        });
        // A daemon, so a reader blocked on a still-living process does not keep the test JVM
        // running.
        reader.setDaemon(true);
        reader.start();
        // Closing standard input after the write lets a program that reads to end of input go on.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits until the output holds the text; false after the seconds or when the process ended without it. */
    boolean await(String text, int seconds) throws InterruptedException {
        // Multiplied as a long so large second counts cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (output.indexOf(text) >= 0) {
                return true;
            }
            if (!process.isAlive()) {
                // The reader may still be draining output after the process ended; it is joined
                // for up to 10 s before the last check.
                reader.join(10_000);
                return output.indexOf(text) >= 0;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The exit status, waited for at most two minutes; the process is ended when it did not end by then. */
    int exitStatus() throws InterruptedException {
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            stop();
            throw new AssertionError("the start did not end:\n" + output);
        }
        reader.join(10_000);
        return process.exitValue();
    }

    String output() {
        return output.toString();
    }

    void stop() throws InterruptedException {
        // The process is asked to end first and killed only if it is still alive after 20 s.
        process.destroy();
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}
