package unnamed;

import java.io.IOException;
import java.util.Scanner;

/**
 * Utility for executing an external command and capturing a token from its
 * standard output. The class launches a process using a fixed command defined
 * in the string table, reads the process output using a scanner, and returns
 * the second whitespace-delimited token. The first token is skipped.
 */
public class CommandOutputReader {

    /**
     * Executes the built-in command and returns the second token extracted from
     * its standard output. The method spawns a process, closes its standard input,
     * discards the first token, and returns the next one. Any exceptions are
     * logged and {@code null} is returned.
     *
     * @return the extracted token, or {@code null} if the command fails or output cannot be read
     */
    public static String readCommandOutput() throws IOException {

        String output = null;

        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(
                    new String[] { commandParts[3], commandParts[0], commandParts[1], commandParts[2] });

            process.getOutputStream().close();

            Scanner scanner = new Scanner(process.getInputStream());

            scanner.next();
            output = scanner.next();
            scanner.close();
        } catch (Exception ex) {
            Log.logger.error(ex);
        }
        return output;
    }

    private static final String[] commandParts;

    // Decodes the command parts from two encoded sources
    static {
        String[] decoded = new String[4];
        int count = 0;
        String source = "\035aU!6`H\015d\003\030eR";
        int chunkLength = '\t';
        int seed = 63;
        boolean lastSource = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(source.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position < source.length()) {
                chunkLength = source.charAt(position);
            } else if (!lastSource) {
                source = "Q8\011ph>\032W0\031|{\004U0\022z";
                chunkLength = '\f';
                seed = 98;
                position = -1;
                lastSource = true;
            } else {
                break;
            }
        }
        commandParts = decoded;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
