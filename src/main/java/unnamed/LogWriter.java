package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Utility for appending entries to a per-project log file.
 *
 * <p>
 * The two public entry points share a common appending mechanism but differ in
 * where the description comes from: one takes a message text, the other takes
 * it from a {@link ConnectionInfo} record. Both delegate to
 * {@link #appendToLog(AppContext, long[], Date, String)}, which builds the log
 * file name, creates the project directory when needed, and reports write
 * failures.
 * </p>
 */
public class LogWriter {

    /**
     * Appends a single log entry for the current session context to the appropriate
     * log file, writing the provided message line or the given timing values.
     *
     * @param session      project/application context used to determine file paths
     *                     and metadata
     * @param logEntry     message text to write to the log
     * @param durationTime optional array of four timing values; when present they
     *                     are written instead of the message line
     *
     * @return {@code true} if the entry was successfully written to the file;
     *         {@code false} otherwise
     */
    public static boolean logEntry(AppContext session, String logEntry, long[] durationTime) {
        return LogWriter.appendToLog(session, durationTime, null, logEntry);
    }

    /**
     * Appends a record line to the log file describing a connection or file
     * event. Skips logging entirely if the connection info is null or has no
     * path.
     *
     * @param session        project/application context for file and metadata
     *                       resolution
     * @param connectionInfo description of the connection/file event (label,
     *                       timestamp, path)
     * @param durationTime   optional array of four timing values
     *
     * @return {@code true} if the record was written successfully;
     *         {@code false} if there was nothing to log or writing failed
     */
    public static boolean logRecord(AppContext session, ConnectionInfo connectionInfo, long[] durationTime) {
        if (connectionInfo == null || (connectionInfo.getPath().equals("")))
            return false;
        Date date = connectionInfo.getDate();
        String description = connectionInfo.getLabel();

        if (description == strings[0])
            description = AppPaths.resolve(connectionInfo.getPath()).toString();

        return LogWriter.appendToLog(session, durationTime, date, description);
    }

    /*
      * Builds the log file from the registry prefix, project name and
      * description inside the project root directory, makes sure that
      * directory exists and appends the line to the file.
      *
      * parameter session application/project context used for metadata and file
      * selection
      * parameter date passed on to the writer
      * parameter description message or file path text to include in the line
      * parameter durationTimes optional array of four timing values
      *
      * return {@code true} if the line was written successfully; {@code false} if
      * directory creation or file writing fails
     */
    @SuppressWarnings("null")
    private static boolean appendToLog(AppContext session, long[] durationTimes, Date date, String description) {
        ItemRegistry linkKeeper = session.getItemRegistry();
        String projectPath = session.getRootPath();
        File projectDirectory = new File(projectPath);
        String filePath = linkKeeper.getPrefix() + "_" + session.getProjectName() + "_" + description;
        File file = new File(projectPath, filePath + strings[1]);
        Log.logger.debug(String.format(strings[3], file.getAbsolutePath()));
        if (ensureDirectory(projectDirectory)
                && appendLine(session, date, description, durationTimes, file, linkKeeper, session.getProjectName()))
            return true;

        Log.logger.error(String.format(strings[4], file.getAbsolutePath()));
        return false;
    }

    /*
      * Ensures the project directory exists by creating it (and parents) if needed.
      *
      * parameter projectDirectory directory expected to contain the log file
      *
      * return {@code true} if the directory exists or was successfully created;
      * {@code false} if creation was attempted and failed
     */
    private static boolean ensureDirectory(File projectDirectory) {
        return projectDirectory.exists() ? true : projectDirectory.mkdirs();
    }

    /*
      * Appends the formatted line to the log file using a buffered
      * {@link PrintWriter}. Without timing values a line break is written first,
      * followed by the current timestamp, root directory, project name, project
      * format and description. With timing values the line holds the timestamp
      * and the four formatted times instead.
      *
      * parameter session application/project context used for the project format
      * parameter date not used
      * parameter description message or path description
      * parameter durationTimes optional timing data
      * parameter projectFile target log file into which the line is appended
      * parameter linkKeeper item registry providing the root directory
      * parameter projectName name of the project written into the line
      *
      * return {@code true} if the line was successfully written; {@code false} if an
      * I/O error occurred
     */
    @SuppressWarnings({ "null", "resource" })
    private static boolean appendLine(AppContext session, Date date, String description, long[] durationTimes,
            File projectFile, ItemRegistry linkKeeper,
            String projectName) {

        String currentTimeStamp = DateFormatter.timestamp();
        String projectMetadata, dateString, logString;

        int yieldFlag = Tools.getNumber();

        logString = projectMetadata = dateString = "\t";

        boolean logTimes = (durationTimes != null);

        if (!logTimes) {
            if (session.getProjectData() != null)
                projectMetadata = session.getProjectData().getFormatName();
            else
                projectMetadata = LicenseType.UNDEFINED.getValue();
            logString = currentTimeStamp + dateString + linkKeeper.getRootDir() + dateString + projectName + dateString
                    + projectMetadata + dateString + description;
        }

        if (logTimes || yieldFlag != 0) {
            String str_total = String.format(strings[2], durationTimes[0], durationTimes[1], durationTimes[2],
                    durationTimes[3]);

            logString = dateString + currentTimeStamp + dateString + str_total;
        }

        PrintWriter out = null;

        try {
            out = new PrintWriter(
                    new BufferedWriter(
                            new FileWriter(projectFile.getAbsolutePath(), true)));

            if (!logTimes)
                out.println("");
            out.print(logString);

            return true;
        } catch (IOException ex) { // File open error
            return false;
        } finally {
            if (out != null)
                out.close();
        }
    }

    /**
     * Utility class with static methods.
     */
    private LogWriter() {
    }

    private static final String[] strings;

    // Decodes the string table from two encoded sources
    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "?\016\014D\025cLf^\004-\014\014\003\013&\004CA\037\"\004g@F\000";
        int chunkLength = '\t';
        int seed = 31;
        boolean lastSource = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(source.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position < source.length()) {
                chunkLength = source.charAt(position);
            } else if (!lastSource) {
                source = "{=%?=Ci\014;$.tAaKo)% _w\014;#kq^ o.\"%;Y.[=%?1\015zD*l';J.I!89-\015zCoi8";
                chunkLength = '\u001b';
                seed = 48;
                position = -1;
                lastSource = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
