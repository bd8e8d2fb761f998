package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/** The SQL types of the values records are queried by, and how a value of each is bound. */
public enum SqlType {
	STRING,
	INTEGER,
	TIMESTAMP;

	/** Binds the value to the statement's parameter. */
	void bind(PreparedStatement statement, int index, Object value) throws SQLException {
		switch (this) {
		case INTEGER -> statement.setLong(index, ((Number) value).longValue());
		case TIMESTAMP -> statement.setTimestamp(index, value instanceof Timestamp t ? t
				: new Timestamp(((java.util.Date) value).getTime()));
		default -> statement.setString(index, String.valueOf(value));
		}
	}
}
