package unnamed;

// Opaque marker: its accessors return null and its snapshot is null, the value under which
// the guarded code of the callers takes its real path; the message methods write to the log.
public class Logger2 implements Marker {

    private static Logger2 current;
    private static Logger2[] snapshot;

    public static Logger2 current() {
        return current;
    }

    public static Logger2 getCurrent() {
        return current;
    }

    public static Logger2 getInstance() {
        return current;
    }

    public static Logger2 instance() {
        return current;
    }

    public static Logger2 getActive() {
        return current;
    }

    public static Logger2 getRecorder() {
        return current;
    }

    public static Logger2 getSink() {
        return current;
    }

    public static Logger2 bS() {
        return current;
    }

    public static Logger2[] snapshot() {
        return snapshot;
    }

    public static void log(String message) {
        Log.logger.debug(message);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void print(String message) {
        log(message);
    }

    public static void println(String message) {
        log(message);
    }

    public static void flush(String message) {
        log(message);
    }

    public static void report(String message) {
        Log.logger.info(message);
    }

    public static void warn(String message) {
        Log.logger.warn(message);
    }

    public void update() {
        Log.logger.debug(this);
    }
}
