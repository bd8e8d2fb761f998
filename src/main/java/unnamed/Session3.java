package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session with the record database (PostgreSQL): its connections by name (a name not set up uses the
 * default one) and the prepared statements set up for its tables. The database is given by the
 * "records.url", "records.user" and "records.password" defaults, a server of this machine by default.
 */
public class Session3 implements AutoCloseable {

	/** The database of the records when no default names one: PostgreSQL on this machine. */
	public static final String DEFAULT_URL = "jdbc:postgresql://localhost:5432/mysurvey";

	private final Connection connection;
	/** The connections, by name; a name not set up gives the default connection. */
	public final Map<String, Connection> connections = new ConcurrentHashMap<>() {
		private static final long serialVersionUID = 1L;

		@Override
		public Connection get(Object name) {
			Connection named = super.get(name);
			return named == null ? connection : named;
		}
	};
	private final Map<String, String> prepared = new HashMap<>();

	public Session3(Connection connection) {
		this.connection = connection;
	}

	/** A session with the database the defaults name. */
	public static Session3 open() throws SQLException {
		return new Session3(DriverManager.getConnection(setting("records.url", DEFAULT_URL),
				setting("records.user", "mysurvey"), setting("records.password", "mysurvey")));
	}

	private static String setting(String key, String fallback) {
		Object value = ((ConfigValue) Defaults.getInstance().get(key)).getValue();
		return value == null ? fallback : value.toString();
	}

	/** The connection under the name; the default one for a name not set up. */
	public Connection getConnection(String name) {
		return name == null ? connection : connections.get(name);
	}

	/** Keeps the SQL of the table's statement of the type, for {@link #getStatement}. */
	void prepare(String table, StatementType type, String sql) {
		prepared.put(table + '/' + type, sql);
	}

	/** A statement of the table's connection: the prepared one set up for the type, else a plain one; null on failure. */
	public Statement getStatement(String table, StatementType type) {
		try {
			String sql = prepared.get(table + '/' + type);
			return sql == null ? getConnection(table).createStatement() : getConnection(table).prepareStatement(sql);
		} catch (SQLException e) {
			Log.logger.error("Cannot make a statement for " + table + ": " + e.getMessage());
			return null;
		}
	}

	// opaque marker of the record writers: the value under which they take their real path is none
	public static String marker() {
		return null;
	}

	public static void mark(String note) {
		Logger2.log(note);
	}

	@Override
	public void close() throws SQLException {
		connection.close();
	}
}
