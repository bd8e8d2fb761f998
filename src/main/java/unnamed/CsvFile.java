package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CSV file: its header and rows as read (fields separated by ';', or by ',' when the header has no
 * ';'; a field in double quotes may hold separators), and the writing of items as ';' rows.
 */
public class CsvFile {

    // Opaque guard values read by ExportUtils: a non-zero flag and a zero state are the ones under
    // which its loops and conversions take their real path (formatPoint bumps the state only when a
    // Logger2 is active, which it is not).
    private static int flag = 1;
    private static int state;

    public static int getFlag() {
        return flag;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }

    private final List<String> headers;
    private final String[][] rows;

    private CsvFile(List<String> headers, String[][] rows) {
        this.headers = headers;
        this.rows = rows;
    }

    /** The file read; an empty file gives no header and no rows. */
    public static CsvFile read(Path path) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return new CsvFile(new ArrayList<>(), new String[0][]);
        }
        char separator = lines.get(0).indexOf(';') >= 0 ? ';' : ',';
        List<String> headers = Arrays.asList(split(lines.get(0), separator));
        String[][] rows = new String[lines.size() - 1][];
        for (int i = 1; i < lines.size(); i++) {
            rows[i - 1] = split(lines.get(i), separator);
        }
        return new CsvFile(headers, rows);
    }

    private static String[] split(String line, char separator) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == separator && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    public List<String> getHeaders() {
        return headers;
    }

    /** The rows below the header. */
    public String[][] getRows() {
        return rows;
    }

    /**
     * Writes the items as ';' rows below a header of the first item's labels (the program's own keys left
     * out); the console hears how it went. False when the file cannot be written.
     */
    public static boolean save(Path path, List<? extends AbstractNode> content, PanelView console) {
        Map<OptionKey, String> labels = content.isEmpty() ? new LinkedHashMap<>()
                : new LinkedHashMap<>(content.get(0).getAttributeLabels());
        CsvExport.removeInternalKeys(labels);
        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            writer.write(CsvExport.joinLine(labels.values()));
            for (AbstractNode node : content) {
                CsvExport.write(writer, labels, node.getAttributeValues());
            }
        } catch (IOException e) {
            console.addItem("Cannot write " + path + ": " + e.getMessage());
            console.setResult(false);
            return false;
        }
        console.addItem(content.size() + " rows written to " + path);
        console.setResult(true);
        return true;
    }
}
