package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The SQL of the record tables. A table's columns are given as pairs of name and SQL type
 * ({name, type, name, type, ...}); a table name is qualified by the schema when one is given. The
 * connection comes from the session, by the name the caller gives (see {@link Session3#getConnection}).
 * Values are bound by the type of their column (whole numbers, timestamps, text).
 */
public final class QueryExecutor {

	private QueryExecutor() {
	}

	/**
	 * A null or empty schema gives the bare table name; ("s", "t") gives "s.t".
	 */
	private static String qualified(String schema, String table) {
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/**
	 * Takes every even entry as a column name. For {"id", "INTEGER", "note", "TEXT"} this gives
	 * [id, note].
	 */
	private static List<String> names(String[] columns) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2)
			names.add(columns[i]);
		return names;
	}

	/**
	 * Names match in any case. An unknown name, or a trailing name with no type after it, falls
	 * back to TEXT, which bind sends as a string.
	 */
	private static String typeOf(String[] columns, String name) {
		for (int i = 0; i + 1 < columns.length; i += 2)
			if (columns[i].equalsIgnoreCase(name))
				return columns[i + 1];
		return "TEXT";
	}

	/**
	 * A trailing name with no type is left out here, though names() still takes it.
	 */
	private static String definitions(String[] columns, String separator) {
		List<String> definitions = new ArrayList<>();
		for (int i = 0; i + 1 < columns.length; i += 2)
			definitions.add(columns[i] + " " + columns[i + 1]);
		return String.join(separator, definitions);
	}

	/**
	 * For example, (3, ", ") gives "?, ?, ?", and a count of zero gives an empty string.
	 */
	private static String placeholders(int count, String separator) {
		List<String> marks = new ArrayList<>();
		for (int i = 0; i < count; i++)
			marks.add("?");
		return String.join(separator, marks);
	}

	/** Binds the value as its column's type wants it: whole numbers, timestamps or text; null stays null. */
	private static void bind(PreparedStatement statement, int index, String type, Object value) throws SQLException {
		// Types match by substring, so "INT" covers INTEGER, BIGINT and SMALLINT, and it is tested
		// before TIMESTAMP. Text for a whole-number column that doesn't parse throws
		// NumberFormatException. Text for a timestamp column must be in the JDBC form "yyyy-mm-dd
		// hh:mm:ss[.f]".
		String upper = type.toUpperCase();
		if (value == null) {
			statement.setObject(index, null);
		} else if (upper.contains("INT")) {
			statement.setLong(index, value instanceof Number n ? n.longValue() : Long.parseLong(value.toString().trim()));
		} else if (upper.contains("TIMESTAMP")) {
			statement.setTimestamp(index, value instanceof Date d ? new Timestamp(d.getTime())
					: Timestamp.valueOf(value.toString().trim()));
		} else {
			statement.setString(index, value.toString());
		}
	}

	/**
	 * A failure is logged and returned as false, never thrown; some callers ignore the result.
	 */
	private static boolean update(Connection connection, String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
			return true;
		} catch (SQLException e) {
			Log.logger.error("Cannot run " + sql + ": " + e.getMessage());
			return false;
		}
	}

	// ---- the tables of RecordQueries: connection name, schema, table, columns

	/** Creates the table when it is missing, with the key column as its primary key, and prepares the update of a record by its key. */
	public static void setUpTable(Session3 session, String name, String schema, String table, String[] fields,
			String key) {
		// The update is prepared even when the CREATE fails. Its parameters are every column in
		// field order, then the key. For fields {id, INTEGER, note, TEXT} and key id it is "UPDATE
		// t SET id = ?, note = ? WHERE id = ?".
		String target = qualified(schema, table);
		update(session.getConnection(name), "CREATE TABLE IF NOT EXISTS " + target + " (" + definitions(fields, ", ")
				+ ", PRIMARY KEY (" + key + "))");
		List<String> sets = new ArrayList<>();
		for (String column : names(fields))
			sets.add(column + " = ?");
		session.prepare(name, StatementType.UPDATE_DE,
				"UPDATE " + target + " SET " + String.join(", ", sets) + " WHERE " + key + " = ?");
	}

	/** Adds the named columns (their types from the fields) when the table lacks them. */
	public static void setUpTableColumns(Session3 session, String name, String schema, String table, String[] fields,
			String[] columns) {
		// Each column gets its own ALTER, so one failing does not stop the rest.
		for (String column : columns)
			update(session.getConnection(name), "ALTER TABLE " + qualified(schema, table) + " ADD COLUMN IF NOT EXISTS "
					+ column + " " + typeOf(fields, column));
	}

	/** Whether the table exists with the column. */
	public static boolean verifyTable(Session3 session, String name, String schema, String table, String[] fields,
			String column) {
		try (Statement statement = session.getConnection(name).createStatement()) {
			// WHERE 1 = 0 reads no rows; success only shows that the table and column resolve. Any
			// SQLException, a connection failure included, gives false.
			statement.executeQuery("SELECT " + column + " FROM " + qualified(schema, table) + " WHERE 1 = 0").close();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** Adds a record of the values (by column name). */
	public static boolean insertRecord(Session3 session, String name, String table, String[] fields,
			PropertyBag values) {
		// The table is used as given, without a schema. Every column of the fields is bound,
		// including those the values lack. Only exactly one inserted row counts as success.
		List<String> columns = names(fields);
		String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
				+ placeholders(columns.size(), ", ") + ")";
		try (PreparedStatement statement = session.getConnection(name).prepareStatement(sql)) {
			for (int i = 0; i < columns.size(); i++)
				bind(statement, i + 1, typeOf(fields, columns.get(i)), values.get(columns.get(i)));
			return statement.executeUpdate() == 1;
		} catch (SQLException | RuntimeException e) {
			Log.logger.error("Cannot insert into " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** The table's records (their columns in order), ordered by the key when asked; null on failure. */
	public static ResultSet selectRecords(Session3 session, String name, String schema, String table,
			String[] fields, boolean ordered, String key) {
		String sql = "SELECT " + String.join(", ", names(fields)) + " FROM " + qualified(schema, table)
				+ (ordered ? " ORDER BY " + key : "");
		try {
			// The statement is not closed here: closeOnCompletion closes it once the caller closes
			// the result set, so the caller must close it.
			Statement statement = session.getConnection(name).createStatement();
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			Log.logger.error("Cannot read " + table + ": " + e.getMessage());
			return null;
		}
	}

	/** Writes the table's records to a new sheet of the workbook: a header row of the column names, then a row a record. */
	public static boolean exportToWorkbook(Session3 session, String name, String table, String sheetName,
			String[] fields, XSSFWorkbook workbook) {
		// The sheet and its header are made before the query, so after a failure the workbook
		// keeps a sheet holding only the header.
		List<String> columns = names(fields);
		Sheet sheet = workbook.createSheet(sheetName);
		Row header = sheet.createRow(0);
		for (int i = 0; i < columns.size(); i++)
			header.createCell(i).setCellValue(columns.get(i));
		try (Statement statement = session.getConnection(name).createStatement();
				ResultSet rows = statement.executeQuery("SELECT " + String.join(", ", columns) + " FROM " + table)) {
			int r = 1;
			while (rows.next()) {
				Row row = sheet.createRow(r++);
				for (int i = 0; i < columns.size(); i++) {
					Object value = rows.getObject(i + 1);
					// Numbers go in as doubles, and a null value leaves no cell in that place.
					if (value instanceof Number number)
						row.createCell(i).setCellValue(number.doubleValue());
					else if (value != null)
						row.createCell(i).setCellValue(value.toString());
				}
			}
			return true;
		} catch (SQLException e) {
			Log.logger.error("Cannot export " + table + ": " + e.getMessage());
			return false;
		}
	}

	// ---- the tables of RecordStore: table (also the connection's name), schema, separator, columns

	/** Creates the table when it is missing and removes its records without a key. */
	public static void clearRecords(Session3 session, String table, String schema, String separator,
			String[] columns, String[] keys) {
		// In these tables the connection is found by the table's name, and the separator joins the
		// column definitions.
		String target = qualified(schema, table);
		update(session.getConnection(table), "CREATE TABLE IF NOT EXISTS " + target + " ("
				+ definitions(columns, separator) + ")");
		for (String key : keys)
			update(session.getConnection(table), "DELETE FROM " + target + " WHERE " + key + " IS NULL");
	}

	/** Removes the records that have no value in the column. */
	public static boolean clearRecordsBy(Session3 session, String table, String schema, String separator,
			String[] columns, String column) {
		// The CAST lets columns that are not text be compared with the empty string too.
		return update(session.getConnection(table), "DELETE FROM " + qualified(schema, table) + " WHERE " + column
				+ " IS NULL OR CAST(" + column + " AS TEXT) = ''");
	}

	/** Removes all records of the table. */
	public static void deleteRecords(Session3 session, String table, String schema, String separator,
			String[] columns, String key) {
		update(session.getConnection(table), "DELETE FROM " + qualified(schema, table));
	}

	/** Sets the named columns to the values in the records of the keys. */
	public static boolean updateRecords(Session3 session, String table, String schema, String separator,
			String[] columns, String[] names, String[] values, String key, String[] ids) {
		// Parameters are the values of the names in order, then the ids, each id bound by the
		// key's type. values needs at least names.length entries. Success does not mean any row
		// matched.
		List<String> sets = new ArrayList<>();
		for (String column : names)
			sets.add(column + " = ?");
		String sql = "UPDATE " + qualified(schema, table) + " SET " + String.join(separator, sets) + " WHERE " + key
				+ " IN (" + placeholders(ids.length, separator) + ")";
		try (PreparedStatement statement = session.getConnection(table).prepareStatement(sql)) {
			int index = 1;
			for (int i = 0; i < names.length; i++)
				bind(statement, index++, typeOf(columns, names[i]), values[i]);
			for (String id : ids)
				bind(statement, index++, typeOf(columns, key), id);
			statement.executeUpdate();
			return true;
		} catch (SQLException | RuntimeException e) {
			Log.logger.error("Cannot update " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** Writes the record of the values: the one with the same key is replaced. */
	public static boolean saveRecord(Session3 session, String table, String separator, String[] columns, String key,
			PropertyBag values) {
		Connection connection = session.getConnection(table);
		try {
			// The delete and the insert run in one transaction. If the insert fails, the rollback
			// to the savepoint puts the old record back.
			boolean autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			Savepoint savepoint = connection.setSavepoint();
			try (PreparedStatement statement = connection
					.prepareStatement("DELETE FROM " + table + " WHERE " + key + " = ?")) {
				// A key with no stored record deletes nothing, and the insert still runs.
				bind(statement, 1, typeOf(columns, key), values.get(key));
				statement.executeUpdate();
				if (writeRecord(session, table, separator, columns, values))
					return true;
				connection.rollback(savepoint);
				return false;
			} catch (SQLException e) {
				connection.rollback(savepoint);
				throw e;
			} finally {
				// Turning auto-commit back on commits the pending work; when the caller had it
				// off, the change waits for the caller's commit.
				connection.setAutoCommit(autoCommit);
			}
		} catch (SQLException e) {
			Log.logger.error("Cannot replace in " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** Adds a record of the values (the columns it has no value for are left empty). */
	public static boolean writeRecord(Session3 session, String table, String separator, String[] columns,
			PropertyBag values) {
		return writeRecord(session, table, table, separator, columns, values);
	}

	private static boolean writeRecord(Session3 session, String name, String target, String separator,
			String[] columns, PropertyBag values) {
		// Only the columns the values hold are inserted, each once; the others take the table's
		// defaults.
		List<String> names = new ArrayList<>();
		for (String column : names(columns))
			if (values.containsKey(column) && !names.contains(column))
				names.add(column);
		String sql = "INSERT INTO " + target + " (" + String.join(separator, names) + ") VALUES ("
				+ placeholders(names.size(), separator) + ")";
		try (PreparedStatement statement = session.getConnection(name).prepareStatement(sql)) {
			for (int i = 0; i < names.size(); i++)
				bind(statement, i + 1, typeOf(columns, names.get(i)), values.get(names.get(i)));
			return statement.executeUpdate() == 1;
		} catch (SQLException | RuntimeException e) {
			Log.logger.error("Cannot write to " + target + ": " + e.getMessage());
			return false;
		}
	}

	/** Removes the record of the values' key (the first column). */
	public static boolean deleteRecord(Session3 session, String table, String separator, String[] columns,
			PropertyBag values) {
		// columns[0] is the key's name and columns[1] its type, so at least two entries are
		// needed. Success means any row was removed.
		try (PreparedStatement statement = session.getConnection(table)
				.prepareStatement("DELETE FROM " + table + " WHERE " + columns[0] + " = ?")) {
			bind(statement, 1, columns[1], values.get(columns[0]));
			return statement.executeUpdate() > 0;
		} catch (SQLException e) {
			Log.logger.error("Cannot delete from " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** The records whose column holds the value (text compared in any case unless asked), ordered by the key; null on failure. */
	public static ResultSet queryRecords(Session3 session, String table, String schema, String separator,
			String[] columns, String column, Object value, SqlType type, boolean caseSensitive, String key) {
		// Only STRING values are compared through LOWER; all other types compare exactly.
		boolean anyCase = type == SqlType.STRING && !caseSensitive;
		String condition = anyCase ? "LOWER(" + column + ") = LOWER(?)" : column + " = ?";
		String sql = "SELECT " + String.join(separator, names(columns)) + " FROM " + qualified(schema, table)
				+ " WHERE " + condition + " ORDER BY " + key;
		try {
			PreparedStatement statement = session.getConnection(table).prepareStatement(sql);
			type.bind(statement, 1, value);
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			Log.logger.error("Cannot query " + table + ": " + e.getMessage());
			return null;
		}
	}

	/** The values of the result's current row, by column name. */
	public static PropertyBag readRow(ResultSet row, String[] columns) {
		PropertyBag values = new PropertyBag();
		try {
			// Keys are the result's column labels, not the given columns. If reading fails, the
			// values read so far are returned.
			ResultSetMetaData meta = row.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				values.put(meta.getColumnLabel(i), row.getObject(i));
		} catch (SQLException e) {
			Log.logger.error("Cannot read a record: " + e.getMessage());
		}
		return values;
	}

	/** Adds a record for each row of the workbook's first sheet, whose first row names the columns. */
	public static boolean importWorkbook(Session3 session, String table, String schema, String separator,
			String[] columns, XSSFWorkbook workbook) {
		Sheet sheet = workbook.getSheetAt(0);
		// The header is the first row present, and its cells must hold text.
		Row header = sheet.getRow(sheet.getFirstRowNum());
		if (header == null)
			return false;
		boolean ok = true;
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			// Missing rows are skipped, and missing or blank cells are left out so those columns
			// take their defaults.
			if (row == null)
				continue;
			PropertyBag values = new PropertyBag();
			for (Cell name : header) {
				Cell cell = row.getCell(name.getColumnIndex());
				if (cell != null && cell.getCellType() != CellType.BLANK)
					values.put(name.getStringCellValue(), cellValue(cell));
			}
			// Rows are written one at a time, so a failing row does not stop the rest; the result
			// is false if any row failed.
			ok &= writeRecord(session, table, qualified(schema, table), separator, columns, values);
		}
		return ok;
	}

	private static Object cellValue(Cell cell) {
		// A formula is read by its cached result. A whole number becomes a Long so INT columns
		// bind it (3.0 gives 3, 2.5 stays 2.5). A date-formatted number becomes a Date, which
		// binds as a timestamp.
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		if (type == CellType.NUMERIC) {
			if (DateUtil.isCellDateFormatted(cell))
				return cell.getDateCellValue();
			double number = cell.getNumericCellValue();
			return number == Math.rint(number) ? (Object) (long) number : (Object) number;
		}
		if (type == CellType.BOOLEAN)
			return cell.getBooleanCellValue();
		return cell.getStringCellValue();
	}
}
