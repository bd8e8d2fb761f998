package unnamed;

import org.apache.logging.log4j.Logger;

/** The licence code's name for the application log. */
final class AppLog {

    static final Logger logger = Log.logger;

    private AppLog() {
    }
}
