package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import geom.Matrix4;
import geom.Matrix42;
import geom.Vector32;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportUtils {

    /** The image format exports are written in unless one is chosen. */
    public static final ImageFormat DEFAULT_FORMAT = app.image.ImageEncoder.DEFAULT_IMAGE_FORMAT;

    private final static Locale frenchLocale;
    private static final int defaultDecimals = 5;

    public final static Messages unitC;
    public final static Messages unitD;
    public final static Messages unitE;
    public final static Messages unitF;
    public final static Messages unitG;
    public final static Messages unitH;
    public final static Messages unitI;
    public final static Messages unitJ;
    public final static Messages unitK;
    public final static Messages unitL;
    public final static Messages unitM;
    public final static Messages unitN;
    public final static Messages unitO;
    public final static Messages unitP;
    public final static Messages unitQ;
    public final static Messages unitR;
    public final static Messages unitS;
    public final static String keyT;
    public final static String keyU;
    public final static String keyV;
    public final static String keyW;
    public final static String keyX;
    public final static String emptyY = "";
    public final static String emptyZ = "";
    public final static String emptyA = "";
    public final static String newline = "\n";
    public final static String keyC;
    public final static String lineSeparator;
    public final static String tab = "\t";
    public final static String keyF;
    public final static Extension measureG;
    public final static Extension measureH;
    public final static Extension measureI;
    public final static Extension measureJ;
    public final static Extension measureK;
    public final static Extension measureL;
    public final static Extension measureM;
    public final static Extension measureN;
    public final static Extension measureO;
    public final static Extension measureP;
    public final static Extension measureQ;
    public final static Extension measureR;
    public final static Extension measureS;
    public final static Extension measureT;
    public final static Extension measureU;
    public final static Extension measureV;
    public final static Extension measureW;
    public final static Extension measureX;
    public final static Extension measureY;
    public final static Extension measureZ;
    public final static Extension measureAa;
    public final static Extension measureAb;
    public final static Extension measureAc;
    public final static Extension measureAd;
    public final static Extension measureAe;
    public final static Extension measureAf;
    public final static Extension measureAg;
    public final static Extension measureAh;
    public final static Extension measureAi;
    public final static Extension measureAj;
    public final static FileHandler[] defaultTypes;
    private volatile static int[] ordinalMap;
    private final static String[] strings;

    private ExportUtils() {
    }

    public static boolean writeXmlFile(File file, Drawable drawable, Matrix4 matrix) {
        int flag = CsvFile.getFlag();
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement(strings[20]);
            document.appendChild(root);
            if (drawable instanceof AppSession) {
                ((AppSession) drawable).forEachSession(item -> {
                    Element child = document.createElement(item.getName());
                    root.appendChild(child);
                });
            }

            List attachments = AppSession.attachmentsOf(drawable);
            Iterator iterator = attachments.iterator();

            // with a zero flag the first element is taken before the iterator is checked
            boolean skipCheck = flag == 0;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Attachment attachment = (Attachment) iterator.next();
                Element child = document.createElement(attachment.getTypeName());
                root.appendChild(child);
            }

            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(strings[112], strings[27]);
            transformer.setOutputProperty(strings[33], emptyY);
            transformer.transform(new javax.xml.transform.dom.DOMSource(document), new javax.xml.transform.stream.StreamResult(file));
            return true;
        } catch (ParserConfigurationException | TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    private static Charset getCharset() {
        return Charset.forName(strings[51]);
    }

    public static BufferedWriter newWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = getCharset();
        return new BufferedWriter(new FileWriter(file, charset));
    }

    private static File resolveFile(Path path) {
        return measureH.withExtension(path, true).toFile();
    }

    public static BufferedReader newReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = getCharset();
        return new BufferedReader(new FileReader(file, charset));
    }

    public static List<String> readLines(Path path) throws IOException {
        return Files.readAllLines(path, getCharset());
    }

    public static boolean writeEachGroup(Path path, Map<String, List<Attachment>> groups) {
        int state = CsvFile.getState();
        Iterator iterator = groups.entrySet().iterator();

        boolean skipCheck = state != 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry entry = (Map.Entry) iterator.next();
            String name = (String) entry.getKey();
            List group = (List) entry.getValue();
            Log.logger.info(strings[31], name);
            boolean written = GroupWriter.write(path, name, group, Reporters.DEFAULT);
            if (!written) {
                Log.logger.error(strings[114], name);
                return false;
            }
        }

        return true;
    }

    /** {@link #putFormatted}: the value formatted under the key. */
    public static void put(OptionKey key, Object value, Map<OptionKey, String> values) {
        putFormatted(key, value, values);
    }

    public static void putFormatted(OptionKey key, Object value, Map<OptionKey, String> values) {
        String text = formatValue(value, frenchLocale, defaultDecimals);
        values.put(key, text);
    }

    public static String formatValue(Object value, Locale locale, int decimals) {
        int flag = CsvFile.getFlag();
        if (value == null) {
            return null;
        }

        // with a zero flag a matching branch does not end the checks
        String result;
        if (value instanceof Measure) {
            Measure<?> measure = (Measure) value;
            result = formatQuantity(measure, locale, decimals);
            if (flag != 0) {
                return CollectionUtils.sanitize(result);
            }
        }
        if (value instanceof Color) {
            Color color = (Color) value;
            result = NumericCheck.formatColor(color);
            if (flag != 0) {
                return CollectionUtils.sanitize(result);
            }
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (NumericCheck.isWholeNumber(number)) {
                result = number.toString();
                if (flag != 0) {
                    return CollectionUtils.sanitize(result);
                }
            }
            result = NumberFormatter.format(number, decimals, 1, locale);
            if (flag != 0) {
                return CollectionUtils.sanitize(result);
            }
        }
        if (value instanceof Explorer) {
            result = value.toString();
            if (flag != 0) {
                return CollectionUtils.sanitize(result);
            }
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        }

        Log.logger.error(strings[93], value);
        result = value.toString();
        return CollectionUtils.sanitize(result);
    }

    private static String formatQuantity(Measure<?> measure, Locale locale, int decimals) {
        int flag = CsvFile.getFlag();
        Quantity quantity = measure.getQuantity();
        String result;
        // with a zero flag each conversion falls through to the next one
        switch (getOrdinalMap()[quantity.ordinal()]) {
            case 4:
                result = measure.to(AngleUnit.RADIAN).format(decimals, locale);
                if (flag != 0) {
                    return result;
                }
                // falls through
            case 1:
                result = measure.to(LengthUnit.METRE).format(decimals, locale);
                if (flag != 0) {
                    return result;
                }
                // falls through
            case 2:
                result = measure.to(AreaUnit.METRE2).format(decimals, locale);
                if (flag != 0) {
                    return result;
                }
                // falls through
            case 5:
                result = measure.to(DurationUnit.SECONDS).format(decimals, locale);
                if (flag != 0) {
                    return result;
                }
                // falls through
            case 3:
                result = measure.to(VolumeUnit.METRE3).format(decimals, locale);
                if (flag != 0) {
                    return result;
                }
                break;
            default:
                break;
        }

        return measure.format(decimals, locale);
    }

    public static Map<String, List<Attachment>> groupByName(Drawable drawable) {
        List attachments = AppSession.attachmentsOf(drawable);
        return groupByName(attachments);
    }

    public static Map<String, List<Attachment>> groupByName(List<Attachment> attachments) {
        int state = CsvFile.getState();
        Map groups = new HashMap();
        if (attachments != null) {
            Iterator iterator = attachments.iterator();

            boolean skipCheck = state != 0;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Attachment attachment = (Attachment) iterator.next();
                String name = attachment.getTypeName();
                List group = (List) groups.get(name);
                if (group == null) {
                    group = new ArrayList();
                    groups.put(name, group);
                    if (state != 0) {
                        group = (List) groups.get(name);
                    }
                } else {
                    group = (List) groups.get(name);
                }

                group.add(attachment);
            }
        }

        return groups;
    }

    public static boolean writeReport(File file, Drawable drawable, ArrayList<Color> colors, Matrix4 matrix) {
        try {
            List lines = new ArrayList();
            DialogRegistry registry = DialogRegistry.getInstance();
            lines.add(strings[87] + registry.getName() + strings[61] + registry.getVersion() + emptyZ);
            lines.add(emptyA);
            lines.add((new SimpleDateFormat(strings[9])).format(new Date()));
            lines.add(strings[2]);
            lines.add(strings[48]);
            lines.add(strings[4]);
            lines.add(strings[28]);
            lines.add(strings[25]);
            CsvFile.getFlag();
            lines.add(drawable.getName() + emptyZ);
            drawable.appendReportLines(lines, 0, drawable, colors, matrix);
            lines.add(strings[90]);
            lines.add(strings[55]);
            lines.add(emptyA);
            String text = String.join(newline, lines);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(text);
            } catch (IOException e) {
                Log.logger.error(strings[84] + Log.stackTrace(e));
                return false;
            }

            return true;
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static boolean isSupportedType(FileHandler handler) {
        return FileKind.MSZ.equals(handler) || FileKind.VSZ.equals(handler);
    }

    /** Whether the kind is the program's own project archive. */
    public static boolean isSupported(DocumentType type) {
        return type == FileType.MSZ;
    }

    public static boolean isSupportedExtension(FileFilter2 filter) {
        return FileKind.MSZ.matches(filter) || FileKind.VSZ.matches(filter);
    }

    public static boolean writeReportDefault(File file, Drawable drawable, Matrix4 matrix) {
        ArrayList colors = new ArrayList(64);
        colors.add(null);
        return writeReport(file, drawable, colors, matrix);
    }

    public static void writeSummary(File file, Drawable drawable, Matrix4 matrix, boolean flag) {
        writeFullReport(file, drawable, matrix, flag, true);
    }

    public static boolean writeFullReport(File file, Drawable drawable, Matrix4 matrix, boolean flag, boolean flag2) {
        try {
            int flag3 = CsvFile.getFlag();
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[47]);
            List report = new ArrayList();
            String appVersion = App.defaultVersion();
            App app = App.current();
            if (app != null) {
                appVersion = app.getName() + emptyA + app.getVersion();
            }

            report.add(strings[24]);
            report.add(strings[44] + DialogRegistry.getInstance().getName());
            report.add(strings[45]);
            report.add(strings[56]);
            report.add(strings[68] + dateFormat.format(new Date()));
            report.add(strings[22] + appVersion);
            report.add(strings[39]);
            if (!flag2) {
                report.add(strings[50]);
            }

            drawable.appendSummaryLines(report, 0, drawable, matrix, strings[7], flag, flag2);
            if (flag2) {
                report.add(strings[73]);
            }

            String text = String.join(newline, report);

            boolean written = false;
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(text);
                written = true;
            } catch (IOException e) {
                Log.logger.error(strings[100] + Log.stackTrace(e));
            }

            boolean segmentsWritten = true;
            AppSession owner = null;
            List polylines = new ArrayList();
            if (drawable instanceof Polyline) {
                Polyline polyline = (Polyline) drawable;
                owner = polyline.getSession();
                polylines.add(polyline);
            } else if (drawable instanceof AppSession) {
                AppSession session = (AppSession) drawable;
                session.forEachChild(item -> {
                    if (item instanceof Polyline) {
                        polylines.add((Polyline) item);
                    }
                });
                owner = session;
            }

            if (!CollectionUtils.isEmpty(polylines) && owner != null) {
                boolean hasSegments = false;
                List lines = new ArrayList();
                lines.add(strings[120]);
                lines.add(strings[6] + DialogRegistry.getInstance().getName());
                lines.add(strings[58]);
                lines.add(strings[19]);
                lines.add(strings[107] + dateFormat.format(new Date()));
                lines.add(strings[121] + appVersion);
                lines.add(strings[66]);
                Iterator iterator = polylines.iterator();

                // with a zero flag the first element is taken before the iterator is checked
                boolean skipCheck = flag3 == 0;
                while (skipCheck || iterator.hasNext()) {
                    skipCheck = false;
                    Polyline line = (Polyline) iterator.next();
                    if (!line.isVisible() && flag3 != 0) {
                        continue;
                    }

                    List point = line.getPoints(false);
                    if (CollectionUtils.isEmpty(point) || (point.size() < 2 && flag3 != 0)) {
                        continue;
                    }

                    hasSegments = true;
                    String term = line.getSession().getReference().relativeTo(owner.getReference());
                    String name = line.getName().replaceAll(" ", emptyA);
                    String where = strings[113] + emptyY + name + tab + strings[11] + emptyA + term + emptyA;
                    String description = stripNewlines(line.getDescription());
                    if (!CollectionUtils.isEmptyText(description)) {
                        String data = description.replace(emptyZ, emptyY);
                        where = where + tab + strings[13] + emptyA + data + emptyA;
                    }

                    lines.add(where);
                    int segmentCount = point.size() + (line.isClosed() ? 1 : 0);

                    boolean skipSegmentCheck = flag3 == 0;
                    for (int index = 0; skipSegmentCheck || index < segmentCount - 1; ++index) {
                        skipSegmentCheck = false;
                        Vector32 start = new Vector32((Tuple3f) point.get(index));
                        Vector32 end = new Vector32((Tuple3f) point.get((index + 1) % point.size()));
                        lines.add(strings[32]
                                + tab + strings[88]
                                + formatPoint(start, line.getLocation(), matrix, null)
                                + tab + strings[111]
                                + formatPoint(end, line.getLocation(), matrix, null)
                                + tab + strings[16] + emptyA
                                + formatMillimetres(2.0F * line.getRadius(false), matrix) + emptyA);
                    }
                }

                if (hasSegments) {
                    String basePath = AppPaths.stripExtension(file.getAbsolutePath());
                    File segmentFile = new File(basePath + strings[81]);
                    String str = String.join(newline, lines);

                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(segmentFile))) {
                        writer.write(str);
                    } catch (IOException e) {
                        Log.logger.error(strings[118] + Log.stackTrace(e));
                        segmentsWritten = false;
                    }
                }
            }

            return written && segmentsWritten;
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static String formatName(String name, int index, Drawable drawable, boolean flag) {
        String str = name;
        if (CollectionUtils.isEmptyText(name)) {
            str = Attachment.defaultName(index);
        }

        String result = emptyY + CollectionUtils.normalizeText(str);
        if (flag && drawable instanceof AppSession) {
            result = ((AppSession) drawable).namePrefix(drawable, flag) + result;
        }

        result = result.replaceAll(" ", "");
        return result;
    }

    public static String stripNewlines(String text) {
        return text != null ? CollectionUtils.normalizeText(text.replace(newline, "")) : emptyY;
    }

    public static String formatPoint(Vector32 point, Location location, Matrix4 matrix, String suffix) {
        point = location.toLocal(CoordinateConverter.transform(new Vector32(point), matrix), true);
        int state = CsvFile.getState();
        float x = (float) point.x * 1000.0F;
        float y = (float) point.y * 1000.0F;
        float z = (float) point.z * 1000.0F;
        String text = strings[95]
                + String.format(Locale.US, strings[117], x) + strings[71] + strings[67]
                + String.format(Locale.US, strings[123], y) + strings[75] + strings[17]
                + String.format(Locale.US, strings[123], z) + strings[77]
                + (!CollectionUtils.isEmptyText(suffix) ? strings[108] + suffix : "");
        if (Logger2.getActive() != null) {
            state++;
            CsvFile.setState(state);
        }

        return text;
    }

    public static String formatSegment(Matrix42 matrix, Matrix4 matrix2, Location location) {
        Matrix4 combined = Euler.compose(new Object[]{matrix2, matrix});
        combined = Euler.multiply(new Matrix4[]{location.getMatrix(false), combined});
        return CoordinateConverter.format(new Matrix42(combined), true, false);
    }

    public static String formatMeters(double value) {
        value = VectorMath.round(value);
        return String.format(Locale.US, strings[123], value) + strings[85];
    }

    /** A length, scaled by the matrix's scale, in metres. */
    public static String formatLength(double value, Matrix4 matrix) {
        return formatMeters(value * (matrix != null ? matrix.getScale() : 1.0D));
    }

    /** The text in double quotes, its own quotes doubled. */
    public static String quote(String text) {
        return '"' + (text == null ? "" : text.replace("\"", "\"\"")) + '"';
    }

    public static String formatMillimetres(double value, Matrix4 matrix) {
        value *= matrix != null ? matrix.getScale() : 1.0D;
        value *= 1000.0D;
        return String.format(Locale.US, strings[123], value) + strings[78];
    }

    public static String normalizeUnit(String unit) {
        int flag = CsvFile.getFlag();
        String upper = unit.toUpperCase();
        String result;
        switch (upper.hashCode()) {
            case 2136128:
                result = strings[116];
                break;
            case 2545479:
                if (upper.equals(strings[53]) && flag != 0) {
                    result = strings[91];
                } else {
                    result = strings[116];
                }
                break;
            case 2759596:
                if (upper.equals(strings[91]) && flag != 0) {
                    result = strings[94];
                } else {
                    result = strings[116];
                }
                break;
            default:
                result = strings[116];
        }

        return result;
    }

    public static boolean writeEachGroupPlain(Path baseDir, Map<String, List<Attachment>> groups) {
        int state = CsvFile.getState();
        Iterator iterator = groups.entrySet().iterator();

        boolean skipCheck = state != 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!writeHeaderFile(baseDir, (String) entry.getKey(), (List) entry.getValue())) {
                return false;
            }
        }

        return true;
    }

    public static boolean writeEachGroupFiles(Path path, Map<String, List<Attachment>> datas) {
        int flag = CsvFile.getFlag();
        Iterator iterator = datas.entrySet().iterator();

        boolean skipCheck = flag == 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!writeDataFile(path, (String) entry.getKey(), (List) entry.getValue())) {
                return false;
            }
        }

        return true;
    }

    public static boolean archiveFile(File directory, Path source) {
        Path parent = directory.toPath();
        Path target = parent.resolve(strings[30]);
        if (!CollectionUtils.isUnset(source) && source.toFile().exists()) {
            if (!AppPaths.prepare(target, true)) {
                return false;
            }

            String sourceText = source.toString();
            String directoryText = directory.toString();
            String targetText = target.toString();
            int result = ConsoleIO.run(sourceText, directoryText, targetText);
            return result == 0;
        } else {
            Log.logger.error(strings[80] + source);
            return false;
        }
    }

    public static boolean writeHeaderFile(Path parent, String name, List<Attachment> attachments) {
        try {
            int state = CsvFile.getState();
            if (attachments.isEmpty()) {
                return true;
            }

            Attachment first = attachments.get(0);
            if (!first.hasHeader()) {
                return true;
            }

            File file = parent.resolve(measureG.fileName(name, true)).toFile();
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                StringBuilder builder = new StringBuilder();
                builder.append(ReportHeaders.INSTANCE.prefix());
                builder.append(strings[97]);
                builder.append(DateFormatter.timestamp());
                builder.append(newline);
                writer.write(builder.toString());
                builder = new StringBuilder();
                builder.append(ReportHeaders.INSTANCE.prefix());
                builder.append(CollectionUtils.join(tab, first.getColumns()));
                builder.append(strings[15]);
                writer.write(builder.toString());
                Iterator iterator = attachments.iterator();

                boolean skipCheck = state != 0;
                while (skipCheck || iterator.hasNext()) {
                    skipCheck = false;
                    Attachment attachment = (Attachment) iterator.next();
                    attachment.writeHeader(writer);
                }
                return true;
            } catch (IOException e) {
                Log.logger.error(strings[29] + Log.stackTrace(e));
                return false;
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static boolean writeDataFile(Path parent, String name, List<Attachment> attachments) {
        try {
            int flag = CsvFile.getFlag();
            if (attachments.isEmpty()) {
                return true;
            }

            Attachment first = attachments.get(0);
            if (!first.hasData()) {
                return true;
            }

            File file = parent.resolve(measureI.fileName(name, true)).toFile();
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                DataHeaders headers = DataHeaders.INSTANCE;
                StringBuilder builder = new StringBuilder();
                builder.append(headers.prefix());
                builder.append(headers.entry(strings[3], DateFormatter.timestamp()));
                builder.append(newline);
                writer.write(builder.toString());
                writer.write(newline);
                Iterator iterator = attachments.iterator();

                boolean skipCheck = flag == 0;
                while (skipCheck || iterator.hasNext()) {
                    skipCheck = false;
                    Attachment attachment = (Attachment) iterator.next();
                    attachment.writeData(writer);
                }
                return true;
            } catch (IOException e) {
                Log.logger.error(strings[101] + Log.stackTrace(e));
                return false;
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static boolean writeModelFile(File file, Drawable drawable, Matrix4 matrix) {
        try {
            int state = CsvFile.getState();
            try (ModelWriter writer = new ModelWriter(file)) {
                List attachments = AppSession.attachmentsOf(drawable);
                if (attachments != null) {
                    Iterator iterator = attachments.iterator();

                    boolean skipCheck = state != 0;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        Attachment attachment = (Attachment) iterator.next();
                        attachment.writeModel(writer, matrix);
                    }
                }
                return true;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
                return false;
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static boolean writeBasicReport(File file, Drawable drawable, Matrix4 matrix) {
        return writeFullReport(file, drawable, matrix, false, false);
    }

    public static boolean writeUnsupported(File file, Drawable drawable, Matrix4 matrix) {
        return false;
    }

    static int[] getOrdinalMap() {
        int[] ordinalMap = ExportUtils.ordinalMap;
        if (ordinalMap == null) {
            ordinalMap = new int[Quantity.values().length];
            try {
                ordinalMap[Quantity.ANGLE.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[Quantity.LENGTH.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[Quantity.NONE.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[Quantity.SURFACE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[Quantity.TIME.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[Quantity.VOLUME.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            ExportUtils.ordinalMap = ordinalMap;
        }
        return ordinalMap;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable undeclared) throws T {
        throw (T) undeclared;
    }

    static {
        // decodes the string table: two sources, each made of length-prefixed chunks
        String[] text = new String[124];
        int count = 0;
        String source = "qc\007\006Lu\020%\011\000((6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A\007Fi\026,\030\026n\021@w\026 \011\035~v;\0214L\024xjn\003\004bw\007+\011Ui\034*\036\022g?;\002%;\013F~\0359\005\036oqi\026>\023|b\0124A>G(\177\027m$;0hvI>\037\003nv\037\006Bi\0348\034S\004C~\0269\014A~\000.\036\032zqr\034#L\003it\024\001\017\011Ar\022 \011\007ow;\001%\003vm\024/Ut\032#\030\000*luS \005\037flv\0269\036\026y);\027$\015\036oq~\001>L\032d%v\032!\000\032g`o\001(\037\006`c\003\"\036\007\003uw\012\011S~\001>\005\034d?;\003fh\005\014Vx\026#\011Sx`k\034?\030((6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A\015Vj\006,\036\026*h~\007?\011\000\003|~\000\023-r\035)\011\035~`\177S/\025Sn`k\007%E!Ft\006!\010SdjoS:\036\032~`;\007%\011Sb`z\027(\036Sllw\026wL\012`c\003\"\036\007$\177r\003\024Ri\0329\005\035m%o\033(L\024xjn\003m\027\016\007V~\024 \011\035~\024jv\0329A\013gi6\027(\017\037kwz\007$\003\035\004mo\036!\014`c\003\"\036\007$pu\0329\037\003az\026\003sh\011\020`c\003\"\036\007$ar\001(\017\007ewb(8&NpQN78&NpQN78&NpQN78&NpQN78&NpQN78&NpQ\003\177r\003\005Mt\006?\037\003ok\024\003vo\037\011Ui\034*\036\022g?;\025@w\026 \011\035~v;\034+L\007b`;\000.\011\035o\003cy\013\023|b\0124A>G(\177\027m$;0hvI>\037\024Ft\0359\011\035~%t\025m\030\033o%h\020(\002\026\006@c\003\"\036\007\020Kz\036(e7ovx\001$\034\007cju\005PO5`T\007V~\020\"\002\027y\004VR'\010\004Az\012>\015@u\027m\003\025*w~\003\"\036\007(I~\035*\030\033y%r\035m\001\026~w~\000aL\003elu\007>L\032d%v\032!\000\032g`o\001(\037\003ri\037\"V~\024 \011\035~v;\034+L\007b`;\037$\002\026y%t\025m\030\033o%h\020(\002\026\014Hr\037!\005\000oft\035)\037\003ac\025\011%m\026?\037\032ek;";
        int sourceLength = "qc\007\006Lu\020%\011\000((6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A\007Fi\026,\030\026n\021@w\026 \011\035~v;\0214L\024xjn\003\004bw\007+\011Ui\034*\036\022g?;\002%;\013F~\0359\005\036oqi\026>\023|b\0124A>G(\177\027m$;0hvI>\037\003nv\037\006Bi\0348\034S\004C~\0269\014A~\000.\036\032zqr\034#L\003it\024\001\017\011Ar\022 \011\007ow;\001%\003vm\024/Ut\032#\030\000*luS \005\037flv\0269\036\026y);\027$\015\036oq~\001>L\032d%v\032!\000\032g`o\001(\037\006`c\003\"\036\007\003uw\012\011S~\001>\005\034d?;\003fh\005\014Vx\026#\011Sx`k\034?\030((6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A^'(6^`A\015Vj\006,\036\026*h~\007?\011\000\003|~\000\023-r\035)\011\035~`\177S/\025Sn`k\007%E!Ft\006!\010SdjoS:\036\032~`;\007%\011Sb`z\027(\036Sllw\026wL\012`c\003\"\036\007$\177r\003\024Ri\0329\005\035m%o\033(L\024xjn\003m\027\016\007V~\024 \011\035~\024jv\0329A\013gi6\027(\017\037kwz\007$\003\035\004mo\036!\014`c\003\"\036\007$pu\0329\037\003az\026\003sh\011\020`c\003\"\036\007$ar\001(\017\007ewb(8&NpQN78&NpQN78&NpQN78&NpQN78&NpQN78&NpQ\003\177r\003\005Mt\006?\037\003ok\024\003vo\037\011Ui\034*\036\022g?;\025@w\026 \011\035~v;\034+L\007b`;\000.\011\035o\003cy\013\023|b\0124A>G(\177\027m$;0hvI>\037\024Ft\0359\011\035~%t\025m\030\033o%h\020(\002\026\006@c\003\"\036\007\020Kz\036(e7ovx\001$\034\007cju\005PO5`T\007V~\020\"\002\027y\004VR'\010\004Az\012>\015@u\027m\003\025*w~\003\"\036\007(I~\035*\030\033y%r\035m\001\026~w~\000aL\003elu\007>L\032d%v\032!\000\032g`o\001(\037\003ri\037\"V~\024 \011\035~v;\034+L\007b`;\037$\002\026y%t\025m\030\033o%h\020(\002\026\014Hr\037!\005\000oft\035)\037\003ac\025\011%m\026?\037\032ek;".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 29;
        boolean lastSource = false;

        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();

            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 23;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            text[count++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }

            if (lastSource) {
                break;
            }

            source = "\005\036c\014\"\012u@k7\003\004\013eL{\003\031\006m\003\021\033q(\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245\001A\006%\036cL27\015\004\007gFzc@\007\020eDic\003\025\026q\001M\013,\026{Eaz\013\025\015rZ\016$\021s\011gqN\022\012zDie\027\003\015\036d\001M\012%\032t@er\032\023\032d\001H\003A\022z\013\004\007gFzc@\005\036cH\020'\026{L(y\001\025_qF}y\012[_\015>\014rNer\000\025\0149]pc\003\015\036m\015\004\007gFzc@\014\036c[ao\034\"\020bEl7\000\016\0137^z~\032\004_cAm7\034\004\017x[|-N\002A\022\007,\026y\\|r\035\0243\032gFzcN\006\032yLzv\032\004\0337Kq7\005'\015xD(\006,\032c[md(LR:\004%:CLR:\004%:CLR:\004%:CLR:\004%:CLR:\004%:CLR:\004%\004;0Yl\015\004\007gFzc@\011\032vMme\035/\0207]mo\032A\031x[e7\010\016\0157]`rN\027\036{\\m7\025\034\004$.B`\001I\003\014\014m\011\"\015rH|r\012[_\012*\026{Fer\032\023\032d\003\031\022{\035\"\020bEl7\000\016\0137^z~\032\004_cAm7\035\024\022zHznTA\037\"\020bEl7\000\016\0137^z~\032\004_cAm7\012\000\013v\011n~\002\004E7\015\004\007gFzc@\002\020{Fzd\0073\036s@iy\035\003\010\031t\007%\032p[mr\035\004\013\014xG\006%\036cL27\001A\0071\032eJmy\032\003\016\035}\0035\0207\006\010\021sLfc\005-\026yL(\034\"\020bEl7\000\016\0137^z~\032\004_cAm7\011\023\020bY(l\023\003\021\021p\00426Cl\004DQ$O#\"\020bEl7\000\016\0137^z~\032\004_cAm7\035\004\030zLfc\035A\031~Em-N\003\004J \0162\032pDmy\032A\015rYge\032\0117\032eZax\000[_\003\021\013d\004DQ$O";
            sourceLength = "\005\036c\014\"\012u@k7\003\004\013eL{\003\031\006m\003\021\033q(\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245*S\\B*\0245\001A\006%\036cL27\015\004\007gFzc@\007\020eDic\003\025\026q\001M\013,\026{Eaz\013\025\015rZ\016$\021s\011gqN\022\012zDie\027\003\015\036d\001M\012%\032t@er\032\023\032d\001H\003A\022z\013\004\007gFzc@\005\036cH\020'\026{L(y\001\025_qF}y\012[_\015>\014rNer\000\025\0149]pc\003\015\036m\015\004\007gFzc@\014\036c[ao\034\"\020bEl7\000\016\0137^z~\032\004_cAm7\034\004\017x[|-N\002A\022\007,\026y\\|r\035\0243\032gFzcN\006\032yLzv\032\004\0337Kq7\005'\015xD(\006,\032c[md(LR:\004%:CLR:\004%:CLR:\004%:CLR:\004%:CLR:\004%:CLR:\004%\004;0Yl\015\004\007gFzc@\011\032vMme\035/\0207]mo\032A\031x[e7\010\016\0157]`rN\027\036{\\m7\025\034\004$.B`\001I\003\014\014m\011\"\015rH|r\012[_\012*\026{Fer\032\023\032d\003\031\022{\035\"\020bEl7\000\016\0137^z~\032\004_cAm7\035\024\022zHznTA\037\"\020bEl7\000\016\0137^z~\032\004_cAm7\012\000\013v\011n~\002\004E7\015\004\007gFzc@\002\020{Fzd\0073\036s@iy\035\003\010\031t\007%\032p[mr\035\004\013\014xG\006%\036cL27\001A\0071\032eJmy\032\003\016\035}\0035\0207\006\010\021sLfc\005-\026yL(\034\"\020bEl7\000\016\0137^z~\032\004_cAm7\011\023\020bY(l\023\003\021\021p\00426Cl\004DQ$O#\"\020bEl7\000\016\0137^z~\032\004_cAm7\035\004\030zLfc\035A\031~Em-N\003\004J \0162\032pDmy\032A\015rYge\032\0117\032eZax\000[_\003\021\013d\004DQ$O".length();
            chunkLength = '\u0003';
            position = -1;
            key = 121;
            lastSource = true;
        }

        strings = text;
        String[] strs = strings;
        keyX = strs[38];
        keyV = strs[102];
        keyW = strs[35];
        keyT = strs[69];
        keyU = strs[83];
        keyC = strs[92];
        keyF = strs[79];
        frenchLocale = Locale.FRENCH;

        unitC = new Messages(strs[72]);
        unitD = new Messages(strs[8]);
        unitE = new Messages(strs[105]);
        unitF = new Messages(strs[103]);
        unitG = new Messages(strs[12]);
        unitH = new Messages(strs[98]);
        unitI = new Messages(strs[89]);
        unitJ = new Messages(strs[76]);
        unitK = new Messages(strs[1]);
        unitL = new Messages(strs[26]);
        unitM = new Messages(strs[63]);
        unitN = new Messages(strs[109]);
        unitO = new Messages(strs[59]);
        unitP = new Messages(strs[52]);
        unitQ = new Messages(strs[86]);
        unitR = new Messages(strs[41]);
        unitS = new Messages(strs[54]);
        lineSeparator = System.lineSeparator();
        measureG = new Extension(strs[0]);
        measureH = new Extension(strs[23]);
        measureI = new Extension(strs[62]);
        measureJ = new Extension(strs[99]);
        measureK = new Extension(strs[110]);
        measureL = new Extension(strs[43]);
        measureM = new Extension(strs[74]);
        measureN = new Extension(strs[21]);
        measureO = new Extension(strs[82]);
        measureP = new Extension(strs[64]);
        measureQ = new Extension(strs[60]);
        measureR = new Extension(strs[104]);
        measureS = new Extension(strs[42]);
        measureT = new Extension(strs[122]);
        measureU = new Extension(strs[106]);
        measureV = new Extension(strs[40]);
        measureW = new Extension(strs[34]);
        measureX = new Extension(strs[115]);
        measureY = new Extension(strs[65]);
        measureZ = new Extension(strs[37]);
        measureAa = new Extension(strs[36]);
        measureAb = new Extension(strs[10]);
        measureAc = new Extension(strs[46]);
        measureAd = new Extension(strs[96]);
        measureAe = new Extension(strs[57]);
        measureAf = new Extension(strs[18]);
        measureAg = new Extension(strs[119]);
        measureAh = new Extension(strs[70]);
        measureAi = new Extension(strs[5]);
        measureAj = new Extension(strs[14]);
        defaultTypes = new FileHandler[]{FileHandler.DEFAULT};
    }

    /** Makes names fit for the archive files of published versions: {@link #measureV}'s file names. */
    public static final Extension sanitizer = measureV;
}
