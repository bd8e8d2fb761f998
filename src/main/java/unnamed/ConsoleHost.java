/*
 * Runs the application's dialogs and commands through a text terminal. Prompts and answers go
 * through printLine and readLine, which use System.console() when one exists and otherwise
 * System.out and ConsoleIO on System.in. When the APP_READY event arrives, startThreads launches a
 * reader thread that puts typed lines into a shared bounded queue and a processor thread that
 * polls that queue and passes each line to handleCommand. Both threads loop while running is true,
 * and onShutdown clears it. Each user-visible text and format string is read by fixed index from
 * the messages table that the static initializer builds.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * <p>Console-based host that prompts the user and reads commands through the terminal.</p>
 *
 */
public class ConsoleHost extends AppContext3 {

    private static final boolean ENABLED = true;
    /**
     * Filled once by the static initializer with 33 entries; each use reads a fixed index from 0
     * to 32.
     */
    private static final String[] messages;

    /**
     * Checked by both worker loops; startThreads sets it before starting them and onShutdown
     * clears it.
     */
    private boolean running;
    /**
     * Created by startThreads with room for 100 lines; ArrayBlockingQueue.add throws
     * IllegalStateException if a line arrives while 100 are still pending.
     */
    private BlockingQueue<String> inputQueue;
    /**
     * Null until startThreads runs; it then holds the reader thread at index 0 and the processor
     * thread at index 1.
     */
    private Thread[] threads;

    /**
     * Returns a supplier for the first argument that equals messages[29] or messages[14], ignoring
     * case. It returns null when no argument matches, including for an empty array. A caught
     * InvalidPathException is rethrown unchanged.
     */
    public static Supplier<ConsoleHost> create(String[] args) {
        for (String arg : args) {
            if (messages[29].equalsIgnoreCase(arg)) {
                return ConsoleHost::new;
            }
            try {
                if (messages[14].equalsIgnoreCase(arg)) {
                    return ConsoleHost::new;
                }
            } catch (InvalidPathException e) {
                throw wrapException(e);
            }
        }
        return null;
    }

    @Override
    public void showMessage(Messages title, Messages message, MessageLevel level, Icon icon) {
        try {
            if (message != null) {
                printLine(message.toString());
            }
            waitForKey(title.toString());
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
    }

    /**
     * With a console, prints the prompt and reads one character, returning true unless the stream
     * has ended; an IOException is logged and the method returns false. Without a console the
     * answer comes from ConsoleIO.confirm.
     */
    private boolean waitForKey(String prompt) {
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            try {
                int ch = console.reader().read();
                return ch != -1;
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        } else {
            return ConsoleIO.confirm(System.in, prompt, System.out);
        }
        return false;
    }

    /**
     * With a console the prompt is printed here and again inside the branch. In verbose mode
     * characters are gathered until a newline and returned trimmed. Otherwise the loop makes a
     * single read and drops what it read, and the line comes from ConsoleIO.readLine on System.in,
     * as it does when there is no console. For example, typing "ab" without verbose appends 'a',
     * breaks, and falls through to ConsoleIO.
     */
    private String readLine(String prompt) throws IOException {
        printLine(prompt);
        boolean verbose = AppContext4.isVerbose();
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            StringBuilder sb = new StringBuilder();
            while (true) {
                int ch = console.reader().read();
                if (ch != -1) {
                    if ((char) ch == '\n') {
                        return sb.toString().trim();
                    }
                    sb.append((char) ch);
                }
                Thread.yield();
                if (!verbose) {
                    break;
                }
            }
        }
        return ConsoleIO.readLine(System.in);
    }

