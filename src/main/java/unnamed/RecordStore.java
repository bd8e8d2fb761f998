package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore {

    private static final String keyName;
    private static final String sqlSeparator;
    private static String[] columnNames;
    private static final String[] stringTable;

    static {
        String[] strings = new String[36];
        int count = 0;
        // Two encoded blocks of length-prefixed segments, each block XOR-decoded with its own key
        String data = ",M\034j\007=]\007}`t\031\002g\030";
        int len = data.length();
        char segmentLength = '\u0004';
        int key = 76;
        int pos = -1;
        boolean secondBlock = false;

        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();

            if ((pos += segmentLength) < len) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "$@\036txc\034Z3y\002\031\002^!\006\024n>ZQV\002^!\010\021`8RWM<\013\004&D\024c\013$@\036txc\034Z2~\036\004\025t%S\004\034`!R\004\034`!R\004\002`8_\011\000d*RBG \021d\010\021`8RWM<\013\007;O\030rwg\034\007\004d>DYM \006\002t.[YA\0361`\"Y_Vn\027y)TEV+Ru$R\020Q:\023u)ZUL:H!$1`\"Y_Vn\027y)TEV+Ru$R\020R<\027q-EUFn\007q(VDGtR#6D\000rdgn4S\003z\020P+\021n>SC\002\031:D\036r\020E;\033el~~\002f\007\021s)VDG*\006\024n>ZQV\013\026d?TBK>\006h#Y\007\021s)VDG*\004&D\024c\004\031h\"S#6D\000rdgn4S\003z\020P+\021n>SC\002\031:D\036r\020E;\033el~~\002f\005\036`.R\\\011&H\001rcv\017?Q\013$@\036txc\034Z2~\036\004\031h\"S\013\026d?TBK>\006h#Y\006\002t.[YA\004\002`8_";
            len = data.length();
            segmentLength = '\f';
            key = 117;
            pos = -1;
        }

        stringTable = strings;
        keyName = stringTable[0];
        sqlSeparator = stringTable[2];
        columnNames = new String[]{
                stringTable[0], stringTable[26], stringTable[32], stringTable[9], stringTable[14], stringTable[8], stringTable[12], stringTable[3], stringTable[33], stringTable[8], stringTable[1], stringTable[16], stringTable[22], stringTable[30], stringTable[23], stringTable[31], stringTable[7], stringTable[8], stringTable[13], stringTable[8]
        };
    }

    public static boolean clearRecords(Session3 source, String tableName) {
        QueryExecutor.clearRecords(source, tableName, stringTable[34], sqlSeparator, columnNames, new String[]{keyName});

        QueryExecutor.clearRecordsBy(source, tableName, stringTable[34], sqlSeparator, columnNames, stringTable[7]);

        return QueryExecutor.clearRecordsBy(source, tableName, stringTable[34], sqlSeparator, columnNames, stringTable[13]);
    }

    public static void deleteRecords(Session3 source, String tableName) {
        QueryExecutor.deleteRecords(source, tableName, stringTable[34], sqlSeparator, columnNames, keyName);
    }

    public static int executeSingle(Session3 source, String sql, Document2 record) {
        List<Document2> records = CollectionUtils.listOf(new Document2[]{record});
        return executePreparedUpdate(source, sql, records);
    }

    @Deprecated
    public static int executeStatement(Session3 source, String sql, List<Document2> records) {
        if (CollectionUtils.isEmpty(records)) {
            return 0;
        }
        StringBuilder query = new StringBuilder(stringTable[21]);

        boolean firstPass = true;
        for (Document2 document :
                records) {
            String valuesClause = "?";
            if (firstPass) {
                firstPass = false;
                query.append(valuesClause);
            } else {
                query.append(", " + valuesClause);
            }
        }
        query.append(")");
        int count = 0;
        try (PreparedStatement statement = source.connections.get(sql).prepareStatement(query.toString())) {
            int index = 1;
            for (Document2 document : records) {
                statement.setString(index++, document.getId());
            }
            count = statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(stringTable[19] + e.getMessage());
        }

        return count;
    }

    public static int executePreparedUpdate(Session3 source, String sql, List<Document2> records) {
        if (CollectionUtils.isEmpty(records)) {
            return 0;
        }

        StringBuilder query = new StringBuilder(stringTable[28]);
        List<String> fields = new ArrayList<>(records.size());
        for (Document2 document : records) {
            if (document != null) {
                fields.add("?");
            }
        }

        query.append(String.join(stringTable[6], fields) + ")");

        String preparedQuery = query.toString();
        int count = 0;

        Connection connection = source.connections.get(sql);
        try (PreparedStatement statement = connection.prepareStatement(preparedQuery)) {
            int index = 1;
            for (int i = 0; i < records.size(); i++) {
                Document2 document = records.get(i);
                if (document == null) continue;
                statement.setString(index++, records.get(i).getId());
            }
            count = statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(stringTable[20] + e.getMessage());
        }
        return count;
    }

    public static boolean updateRecords(Session3 source, String sql, ArrayList<Document2> records, PropertyBag values) {
        boolean result;
        if (CollectionUtils.isEmpty(records)) {
            return false;
        }
        String[] colNames = new String[values.size()];
        String[] newValues = new String[values.size()];
        int i = 0;
        for (int index = 0; index < values.size(); index++) {
            String key2 = (String) values.keyAt(index);
            String value = String.valueOf(values.get(key2));
            colNames[i] = key2;
            newValues[i] = value;
            i++;
        }

        String[] fpIds = new String[records.size()];
        int j = 0;
        for (Document2 document2 :
                records) {
            fpIds[j] = "" + (document2.getId() + "");
            j++;
        }
        result = QueryExecutor.updateRecords(source, sql, stringTable[34], sqlSeparator, columnNames, colNames, newValues, keyName, fpIds);

        return result;
    }

    public static boolean updateRecordItem(Session3 source, String tableName, Document2 record, PropertyBag values) {
        ArrayList<Document2> records = new ArrayList<>();
        records.add(record);
        return updateRecords(source, tableName, records, values);
    }

    public static boolean updateRecordFromItem(Session3 source, String tableName, Document2 record) {
        return saveRecord(source, tableName, recordToFieldMap(record));
    }

    public static boolean saveRecord(Session3 source, String tableName, PropertyBag values) {
        return QueryExecutor.saveRecord(source, tableName, sqlSeparator, columnNames, keyName, values);
    }

    public static boolean saveRecordWithoutColumns(Session3 source, String tableName, PropertyBag values) {
        return QueryExecutor.writeRecord(source, tableName, sqlSeparator, columnNames, values);
    }

    public static boolean deleteItem(Session3 source, String tableName, Document2 record) {
        return QueryExecutor.deleteRecord(source, tableName, sqlSeparator, columnNames, recordToFieldMap(record));
    }

    public static ResultSet queryRecords(Session3 source, String tableName, String column, Object value, SqlType valueType, boolean caseSensitive) {
        return QueryExecutor.queryRecords(source, tableName, stringTable[34], sqlSeparator, columnNames, column, value, valueType, caseSensitive, keyName);
    }

    public static ResultSet queryRecordsByKey(Session3 source, String sql, String col, Object key, SqlType sqlType, boolean exactMatch) {
        return QueryExecutor.queryRecords(source, sql, stringTable[18], stringTable[4], columnNames, col, key, sqlType, exactMatch, stringTable[10]);
    }

    public static boolean recordExists(Session3 source, String tableName, Document2 document) {
        ResultSet record = queryRecordsByKey(source, tableName, keyName, document.getId(), SqlType.STRING, false);
        int countRec = 0;
        if (record != null) {
            try {
                while (record.next()) {
                    countRec++;
                }
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        return countRec != 0;
    }

    public static PropertyBag readRow(ResultSet resultSet) {
        return QueryExecutor.readRow(resultSet, columnNames);
    }

    public static String getFieldValue(Document2 record, String fieldName) {
        String fieldValue = null;
        Metadata recordMetadata = record.getOwner().getMetadata();
        if (fieldName.equals(stringTable[25])) {
            fieldValue = new Timestamp(record.getCreated().getTime()).toString();
        } else if (fieldName.equals(stringTable[17])) {
            fieldValue = String.valueOf(record.getVersion());
        } else if (fieldName.equals(stringTable[24])) {
            fieldValue = record.getDescription();
        } else if (fieldName.equals(stringTable[0])) {
            fieldValue = record.getId();
        } else if (fieldName.equals(stringTable[15])) {
            fieldValue = record.getCategory().toString();
        } else if (fieldName.equals(stringTable[11])) {
            fieldValue = record.getName();
        } else if (fieldName.equals(stringTable[5])) {
            fieldValue = record.getFormat().getValue();
        } else if (fieldName.equals(stringTable[35])) {
            fieldValue = String.valueOf(record.getPath());
        } else if (fieldName.equals(stringTable[27])) {
            fieldValue = record.getKind().toString();
        } else if (fieldName.equals(stringTable[29])) {
            fieldValue = recordMetadata.getLabel();
        } else {
            // unknown field names yield null
            return null;
        }

        if (fieldValue == null) {
            fieldValue = "";
        }

        return fieldValue;
    }

    public static PropertyBag recordToFieldMap(Document2 record) {
        PropertyBag recordMap = new PropertyBag();
        Metadata recordMetadata = record.getOwner().getMetadata();
        recordMap.put(keyName, record.getId());
        recordMap.put(stringTable[32], record.getKind());
        recordMap.put(stringTable[14], recordMetadata.getReference().toString());
        recordMap.put(stringTable[12], record.getName());
        recordMap.put(stringTable[33], record.getDescription());
        String marker = Session3.marker();
        recordMap.put(stringTable[1], record.getVersion());
        recordMap.put(stringTable[22],
                new Timestamp(record.getCreated().getTime()));
        String rs_format = Objects.toString(record.getFormat().getValue(), "");
        recordMap.put(stringTable[23], rs_format);
        recordMap.put(stringTable[7], record.getCategory().toString());
        recordMap.put(stringTable[13], record.getPath());
        if (Logger2.current() != null) {
            Session3.mark("");
        }
        return recordMap;
    }

    public static boolean importWorkbook(Session3 source, String tableName, XSSFWorkbook workbook) {
        return QueryExecutor.importWorkbook(source, tableName, stringTable[34], sqlSeparator, columnNames, workbook);
    }
}
