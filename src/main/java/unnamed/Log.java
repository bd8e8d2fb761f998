package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

// The application log: one log4j2 logger plus helpers for stack traces and timings.
public final class Log {

    public static final Logger logger = LogManager.getLogger(Log.class);
    public static final Logger LOGGER = logger;
    public static final Logger appLog = logger;

    // level of the stack-trace lines written while resolving resources
    public static Level traceLevel = Level.TRACE;

    // start of the stage being timed (set by the launcher)
    public static long startTime = now();

    // folder of the log file, set when the file appender is attached
    public static File logDir;

    private static final AtomicLong ids = new AtomicLong();

    private Log() {
    }

    public static String stackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String describe(Throwable t) {
        return stackTrace(t);
    }

    public static String stackTraceOf(Throwable t) {
        return stackTrace(t);
    }

    public static String getStackTrace(Throwable t) {
        return stackTrace(t);
    }

    public static String traceOf(Throwable t) {
        return stackTrace(t);
    }

    public static String trace(Throwable t) {
        return stackTrace(t);
    }

    public static String format(Throwable t) {
        return stackTrace(t);
    }

    public static String formatException(Throwable t) {
        return stackTrace(t);
    }

    public static void trace(String message) {
        logger.trace(message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void infoln(String message) {
        info(message);
    }

    // pushes a message on the log4j2 thread context stack
    public static void push(String message) {
        ThreadContext.push(message);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String elapsed(long start) {
        return (now() - start) + " ms";
    }

    public static void logElapsed(String message, long start) {
        logger.info(message + elapsed(start));
    }

    public static void logTime(String message, long start) {
        logElapsed(message, start);
    }

    public static void logTimed(String message, long start) {
        logElapsed(message, start);
    }

    public static void timing(String message, long start) {
        logElapsed(message, start);
    }

    public static long uniqueId() {
        return ids.incrementAndGet();
    }

    // adds a file appender at the given level to the root logger and returns the file
    public static Path attachFileAppender(Path file, Level level) {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        PatternLayout layout = PatternLayout.newBuilder()
                .withConfiguration(config)
                .withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %msg%n")
                .build();
        FileAppender appender = FileAppender.newBuilder()
                .setName(file.getFileName().toString())
                .withFileName(file.toString())
                .setLayout(layout)
                .setConfiguration(config)
                .build();
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, level, null);
        if (config.getRootLogger().getLevel().isMoreSpecificThan(level)) {
            config.getRootLogger().setLevel(level);
        }
        context.updateLoggers();
        logDir = file.toAbsolutePath().getParent().toFile();
        return file;
    }

    // the newest files of the folder, at most count of them
    public static File[] listFiles(File dir, int count) {
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return Arrays.copyOf(files, Math.min(count, files.length));
    }
}
