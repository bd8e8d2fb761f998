/*
 * Persists one record table by forwarding most work to QueryExecutor with a shared table string
 * and field list. All SQL fragments, property keys and log prefixes come from encStrings, which
 * the static initializer fills once before any method can run. loadRecords and loadRecord both
 * turn rows into PropertyBag objects through mapRow. updateRecord binds a prepared UPDATE from the
 * session directly.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries {
	private static final String recordTableString;
	/**
	 * Six entries; loadRecord appends only the even-index ones (0, 2, 4) to its query.
	 */
	private static String[] recordUpdateFields;
	private static final String[] encStrings;
	
	public static void setUpTable(Session3 session, String where_clause) {
		QueryExecutor.setUpTable(session, 
				where_clause, encStrings[9], 
				recordTableString, 
				recordUpdateFields, 
				encStrings[2]);
	}
	
	public static boolean setUpTableAndVerify(Session3 session, String where_clause) {
		QueryExecutor.setUpTableColumns(session, 
				where_clause, encStrings[9], 
				recordTableString, 
				recordUpdateFields, 
				new String [] {encStrings[19]});
		return QueryExecutor.verifyTable(session, 
				where_clause, encStrings[9], 
				recordTableString, 
				recordUpdateFields, 
				encStrings[11]);
	}
	
	public static boolean insertRecord(Session3 session, String table, PropertyBag bag) {
		return QueryExecutor.insertRecord(session, table, recordTableString, recordUpdateFields, bag);
	}
	
	/**
	 * Returns null when selectRecords yields no result set; otherwise returns a list that stops at
	 * the first read error. The result set is closed in both of those cases.
	 */
	public static List<PropertyBag> loadRecords(Session3 session, String where_clause, boolean compares) {
		ResultSet rs = QueryExecutor.selectRecords(session,  
				where_clause, encStrings[9], 
				recordTableString, 
				recordUpdateFields, 
				compares, 
				encStrings[2]);
		List<PropertyBag> lpb = null;
		if (rs != null) {
			lpb = new ArrayList<PropertyBag>();
			try {
				while (rs.next()) {
					lpb.add(RecordQueries.mapRow(rs));
				}
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(encStrings[10]).append(e.getMessage()).toString());
			}
			try {
				rs.close();
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(encStrings[1]).append(e.getMessage()).toString());
			}
		}
		
		return lpb;
	}
	
	public static boolean updateRecord(Session3 session, String table, ItemEditor item) {
		// The statement must take four parameters in this order: id, name, session id, id again.
		PreparedStatement pstmt = (PreparedStatement) session.getStatement(table, StatementType.UPDATE_DE);
		if (pstmt != null) {
			try {
				int index = 1;
				pstmt.setInt(index++, item.getId());
				pstmt.setString(index++, item.getName());
				AppSession as = item.getAppSession(false);
				// Stays 0 when the item has no AppSession, so a missing session is still bound as
				// a value.
				int rid = 0;
				if (as != null) {
					rid = (int)as.getId();
				}
				pstmt.setInt(index++, rid);
				pstmt.setInt(index++, item.getId());
				pstmt.executeUpdate();
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(encStrings[6]).append(e.getMessage()).toString());
				// Any binding or execution error gives false, as does a missing statement below.
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Columns are read by position, so the query must return an int, a string and an int as
	 * columns 1 to 3. On a read error the partly filled bag is still returned; the error is only
	 * logged at debug level.
	 */
	public static PropertyBag mapRow(ResultSet rs) {
		if (rs == null) {
			return null;
		}
		PropertyBag pb = null;
		try {
			pb = new PropertyBag();
			pb.put(encStrings[2], Integer.valueOf(rs.getInt(1)));
			pb.put((Object) encStrings[0], (Object) rs.getString(2));
			pb.put(encStrings[7], Integer.valueOf(rs.getInt(3)));
		}
		catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return pb;
	}
	
	public static PropertyBag loadRecord(Session3 session, String table, int id) {
		Statement stmt = session.getStatement(table, StatementType.SIMPLE);
		String selectSQL = encStrings[12];
		// With six fields, length / 2 is 3: entry 0 is added bare, then entries 2 and 4 each
		// follow the encStrings[13] separator.
		for (int i = 0; i < recordUpdateFields.length / 2; ++i) {
			if (i == 0) {
				selectSQL += recordUpdateFields[2*i];
			} else {
				selectSQL += encStrings[13] + recordUpdateFields[2*i];
			}
		}
		// The id is concatenated into the SQL text, not bound as a parameter.
		selectSQL += encStrings[3] + id;
		ResultSet rs = null;
		try {
			// On failure rs stays null, so the method returns null below.
			rs = stmt.executeQuery(selectSQL);
		} catch (Exception e) {
			Log.logger.fatal(new StringBuilder(encStrings[5]).append(e.getMessage()).toString());
		}
		if (rs == null) {
			return null;
		}
		PropertyBag pb = null;
		try {
			pb = new PropertyBag();
			// The last row wins if several match. With no rows, the empty bag made above is
			// returned rather than null.
			while (rs.next()) {
				pb = mapRow(rs);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return pb;
	}
	
	public static boolean exportToWorkbook(Session3 session, String table, XSSFWorkbook wb) {
		return QueryExecutor.exportToWorkbook(session, 
				table, encStrings[4], 
				encStrings[15], 
				recordUpdateFields, wb);
	}
	
	static {
		// Decodes the packed string table: two packed sources, each split into length-prefixed parts
		String[] s_sa = new String[20];
		int sa_pos = 0;
		String s = "\025\0334\002\0328\0337\011\037n6\030\0266\024\025:b\023\037y\025\025yy\011\036*]P\002\022\036\036[<\013(=:\177\017\03748\002\177u\024\010=\024PM^>(\034G\031~6FZ\014\022\016<\012/hs\030\025+\003\003\0308\0337\011\037n6\027\0258\003Pn~\036Z+\002\023ud\037@y\0328\0337\011\037n6\016\012=\006\004\1776\017\022<G\002\177u\024\010=]P\012\010\037*\024\031ux$\023=\014\022\016<\012/hs\030\025+\003\003\006\013\017;\013\031y\0318\0337\011\037n6\011\0378\003Pn~\036Z+\002\023ud\037\011cG\012\010\037*\024\031ux$\023=\007(?\025\"3N6\002WZ\014-;\013$8[DSHlRY\007)\037:\010\002~e";
		int len = s.length();
		// Length of the first part. After each part, the next character gives the following part's
		// length.
		int r = '\004';
		int key = 92;
		boolean secondPart = false;
		int i = -1;
		while (true) {
			i++;
			// The increment skips the length character. For example, with r = 4 the first part
			// spans characters 0 to 3, and character 4 holds the next length.
			char[] arrayOfChar = s.substring(i, i + r).toCharArray();
			int j = 0;
			do {
				// Each character is XORed with the key and with one of seven values chosen by its
				// position in the part.
				arrayOfChar[j] = ((char)(arrayOfChar[j] ^ (key ^ 
						(j % 7 == 0 ? 39 : j % 7 == 1 ? 38 : j % 7 == 2 ? 5 : j % 7 == 3 ? 
						59 : j % 7 == 4 ? 44 : j % 7 == 5 ? 70 : 74))));
				j++;
			} while (j < arrayOfChar.length);
			// Parts from both sources share one running index, and s_sa has room for 20 of them.
			s_sa[(sa_pos++)] = new String(arrayOfChar).intern();
			// When the first source runs out, the second source is decoded with key 13 and a first
			// length of 3. After the second runs out, the loop ends.
			if ((i += r) < len) {
				r = s.charAt(i);
			} else if (!secondPart) {
				s = "ce\\\004DJeS\003ce\\\012YN{EH$)uBl";
				len = s.length();
				r = '\003';
				i = -1;
				key = 13;
				secondPart = true;
			} else {
				break;
			}
		}
		encStrings = s_sa;
		// These picks depend on encStrings already being assigned on the line above.
		recordTableString = encStrings[8];
		recordUpdateFields = new String[] { encStrings[2], encStrings[16], encStrings[17], encStrings[14], encStrings[7], encStrings[18] };
	}

}
