package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/** Reading answers from a stream that is not a terminal (piped standard input); running programs on the console. */
public final class ConsoleIO {

    private ConsoleIO() {
    }

    /** One line of the stream, without its end; empty at the end of the stream, given after a pause so that a reading loop does not spin. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return line.toString().trim();
    }

    /** Shows the prompt and waits for a line; false when the stream has ended. */
    public static boolean confirm(InputStream in, String prompt, PrintStream out) {
        out.println(prompt);
        try {
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\n') {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return false;
    }

    /** Runs the program with the two arguments, its output going to the console; its exit code, -1 when it did not run. */
    public static int run(String program, String argument, String argument2) {
        try {
            return new ProcessBuilder(program, argument, argument2).inheritIO().start().waitFor();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