    /**
     * With a console, the line is written through the format string messages[18] and the method
     * returns, unless quiet is set, in which case it is also printed to System.out. Without a
     * console only System.out is used.
     */
    private void printLine(String line) {
        boolean quiet = AppContext4.isQuiet();
        if (System.console() != null) {
            try {
                System.console().printf(messages[18], line);
                if (!quiet) {
                    return;
                }
            } catch (InvalidPathException e) {
                throw wrapException(e);
            }
        }
        try {
            System.out.println(line);
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
    }

    /**
     * Routes output the same way as printLine, but with format messages[9] and System.out.print,
     * so the fallback path adds no newline.
     */
    private void printText(String line) {
        boolean quiet = AppContext4.isQuiet();
        if (System.console() != null) {
            try {
                System.console().printf(messages[9], line);
                if (!quiet) {
                    return;
                }
            } catch (InvalidPathException e) {
                throw wrapException(e);
            }
        }
        try {
            System.out.print(line);
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isSupported() {
        System.setProperty(messages[25], messages[0]);
        boolean quiet = AppContext4.isQuiet();
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            try {
                printLine(messages[31]);
                if (!quiet) {
                    return true;
                }
            } catch (InvalidPathException e) {
                throw wrapException(e);
            }
        }
        try {
            printLine(messages[17]);
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
        return true;
    }

    @Override
    public boolean askConfirm(Messages title, Messages message, MessageLevel level) {
        try {
            if (message != null) {
                printLine(message.toString());
            }
            String input = readLine(new Messages(messages[7], title).toString()).toLowerCase();
            switch (input.hashCode()) {
                case 111:
                    return input.equals("o");
                case 121:
                    return input.equals("y");
                case 110403:
                    return input.equals(messages[8]);
                case 119527:
                    return input.equals(messages[5]);
                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.stackTrace(e));
        }
        return false;
    }

    @Override
    public boolean allowsInput() {
        return false;
    }

    @Override
    protected SplashView createProvider(AppContext context, String id, ConnectionInfo connection) {
        return new DefaultProvider(this);
    }

    @Override
    protected ConnectionInfo resolveInfo(AppContext context, ItemRegistry moduleManager, ConnectionInfo connection) {
        boolean verbose = AppContext4.isVerbose();
        String input = "";
        try {
            List<ModuleInfo> moduleList = moduleManager.getSortedItems();
            Path defaultPath = AppPaths.EMPTY;
            if (!CollectionUtils.isEmpty(moduleList)) {
                defaultPath = moduleList.get(0).getRootPath();
            }
            // With a non-empty default, verbose mode keeps the answer to the default prompt;
            // otherwise a second prompt with messages[20] replaces it.
            prompt: {
                if (!CollectionUtils.isEmpty(defaultPath)) {
                    input = this.readLine(new Messages(messages[19], defaultPath).toString());
                    if (verbose) {
                        break prompt;
                    }
                }
                input = this.readLine(new Messages(messages[20]).toString());
            }
            if ("?".equalsIgnoreCase(input)) {
                int col = 1;
                for (ModuleInfo module : moduleList) {
                    printLine((col++) + messages[30] + module.getRootPath());
                }
                String choice = this.readLine(new Messages(messages[16]).toString());
                if (NumericCheck.isNumeric(choice)) {
                    // Listed numbers start at 1, so choosing 2 gives index 1, the second module. A
                    // number outside the list leaves input as "?".
                    int index = NumberParser.parse(choice, 1).intValue() - 1;
                    if (index >= 0 && index < moduleList.size()) {
                        input = moduleList.get(index).getRootPath().toString();
                    }
                } else {
                    input = choice;
                }
            }
            if (CollectionUtils.isBlank(input)) {
                input = defaultPath.toString();
            }
            return ConnectionInfo.of(Paths.get(input), true);
        } catch (InvalidPathException e) {
            printLine(messages[26] + input + messages[24]);
            return this.resolveInfo(context, moduleManager, connection);
        } catch (IOException ignore) {
        }
        return null;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public void onEvent(EventKind kind, Object source) {
        try {
            super.onEvent(kind, source);
            if (kind == EventKind.APP_READY) {
                printLine(messages[1]);
                startThreads();
            }
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void onShutdown() {
        // running is cleared before the interrupts so that each loop exits at its next check.
        super.onShutdown();
        this.running = false;
        for (Thread thread : this.threads) {
            thread.interrupt();
        }
    }

    private void processCommands() {
        // Polls without blocking and yields between tries, so the loop spins until a line arrives
        // or running turns false.
        while (this.running) {
            String command = inputQueue.poll();
            if (command != null) {
                this.handleCommand(command.trim());
            }
            Thread.yield();
        }
    }

    private void handleCommand(String command) {
        // Each test compares the command with one message entry, ignoring case. In verbose mode a
        // match returns after its output. Otherwise control falls through to the later tests and
        // finally prints messages[6] with the command, so a match on messages[4] prints both
        // lines.
        boolean verbose = AppContext4.isVerbose();
        try {
            if (messages[4].equalsIgnoreCase(command)) {
                printLine(messages[10] + VersionInfo2.getDescription());
                if (verbose) {
                    return;
                }
            }
            if (messages[32].equalsIgnoreCase(command)) {
                Location location = AppEnvironment.getInstance().getLocation();
                printLine(messages[13] + location.getName());
                printLine(messages[3] + location.getPath().toString());
                // A non-root location returns after its name and path even when verbose is off;
                // only a root location also prints messages[22].
                if (!location.isRoot()) {
                    return;
                }
                printLine(messages[22]);
                if (verbose) {
                    return;
                }
            }
            if (messages[11].equalsIgnoreCase(command)) {
                if (this.isActive()) {
                    this.waitForKey(messages[21]);
                    if (verbose) {
                        return;
                    }
                }
                // Reached when the host is not active, or when verbose is off after the key wait.
                // It shows an error and ends the JVM with status 1, so nothing after it runs.
                displayMessage(Messages.TITLE, new Message(messages[12]), MessageLevel.ERROR, null);
                System.exit(1);
                if (verbose) {
                    return;
                }
            }
            if (messages[15].equalsIgnoreCase(command)) {
                printLine(messages[2]);
                if (verbose) {
                    return;
                }
            }
            printLine(messages[6] + command);
        } catch (InvalidPathException e) {
            throw wrapException(e);
        }
    }

    private void readInput() {
        // Each prompted line goes into the queue; a read failure is logged and the loop tries
        // again.
        while (this.running) {
            try {
                String line = this.readLine(messages[23]);
                this.inputQueue.add(line);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
            Thread.yield();
        }
    }

    private void startThreads() {
        // The queue, the threads and running are all set before any thread starts, so both loops
        // see running true on their first check.
        this.inputQueue = new ArrayBlockingQueue<>(100);
        this.threads = new Thread[2];
        this.threads[0] = new Thread(this::readInput);
        this.threads[1] = new Thread(this::processCommands);
        this.threads[0].setName(messages[27]);
        this.threads[1].setName(messages[28]);
        this.running = true;
        for (Thread t : this.threads) {
            t.start();
        }
    }

    /**
     * Returns its argument unchanged, so each throw wrapException(e) rethrows the same exception.
     */
    private static <T extends Exception> T wrapException(T e) {
        return e;
    }

    static {
        // There are exactly 33 slots; the chunks of both strings must add up to that count or the
        // store at idx2 runs past the end.
        String[] decoded = new String[33];
        int idx2 = 0;
        String ID = "\177:;;";
        int loop = ID.length();
        int chunkLength = 4;
        int idx = -1;
        int salt = 38;
        boolean secondPass = false;
        // two encoded tables, decoded with different salts
        while (true) {
            idx++;
            // idx was advanced past the length character, so the chunk starts just after it.
            String chunk = ID.substring(idx, idx + chunkLength);
            char[] chars = chunk.toCharArray();
            int key = 0;
            do {
                // Each character is XORed with the pass salt XORed with one of seven constants
                // chosen by the character's position modulo 7.
                chars[key] = (char) (chars[key] ^ (salt ^ switch (key % 7) {
                    case 0 -> 45;
                    case 1 -> 110;
                    case 2 -> 104;
                    case 3 -> 120;
                    case 4 -> 100;
                    case 5 -> 18;
                    default -> 103;
                }));
            } while (++key < chars.length);
            decoded[idx2++] = new String(chars).intern();
            // Skipping the chunk lands idx on the character that gives the next chunk's length.
            // The first string has four characters and starts with length 4, so that pass yields
            // one entry.
            if ((idx += chunkLength) < loop) {
                chunkLength = ID.charAt(idx);
                continue;
            }
            if (secondPass) {
                break;
            }
            // The second pass restarts on the longer string with length 41 and salt 12; when that
            // string runs out, the loop ends.
            secondPass = true;
            ID = "w\013\001\003\015lKS\007\005\020\0212KU\033\024\021Hv\016M\022D\022\007lKU\012\001T\013q\006L\003\012\020\0330'b\015\011\031\011p\017RXD\002\015l\030H\015\012XHr\004B\003\020\035\007pG\001\012\001\030\0302KD\032\015\000\006q\003\020\034R>\007W\007\026\007\001q\005\003X\007\027\021t\014\017\032\007i\005\001\001\013\031\005\177\005EXD\011ZR\031T3gDO?\003N\027\015\002\004\021\011w\007\026\007\001q\005\033B\004D\032\015\000'u\012\001T\036w\016V\007\026T\037\177\030\001\001\010\033\033{\017\001\004\026\033\005>\037I\007D\027\007p\030N\016\001Z\012m\015\007\025\034w\004OXD\010\014\001\013\032\033q\007D\004I\007\010\004\026o\027\011\026\015lKN\004D\000\000{KQ\020\013\036\015}\037\033$b\015\012\007\007r\016\001\017\013\020\0152KS\007\005\020\001p\014\001\021\020\025\006z\012S\006D\035\006n\036U\004\004\021A\032,q\020\013\036\015}\037\001\004\013\030\014{\031\0019\037D\025CK\011]D\030\001m\037RB\020\034\015>\033S\015\016\021\013j\030\010X&q\020\013\036\015}\037\001\004\013\030\014{\031\001J[T\004w\030U\021D\000\000{KQ\020\013\036\015}\037RK^\023q\020\001\007\033>.O\026\001\006Hj\004\001\023\021\035\034\033u\012\015\007Hw\030\001\026\014\021Hn\031N\010\001\027\0349\030\001\020\013\033\0340\002\037B\013\015B\020\006\021>\012F\003\015\032\021K\003\022\025F\177\034UL\014\021\011z\007D\021\027\016h\014\022\025\004w\017\001\022\005\000\000$K\015B\015\012\007\007r\016\014\013\012\004\035j\020B\015\012\007\007r\016\014\001\013\031\005\177\005E\021\007B\015\012\007\007r\016\002\010B\014b\015\012\007\007r\016\001\017\013\020\015\010M\015\007\025\034w\004O";
            loop = ID.length();
            chunkLength = ')';
            idx = -1;
            salt = 12;
        }
        messages = decoded;
    }
}
