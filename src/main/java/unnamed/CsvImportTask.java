package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import lombok.SneakyThrows;

import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A utility allowing you to import selections from a CSV file.
 */
public class CsvImportTask extends ImportTask {

    @Nullable2
    private Frame2 project;
    @NotNull
    private Details logger;

    private StringBuilder report;

    public static String[] headerNames;

    public static String[] columnNames;

    public static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.US);

    private static String unparsedRowsKey;
    private static String sourceFileKey;
    private static String rowLabelKey;
    private static String warningKey;
    private static String warningTextKey;
    private static String missingHeaderKey;
    private static String errorKey;
    private static String emptyFileKey;
    private static String importedCountKey;
    private static String rowContentKey;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[49];
        int count = decodeChunks("\025hav{*K3\0048ZZ3\007>^V2t-@\0067NC>r1\016\033RD%t-@vXX:h.I\016\025havm/F5^Z7o(T\010;TS?{*B2\004\"ZP%\0055T[9o\0048TC3\004\"ZP%\005%ON:x\004\"ZP%\003\004T@\013\005TB$~&\0070R[3\023\037VG9o7B2\033G:| B;ZE=n\003\032TP\0037WC\004&ZC>\007 RD?\177/B\021\037VG9o7\007$NY8t-@x\025\031\004?XX8\025-\013Jvt0\0078TCv|cd\005m\0270t/B\0075IR7i&C\021\004T@%=-H\"\033^;m,U\"^S\0132^D5o*W\"RX8f\004^V2ncW:ZT3p\"U=H\027~s\"J3\027\027\"|$Tz\033[7io\007:UPz=\"K\"\027\027&|7Oz\033Y9i&\013v_R%~1N&O^9sj\0070IX;=\"\007\025hav{*K3\033^8i,\007\"SRvm1H<^T\"%\006WV5x.F$PDvt.W9IC3ycA$TZvi+Bvxd\000=%N:^\005$ZY1x\003#I[\0048ZZ3\004&ZC>\003:ZC\032\006WV5x.F$PDv{1H;\033Vv^\020qv]^:x\007\025TY\"x-S\021\002SRv{*K3\033^%=&J&ON\0048TC3\003:UP\0132^D5o*W\"RX8\005\023IE9o$\025SX9n&\0077\033t\005KcA?WRvr%\007n\033X$=q\026vXX:h.I%\005%XV:x\033\002SRv{*K3\033Lf`cC9^Dvs,Sv^O?n7", 8, 93, decoded, 0);
        decodeChunks("4ek\002\014\000y\020y&\020I\000sGdi\023\014\033{\027et\023I\026-Gyc\002\014\023t\010|c\004\027kr\017\004\023cj\023\002\016n\0070kt\011E\034q\012$YPGE\037f\010xr", 38, 108, decoded, count);
        STRINGS = decoded;
        headerNames = new String[] {
                STRINGS[30],
                STRINGS[7],
                "lat",
                "lng",
                "alt",
                STRINGS[31],
                STRINGS[9],
                STRINGS[38],
        };
        columnNames = new String[] {
                STRINGS[1],
                STRINGS[46],
                STRINGS[12],
                STRINGS[32],
                STRINGS[37],
                STRINGS[17],
                STRINGS[2],
                STRINGS[45],
                STRINGS[28],
                STRINGS[8],
                STRINGS[21],
                STRINGS[41],
                STRINGS[19],
                STRINGS[23],
                STRINGS[6],
                STRINGS[3],
                STRINGS[25],
                STRINGS[36],
                STRINGS[29],
                STRINGS[44],
                STRINGS[11],
        };
        unparsedRowsKey = STRINGS[24];
        sourceFileKey = STRINGS[14];
        rowLabelKey = STRINGS[13];
        warningKey = STRINGS[47];
        warningTextKey = STRINGS[43];
        missingHeaderKey = STRINGS[4];
        errorKey = STRINGS[39];
        emptyFileKey = STRINGS[35];
        importedCountKey = STRINGS[15];
        rowContentKey = STRINGS[34];
    }

    /**
     * Option holding the log text.
     */
    @NotNull
    private OptionKey logOption;

    private OptionKey[] options = { OptionKeys.create(PositionMode.PATH, STRINGS[0],
            ImportTask::getPath,
            ImportTask::setPath,
            ctx -> ActionState.ENABLED),
            OptionKeys.create(PositionMode.STRING_LOG, STRINGS[16],
                    ImportTask::getLog,
                    CsvImportTask::handleMessage,
                    ctx -> ActionState.ENABLED) };

    /**
     * Creates a task for importing from CSV, with optional preset values for project and logger. If
     * the {@link #project} is initialized (i.e. is not {@code null}) the rows will be imported into
     * that project. If the logger is initialized (i.e. is not {@code null}), the status and failure
     * messages will be added to it, otherwise a new logger is created.
     *
     * @param projectToUse
     *         current project to apply import onto.
     * @param logger
     *         logger to log messages to.
     */
    public CsvImportTask(@Nullable2 Frame2 projectToUse, @Nullable2 Details logger) {
        this.project = projectToUse;
        this.report = new StringBuilder();
        logOption = options[1];
        if (logger == null) {
            this.logger = new Details();
            return;
        }
        this.logger = logger;
    }

    /**
     * Creates a task for importing from CSV with no preset values for project and logger.
     */
    public CsvImportTask() {
        this(null, null);
    }

    /**
     * Decodes the length-prefixed chunks of {@code data} into {@code out}, starting at index
     * {@code count}.
     *
     * @return the index after the last decoded string.
     */
    private static int decodeChunks(String data, int length, int key, String[] out, int count) {
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
        }
    }

    /**
     * Parses each row into a selection, and adds that selection to provided {@code result}
     * list. Rows that can't be parsed are skipped.
     *
     * @param frame
     *         frame to attach the selections to, or {@code null}.
     * @param rows
     *         a list of rows to convert
     * @param result
     *         an output to add objects into.
     */
    private void importRows(Frame2 frame, String[][] rows, List<Selection> result)
            throws ParseException {
        for (int i = 0,
             limit = rows.length; i < limit; i++) {
            String[] row = rows[i];
            Selection selection = parseRow(frame, row);
            if (selection != null) {
                result.add(selection);
            }
        }
    }

    /**
     * Attaches each {@link Selection} to the container named by its path property, below the
     * root container of the frame's active session, and then fires a single structure change
     * for the root container.
     *
     * @param frame
     *         a frame to apply changes onto.
     * @param result
     *         a list of new changes to perform.
     */
    private void recordChanges(Frame2 frame, List<Selection> result) {
        AppSession selection = (frame != null) ? frame.getScene().getActiveSession() : null;
        Container2 root = (selection != null) ? selection.getContainer() : null;
        {
            for (
                    int i = (0),
                    limit = (result.size());
                    i < limit; i++) {
                Selection it = result.get(i);
                String path = (String) it.getProperty(STRINGS[18]);
                String[] splitPath = CollectionUtils.isEmpty(path)
                        ? new String[0]
                        : path.split("/");

                // Find or create the container for the path.
                Container2 container = (root != null) ? root.resolve(
                        splitPath, true, true, true, true) : null;
                it.removeProperty(STRINGS[18], false);
                AppSession target = pickTargetElement(root, container);
                it.setParent(target, (String) null);
            }
        }
        // Fires a single update for the whole structure.
        if (root != null) {
            root.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, root, false, null);
        }
    }

    @Nullable2
    private AppSession pickTargetElement(@Nullable2 Container2 root, @Nullable2 Container2 container) {
        if (root == null) {
            return null;
        }
        return (container != null) ? container.getSession() : root.getSession();
    }

    /**
     * Parses a single row into a selection. Handles rows with 8 or 21 columns.
     *
     * @param frame
     *         frame to attach the selection to.
     * @param row
     *         a row containing selection properties.
     *
     * @return a selection if the row was successfully parsed, null if the row has another number
     * of columns (the row is then added to the report).
     */
    private Selection parseRow(Frame2 frame, String[] row) throws ParseException {
        String name = "";
        String path = "";
        String note = "";
        StringBuilder description = new StringBuilder();
        String tags = "";
        double lng = 0;
        double lat = 0;
        double alt = 0;

        if (row.length == 8) {
            String[] pathParts = (row[0].trim()).split("/");
            name = pathParts[pathParts.length - 1];
            tags = (row[1].trim());
            lat = parseNumber(row[2].trim());
            lng = parseNumber(row[3].trim());
            alt = parseNumber(row[4].trim());
            path = (row[5].trim());
            note = (row[6].trim());
            description.append(row[7].trim());
        }
        else
            if (row.length == 21) {
                name = row[0].trim();
                tags = (row[2].trim());
                description.append(row[16].trim());
                note = (row[17].trim());
                lat = parseNumber(row[3].trim());
                lng = parseNumber(row[4].trim());
                alt = parseNumber(row[5].trim());
                path = (row[19].trim());
            } else {
                appendReport(row);
                return null;
            }
        geom.Vector32 position;
        Selection selection;
        if (frame == null) {
            position = new geom.Vector32(lat, lng, alt);
            selection = new Selection();
        } else {
            position = frame.toPosition(lat, lng, alt, true);
            selection = new Selection(DialogRegistry.getInstance(), frame);
        }
        java.util.Date date = new java.util.Date();
        selection.setCreated(date);
        selection.setModified(date);
        selection.setName(name, false);
        selection.setPosition(position, null, false);
        selection.setDescription(description.toString(), false, false);
        selection.setLink(new Explorer(note, java.net.URI.class), false);
        selection.setPath(path, false, true);
        selection.setProperty(STRINGS[10], tags, false);
        return selection;
    }

    /**
     * Parses a single row into a selection that is not attached to any frame.
     *
     * @see #parseRow(Frame2, String[])
     */
    public Selection parseRow(String[] row) throws ParseException {
        return parseRow(null, row);
    }

    /**
     * Appends info about a row that could not be parsed to the report.
     *
     * @param row
     *         a row to add.
     */
    private void appendReport(String[] row) {
        String formattedRow = String.join(";", row);
        StringBuilder builder = new StringBuilder("\n");
        builder.append(Messages.format(rowLabelKey, new Object[0])).append((row[0].trim())).append("\n");
        builder.append(Messages.format(rowContentKey, new Object[0])).append("\n").append(formattedRow).append("\n");
        report.append(builder);
    }

    private double parseNumber(@Nullable2 String arg) {
        return NumberParser.parse(arg, Double.valueOf(0.0)).doubleValue();
    }

    /**
     * Sets the log text and notifies that the log option changed.
     *
     * @param pathToLog
     *         the new text.
     *
     * @return always {@code true}.
     */
    @Override
    public boolean handleMessage(String pathToLog) {
        String previous = this.log;
        super.handleMessage(pathToLog);
        fireOptionChanged(logOption, previous);
        return true;
    }

    /**
     * Runs converting CSV into object selections in the current context.
     *
     * @return {@code true} if the file was not empty and its header was recognized. Rows that
     * fail to parse don't change the result; check the log for more details about the import.
     */
    @SneakyThrows
    private boolean runImport() {
        Path path = getPath();
        CsvFile csvFile = CsvFile.read(path);

        logger.add(Messages.format(sourceFileKey, new Object[0]),
                path.toString());

        List<Selection> importedSelections = new ArrayList<>();

        /*
         * Stop early on an empty file.
         */
        if (isEmptyFile(csvFile)) return false;

        /*
         * The header has to match one of the two known column layouts.
         */
        String[][] rows = csvFile.getRows();
        List<String> headers = csvFile.getHeaders();
        if (!checkHeaders(headers, headerNames, columnNames, logger)) return false;

        /*
         * Convert each row to a selection.
         */
        try {
            importRows(project, rows, importedSelections);
        } catch (ParseException ex) {
            logger.add(Messages.format(errorKey, new Object[0]), ex.toString());
            ex.printStackTrace();
        }

        /*
         * Attach the new selections to their containers.
         */
        if (!importedSelections.isEmpty()) {
            recordChanges(project, importedSelections);
        }
            /* Report the number of imported rows and the rows that could not be parsed. */
            logger.add(Messages.format(importedCountKey, new Object[0]), Integer.toString(importedSelections.size()));

            if (!CollectionUtils.isBlank(report)) {
                logger.add(Messages.format(unparsedRowsKey, new Object[0]), report.toString());
                logger.add(Messages.format(warningKey, new Object[0]), Messages.format(warningTextKey, new Object[0]));
            }

        return true;
    }

    /**
     * Checks the header row. A header with as many columns as {@link #headerNames} is compared to
     * {@code prefixHeaders}; a header with as many columns as {@link #columnNames} is compared to
     * {@code suffixHeaders}. Any other header is reported and rejected.
     *
     * @param headers
     *         This is the header value.
     * @param prefixHeaders
     *         the expected headers of the short layout.
     * @param suffixHeaders
     *         the expected headers of the long layout.
     * @param logger
     *         Log for any error and info purposes.
     *
     * @return Status if the header import is successful.
     */
    public boolean checkHeaders(List<String> headers, String[] prefixHeaders,
                                String[] suffixHeaders, Details logger) {
        String[] updated;
        if (headers.size() == headerNames.length) {
            return checkValues(headers, prefixHeaders, logger);
        } else if (headers.size() == columnNames.length) {
            updated = new String[suffixHeaders.length];
            for (
                    int i = (0),
                    limit = (suffixHeaders.length);
                    i < limit; i++) {
                if (headers.contains(suffixHeaders[i])) {
                    updated[i] = headers.get(i);
                }
            }

            return checkValues(Arrays.asList(updated), suffixHeaders, logger);
        }

        logger.add(Messages.format(warningKey, new Object[0]), Messages.format(warningTextKey, new Object[0]));
        return false;
    }

    private boolean checkValues(
            List<String> updatedHeaders, String[] prefixHeaders, Details logger) {
        boolean matchFound = true;

        for (int i = 0; i < prefixHeaders.length;
             i++) {
            if (!CollectionUtils.areEqual(updatedHeaders.get(i), prefixHeaders[i], true)) {
                logger.add(Messages.format(missingHeaderKey,
                                new Object[0]),
                        prefixHeaders[i]);
                matchFound = false;
            }
        }
        if (!matchFound) {
            logger.add(Messages.format(warningKey, new Object[0]),
                    Messages.format(warningTextKey, new Object[0]));
        }
        return matchFound;
    }

    private boolean isEmptyFile(CsvFile csvFile) {
        boolean empty = CollectionUtils.isNullOrEmpty(csvFile.getRows());
        // Report an empty file as an error.
        if (empty) {
            logger.add(Messages.format(errorKey, new Object[0]),
                    Messages.format(emptyFileKey, new Object[0]));
        }
        return empty;
    }

    @Override
    protected boolean execute() {
        logger.clear();
        boolean result = runImport();
        publishResult();
        return result;
    }

    private void publishResult() {
        Messages title = new Messages(STRINGS[48]);
        Messages message = new Messages(STRINGS[27]);
        DialogRegistry.getInstance().showResult(title, message, logger.getContent());
    }

    @Override
    protected void reportStatus() {
        Path path = getPath();

        List<Messages> hints = new ArrayList<>();
        if (isRunning()) {
            hints.add(new Messages(STRINGS[20]));
        } else {
            if (!pathExists()) {
                hints.add(new Messages(STRINGS[42],
                        path));
            } else if (!FileFormat.CSV.accepts(path)) {
                hints.add(new Messages(STRINGS[22],
                        path));
            }

            hints.add(new Messages(STRINGS[40]));
        }
        handleMessage(
                hints.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<OptionKey> getOptions() {
        return Stream.of(options);
    }

    @Override
    public String getTitle() {
        return STRINGS[5];
    }

    @Override
    protected String getSubtitle() {
        return STRINGS[33];
    }

    @Override
    protected String getDescription() {
        return STRINGS[26];
    }
}
