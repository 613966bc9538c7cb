/*
 * Converts between text, Java values and JDBC parameters. The get helpers parse text into Date,
 * Time, Timestamp, Boolean and number values and call one another: getDateOfUtil and getDateOfSql
 * go through getDate, which may go through getTimeStamp. cnv picks the parser for a SQLDataType.
 * setBinds binds a BindObject's already converted value to a PreparedStatement, while
 * setBindString copies one ResultSet column straight into the same parameter index of another
 * statement, choosing the setter by type and by target database. Every method is static and every
 * field is a static final constant, so no state is shared between calls.
 */
package hiro.yoshioka.util;

import hiro.yoshioka.sdh.BindObject;
import hiro.yoshioka.sdh.DatabaseType;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SQLUtil {
	
	private static final Log fLogger = LogFactory.getLog(SQLUtil.class);
	public static final String VARCHAR_4000 = "VARCHAR(4000)";
	public static final String VARCHAR2_4000 = "VARCHAR2(4000)";
	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	
	public static final Object BIGINT_TO_NUMBER = "NUMBER(19)";
	
	/**
	 * Four, two and two digits, with any single character between the groups, so Y/M/D and Y.M.D
	 * both match.
	 */
	public static final Pattern FORMAT_DATE = Pattern.compile("(\\d\\d\\d\\d).(\\d\\d).(\\d\\d)");
	/**
	 * The date part is as in FORMAT_DATE. It may be followed by one or more spaces and h:m:s with
	 * one- or two-digit fields (groups 6 to 8 inside group 5), an optional dot and fraction digits
	 * (group 10), and an optional trailing space, capitals and one digit that getTimeStamp matches
	 * but ignores.
	 */
	public static final Pattern FORMAT_TIMESTAMP = Pattern.compile("(\\d\\d\\d\\d).(\\d\\d).(\\d\\d)( +((\\d?\\d):(\\d?\\d):(\\d?\\d))([.](\\d+))?)?( [A-Z]+[0-9])?");
	/**
	 * Hours, minutes and seconds of one or two digits each, such as 7:05:3.
	 */
	public static final Pattern FORMAT_TIME = Pattern.compile("(\\d?\\d):(\\d?\\d):(\\d?\\d)");
	
	/**
	 * Text in h:m:s form goes to Time.valueOf, SYSDATE or NOW in any case gives the current time,
	 * and anything else gives null. The value must not be null, since the matcher needs it.
	 */
	public static Time getTime(String value) {
		Matcher m = FORMAT_TIME.matcher(value);
		if (m.matches()) {
			return Time.valueOf(value);
		}
		if ("SYSDATE".equalsIgnoreCase(value) || ("NOW".equalsIgnoreCase(value))) {
			return new Time(System.currentTimeMillis());
		}
		return null;
	}
	
	/**
	 * Only the first character counts: 0, f, F, the × sign or a minus sign give FALSE and any
	 * other gives TRUE, so "false" and "-1" are FALSE while "no" is TRUE. Null or empty text gives
	 * null.
	 */
	public static Boolean getBoolean(String value) {
		if (StringUtil.isEmpty(value)) {
			return null;
		}
		char c = value.charAt(0);
		if ((c == '0') || (c == 'f') || (c == 'F') || (c == '×') || (c == '-')) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Reads parameter idx of a called statement as text whose form depends on type. Decimals use
	 * toPlainString, so a value such as 1E+3 comes back as 1000, and SQL NULL gives an empty
	 * string. Dates give yyyy-mm-dd, timestamps add HH:MM:SS without fractional seconds, both in
	 * the default time zone, and NULL gives null. Other types use getString.
	 */
	public static String getStringUsingType(CallableStatement st, int idx, SQLDataType type) throws SQLException {
		switch (type) {
			case NUMERIC:
			case DECIMAL:
			{
				BigDecimal decimal = st.getBigDecimal(idx);
				if (decimal == null) {
					return "";
				}
				return decimal.toPlainString();
			}
			case DATE: {
				Timestamp tt = st.getTimestamp(idx);
				if (tt == null) {
					return null;
				}
				return String.format("%tF", new java.util.Date(tt.getTime()));
			}
			case TIMESTAMP: {
				Timestamp t = st.getTimestamp(idx);
				if (t == null) {
					return null;
				}
				java.util.Date dd = new java.util.Date(t.getTime());
				// %<tT reuses the previous argument, so the date and the time come from the same
				// instant.
				return String.format("%tF %<tT", dd);
			}
			default :
				return st.getString(idx);
		}
	}
	
	/**
	 * Empty text, or an object that is neither String nor Number, gives null. Text must be a
	 * decimal integer or NumberFormatException is thrown; a Number is cut by intValue, so 3.9
	 * gives 3.
	 */
	public static Integer getInteger(Object value) {
		if (fLogger.isTraceEnabled()) fLogger.trace("value[" + value + "]");
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			String vstr = (String)value;
			if (vstr.length() == 0) {
				return null;
			}
			return new Integer(vstr);
		}
		if (value instanceof Number) {
			Number num = (Number)value;
			return num.intValue();
		}
		return null;
	}
	
	/**
	 * Same rules as getInteger, for short: text beyond the short range, such as 70000, throws
	 * NumberFormatException, while a Number with that value wraps through shortValue to 4464.
	 */
	public static Short getShort(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			String vstr = (String)value;
			if (vstr.length() == 0) {
				return null;
			}
			return new Short(vstr);
		}
		if (value instanceof Number) {
			Number num = (Number)value;
			return num.shortValue();
		}
		return null;
	}
	
	/**
	 * Empty text gives null. The value must not be null, and text that is not a decimal number
	 * throws NumberFormatException.
	 */
	public static BigDecimal getBigDecimal(String value) {
		if (fLogger.isTraceEnabled()) fLogger.trace("value[" + value + "]");
		if (value.length() == 0) {
			return null;
		}
		return new BigDecimal(value);
	}
	
	public static java.util.Date getDateOfUtil(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof String) {
			String os = (String)o;
			// Text in no recognised date form gives null, as getDateOfSql does.
			java.sql.Date d = getDate(os);
			return d == null ? null : new java.util.Date(d.getTime());
		}
		if (o instanceof Long) {
			Long l = (Long)o;
			// A Long of zero is taken as no date.
			if (l == 0) {
				return null;
			}
			return new java.util.Date(l);
		}
		if (o instanceof java.util.Date) {
			return (java.util.Date)o;
		}
		return null;
	}
	
	/**
	 * Same rules as getDateOfUtil but returning java.sql.Date: text goes through getDate, a Long
	 * of 0 gives null, and any java.util.Date, Timestamp included, keeps its millisecond value.
	 */
	public static java.sql.Date getDateOfSql(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			String os = (String)value;
			return getDate(os);
		}
		if (value instanceof Long) {
			Long l = (Long)value;
			if (l == 0) {
				return null;
			}
			return new java.sql.Date(l);
		}
		if (value instanceof java.util.Date) {
			return new java.sql.Date(((java.util.Date)value).getTime());
		}
		return null;
	}
	
	/**
	 * Parses with the time of day stripped, so the value must not be null.
	 */
	public static java.sql.Date getDate(String value) {
		return SQLUtil.getDate(value, true);
	}
	
	/**
	 * When ignoreHHMMSS is true, input in an unrecognised form returns null. When it is false,
	 * parsing goes through getTimeStamp and the time of day is kept in the millisecond value;
	 * empty text then gives null.
	 */
	public static java.sql.Date getDate(String value, boolean ignoreHHMMSS) {
		if (fLogger.isTraceEnabled()) fLogger.trace("value[" + value + "]");
		if (ignoreHHMMSS) {
			// Removes any h:m:s together with its surrounding whitespace, so "Y/M/D 10:20:30"
			// leaves "Y/M/D", and text made only of a time becomes empty and gives null.
			value = value.replaceAll("\\s*\\d+:\\d+:\\d+\\s*", "");
			if (value.length() == 0) {
				if (fLogger.isTraceEnabled()) fLogger.trace("value length=0 and return null..");
				return null;
			}
			if (value.equalsIgnoreCase("SYSDATE") || "NOW".equalsIgnoreCase(value)) {
				if (fLogger.isTraceEnabled()) fLogger.trace("value is SYSDATE and return currentTimeStamp");
				return new java.sql.Date(System.currentTimeMillis());
			}
			// [ -/] is the character range from space to slash, so separators such as -, . and /
			// all count. Two numbers are taken as month and day of the current year, so "3/14"
			// becomes current-year-3-14.
			if (value.matches("\\d+[ -/]+\\d+")) {
				int year = GregorianCalendar.getInstance().get(Calendar.YEAR);
				String dateVal = value.replaceAll("(\\d+)[ -/]+(\\d+)", year + "-$1-$2");
				if (fLogger.isTraceEnabled()) fLogger.trace(dateVal);
				return java.sql.Date.valueOf(dateVal);
			}
			// Three numbers are joined with hyphens in the order given, so the first must be the
			// four-digit year. java.sql.Date.valueOf throws IllegalArgumentException for text it
			// cannot read as yyyy-[m]m-[d]d, so a day-first order fails.
			if (value.matches("\\d+[ -/]+\\d+[ -/]+\\d+")) {
				String dateVal = value.replaceAll("(\\d+)[ -/]+(\\d+)[ -/]+(\\d+)", "$1-$2-$3");
				if (fLogger.isTraceEnabled()) fLogger.trace(dateVal);
				return java.sql.Date.valueOf(dateVal);
			}
			// Eight digits run together are split 4-2-2 into year, month and day.
			if (value.matches("(\\d{4})(\\d{2})(\\d{2})")) {
				String dateVal = value.replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
				if (fLogger.isTraceEnabled()) fLogger.trace(dateVal);
				return java.sql.Date.valueOf(dateVal);
			}
			if (fLogger.isWarnEnabled()) fLogger.warn("no matches Date format[" + value + "]");
			
			return null;
		} else {
			// Null or empty text gives null here rather than an exception, since getTimeStamp
			// checks for both.
			Timestamp ts = getTimeStamp(value);
			return ts == null ? null : new java.sql.Date(ts.getTime());
		}
	}
	
	/**
	 * Builds a timestamp from fields that start at today's date and midnight and are overwritten
	 * by whichever form matches first. Two numbers set month and day; eight digits set year, month
	 * and day; FORMAT_TIMESTAMP sets the date and optionally the time and fraction; FORMAT_TIME
	 * sets only the time. Text matching none of them gives today at 00:00:00 rather than null.
	 */
	public static Timestamp getTimeStamp(String target) {
		if (target == null || target.length() == 0) {
			return null;
		}
		if ("SYSDATE".equalsIgnoreCase(target) || "NOW".equalsIgnoreCase(target)) {
			return new Timestamp(System.currentTimeMillis());
		}
		
		Calendar cal = GregorianCalendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int hour = 0;
		int min = 0;
		int sec = 0;
		String nano = "0";
		
		// Unlike getDate, this branch reads only month and day and keeps the current year from the
		// calendar.
		if (target.matches("\\d+[ -/]+\\d+")) {
			String[] v = target.split("[ -/]+");
			month = Integer.parseInt(v[0]);
			day = Integer.parseInt(v[1]);
		} else if (target.matches("(\\d{4})(\\d{2})(\\d{2})")) {
			year = Integer.parseInt(target.substring(0, 4));
			month = Integer.parseInt(target.substring(4,6));
			day = Integer.parseInt(target.substring(6,8));
		} else {
			Matcher m = FORMAT_TIMESTAMP.matcher(target);
			if (m.matches()) {
				year = Integer.parseInt(m.group(1));
				month = Integer.parseInt(m.group(2));
				day = Integer.parseInt(m.group(3));
				// Group 5 is the whole h:m:s part; without it the time stays at midnight.
				if (m.group(5) != null) {
					hour = Integer.parseInt(m.group(6));
					min = Integer.parseInt(m.group(7));
					sec = Integer.parseInt(m.group(8));
				}
				// Group 10 holds the fraction digits only, without the dot, and they are placed
				// after the dot as written.
				if (m.group(10) != null) {
					nano = m.group(10);
				}
			} else {
				m = FORMAT_TIME.matcher(target);
				if (m.matches()) {
					hour = Integer.parseInt(m.group(1));
					min = Integer.parseInt(m.group(2));
					sec = Integer.parseInt(m.group(3));
				}
			}
		}
		// Fields are zero-padded to the yyyy-mm-dd hh:mm:ss.f form that Timestamp.valueOf reads,
		// so 7:8:9 becomes 07:08:09, and the fraction is left-aligned in nine places. An
		// out-of-range field such as month 13 makes valueOf throw IllegalArgumentException.
		String s = String.format("%d-%02d-%02d %02d:%02d:%02d.%-9s", year, month, day, hour, min, sec, nano);
		return Timestamp.valueOf(s);
	}
	
	/**
	 * A null target binds SQL NULL with the JDBC type code from o.type. Otherwise the target must
	 * already have the Java class the case casts to, such as Short for SMALLINT and BigDecimal for
	 * BIGINT and the floating types, or a ClassCastException is thrown. Types without a case are
	 * bound as strings.
	 */
	public static void setBinds(PreparedStatement st, int idx, BindObject o) throws SQLException {
		if (o.target == null) {
			if (fLogger.isTraceEnabled()) fLogger.info(idx + " : setNull[" + o + "]");
			st.setNull(idx, o.type.getType());
			return;
		}
		switch (o.type) {
			case SMALLINT:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setShort[" + o + "]");
				st.setShort(idx, ((Short)o.target).shortValue());
				break;
			case INTEGER:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setInt[" + o + "]");
				st.setInt(idx, ((Integer)o.target).intValue());
				break;
			case BIGINT:
			case FLOAT:
			case REAL:
			case DOUBLE:
			case NUMERIC:
			case DECIMAL:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setBigDecimal[" + o + "]");
				st.setBigDecimal(idx, (BigDecimal)o.target);
				break;
			case CHAR:
			case VARCHAR:
			case LONGVARCHAR:
			case NCHAR:
			case NVARCHAR:
			case LONGNVARCHAR:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setString[" + o + "]");
				st.setString(idx, (String)o.target);
				break;
			case DATE: 
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setDate[" + o + "]");
				st.setDate(idx, (java.sql.Date)o.target);
				break;
			case TIME:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setTime[" + o + "]");
				st.setTime(idx, (Time)o.target);
				break;
			case TIMESTAMP:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setTimeStamp[" + o + "]");
				st.setTimestamp(idx, (Timestamp)o.target);
				break;
			case BIT:
			case BOOLEAN:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setBoolean[" + o + "]");
				st.setBoolean(idx, (Boolean)o.target);
				break;
			default:
				if (fLogger.isTraceEnabled()) fLogger.trace(idx + " : setString[" + o + "]");
				st.setString(idx, (String)o.target);
				break;
		}
	}
	
	/**
	 * Turns text into a Java value for the type using the parsers above. INTEGER and the other
	 * numeric cases give BigDecimal, the four character types pass the text through, and every
	 * type without a case gives null.
	 */
	public static Object cnv(String input, SQLDataType dataType) {
		switch (dataType) {
			case INTEGER:
			case FLOAT:
			case NUMERIC:
			case DECIMAL:
				return SQLUtil.getBigDecimal(input);
			case CHAR:
			case VARCHAR:
			case NCHAR:
			case NVARCHAR:
				return input;
			case DATE:
				return SQLUtil.getDate(input);
			case TIME:
				return SQLUtil.getTime(input);
			case TIMESTAMP:
				return SQLUtil.getTimeStamp(input);
			default :
				return null;
		}
	}
	
	/**
	 * Copies column idx of the current row of all_rs into parameter idx of st, so both must list
	 * their columns in the same order. Most types pass the value through with the matching setter.
	 * The binary, boolean and BINARY_FLOAT/BINARY_DOUBLE cases read getObject first so that a SQL
	 * NULL is bound with setNull.
	 */
	public static void setBindString(DatabaseType mappingFrom, DatabaseType mappingTo, PreparedStatement st, int idx, ResultSet all_rs, SQLDataType dataType) throws SQLException {
		Object o = null;
		switch (dataType) {
			case TINYINT:
			case SMALLINT:
			case INTEGER:
			case BIGINT:
			case NUMERIC:
			case DECIMAL:
				st.setObject(idx, all_rs.getObject(idx), dataType.getType());
				break;
			case FLOAT:
			case REAL:
			case DOUBLE:
				st.setObject(idx, all_rs.getObject(idx), dataType.getType());
				break;
			case CHAR:
			case VARCHAR:
			case LONGVARCHAR:
			case NCHAR:
			case NVARCHAR:
			case LONGNVARCHAR:
				st.setString(idx, all_rs.getString(idx));
				break;
			case CLOB :
			case NCLOB:
				Clob clob = all_rs.getClob(idx);
				if (clob == null) {
					// A null CLOB is bound as a VARCHAR NULL.
					st.setNull(idx, Types.VARCHAR);
				} else {
					// Reads the whole CLOB into memory in blocks of 1024 characters and binds it
					// as a string. If the read fails, nothing is bound and SQLException is thrown.
					java.nio.CharBuffer buf = java.nio.CharBuffer.allocate(1024);

					java.io.StringWriter out = new java.io.StringWriter();

					int n = 0;
					try (java.io.Reader reader = clob.getCharacterStream()) {
						while ((n = reader.read(buf)) >=0){
							out.write(buf.array(), 0, n);
							buf.clear();

						}
					} catch (java.io.IOException e){
						throw new SQLException(e);
					}

					st.setString(idx, out.toString());
				}
				break;
			case DATE : 
				st.setDate(idx, all_rs.getDate(idx));
				break;
			case TIME : 
				st.setTime(idx, all_rs.getTime(idx));
				break;
			case TIMESTAMP : 
				st.setTimestamp(idx, all_rs.getTimestamp(idx));
				break;
			case BINARY:
			case BLOB:
				o = all_rs.getObject(idx);
				if (o == null) {
					st.setNull(idx, Types.VARBINARY);
				} else {
					st.setBytes(idx, all_rs.getBytes(idx));
				}
				break;
			case VARBINARY:
			case LONGVARBINARY:
				o = all_rs.getObject(idx);
				if (o == null) {
					st.setNull(idx, Types.VARBINARY);
					return;
				}
				// Oracle, SQL Server and SQLite get the whole value as a byte array; any other
				// target gets the column's binary stream.
				switch (mappingTo) {
					case ORACLE:
					case MS_SQLSERVER:
					case SQLITE:
						st.setBytes(idx, all_rs.getBytes(idx));
						return;
					default:
						st.setBinaryStream(idx, all_rs.getBinaryStream(idx));
						return;
				}
			case BIT:
			case BOOLEAN:
				o = all_rs.getObject(idx);
				if (o == null) {
					st.setNull(idx, dataType.getType());
				} else {
					st.setBoolean(idx, all_rs.getBoolean(idx));
				}
				break;
			case OTHER:
			case JAVA_OBJECT:
			case DISTINCT:
			case ARRAY:
			case REF:
			case DATALINK:
			case ROWID:
			case SQLXML:
			case NULL:
				st.setObject(idx, all_rs.getObject(idx), dataType.getType());
				break;
			case STRUCT:
				st.setString(idx, all_rs.getString(idx));
				break;
			// BINARY_FLOAT and BINARY_DOUBLE are bound through the standard FLOAT and DOUBLE
			// codes.
			case BINARY_FLOAT:
				o = all_rs.getObject(idx);
				if (o == null) {
					st.setNull(idx, Types.FLOAT);
					return;
				}
				st.setObject(idx, o, Types.FLOAT);
				break;
			case BINARY_DOUBLE:
				o = all_rs.getObject(idx);
				if (o == null) {
					st.setNull(idx, Types.DOUBLE);
					return;
				}
				st.setObject(idx, o, Types.DOUBLE);
				break;
			// An unhandled type is only reported on standard error, and parameter idx is left
			// unbound.
			default :
				System.err.println("not seted[" + dataType + "]");
				break;
		}
	}
	
	
	/**
	 * Gives the driver's maximum column name length, or 30 when there is no connection, no
	 * metadata, or the lookup throws. A driver result of 0, which JDBC uses when there is no limit
	 * or the limit is unknown, is returned as is.
	 */
	public static int getMaxColumnNameBytes(Connection connection) {
		try {
			if (connection == null) {
				return 30;
			}
			DatabaseMetaData meta = connection.getMetaData();
			if (meta == null) {
				return 30;
			}
			return meta.getMaxColumnNameLength();
		} catch(SQLException e) {
			if (fLogger.isTraceEnabled()) {
				fLogger.trace("", e);
			}
		}
		return 30;
	}
	
	// Read-only Clob backed by a String; the write and search operations do nothing.
	static class MyClob implements Clob {
		String clobString;
		
		public MyClob(String clobString) {
			this.clobString = clobString;
		}
		
		@Override
		public void truncate(long len) throws SQLException {
			
		}
		
		@Override
		public int setString(long pos, String str, int offset, int len) throws SQLException {
			return 0;
		}
		
		@Override
		public int setString(long pos, String str) throws SQLException {
			return 0;
		}
		
		@Override
		public Writer setCharacterStream(long pos) throws SQLException {
			return null;
		}
		
		@Override
		public OutputStream setAsciiStream(long pos) throws SQLException {
			return null;
		}
		
		@Override
		public long position(Clob searchstr, long start) throws SQLException {
			return 0;
		}
		
		@Override
		public long position(String searchstr, long start) throws SQLException {
			return 0;
		}
		
		@Override
		public long length() throws SQLException {
			return clobString.length();
		}
		
		/**
		 * For "abcdef", pos 2 and length 3 give "bcd"; a range past the end throws
		 * StringIndexOutOfBoundsException rather than SQLException.
		 */
		@Override
		public String getSubString(long pos, int length) throws SQLException {
			// Clob positions count from 1.
			return clobString.substring((int)pos - 1, (int)(pos - 1 + length));
		}
		
		@Override
		public Reader getCharacterStream(long pos, long length) throws SQLException {
			return new StringReader(getSubString(pos, (int)length));
		}
		
		@Override
		public Reader getCharacterStream() throws SQLException {
			return new StringReader(clobString);
		}
		
		@Override
		public InputStream getAsciiStream() throws SQLException {
			return null;
		}
		
		@Override
		public void free() throws SQLException {
		}
	}
	
	/**
	 * Wraps a String in a MyClob; null gives null, and any non-String throws ClassCastException.
	 */
	public static Clob getClobOfSql(Object o) {
		if (o == null) {
			return null;
		}
		return new MyClob((String)o);
	}
}
