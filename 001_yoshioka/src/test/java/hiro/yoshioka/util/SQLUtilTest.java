/*
 * Checks how SQLUtil parses loose text into SQL values, then runs it against an in-memory HSQLDB.
 * There it binds typed values, copies rows column by column into a second table, reads OUT
 * parameters as strings, builds a Clob and reads the column-name limit.
 */
package hiro.yoshioka.util;

import static org.junit.Assert.*;
import hiro.yoshioka.sdh.BindObject;
import hiro.yoshioka.sdh.DatabaseType;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.*;

import org.junit.Test;

public class SQLUtilTest {
	/**
	 * T and V line up by index, and value i is bound as type i into column i+1 of table A. CLOB is
	 * 2001 characters long.
	 */
	static final SQLDataType[] T = { SQLDataType.SMALLINT, SQLDataType.INTEGER, SQLDataType.DECIMAL, SQLDataType.VARCHAR,
			SQLDataType.DATE, SQLDataType.TIME, SQLDataType.TIMESTAMP, SQLDataType.BOOLEAN, SQLDataType.CLOB };
	static final String CLOB = "x".repeat(2000) + "y";
	static final String[] V = { "7", "12", "1.50", "a'b", "2020/1/2", "3:04:05", "2020-01-02 03:04:05.5", "f", CLOB };

	@Test
	public void parsing() {
		// year and today come from the clock, because a date without a year takes the current year
		// and a lone time takes today's date.
		String year = String.format("%tY", new java.util.Date());
		String today = new Date(System.currentTimeMillis()).toString();
		// getDate drops the time part, reads slashes or eight digits and fills in a missing year.
		// It gives null for "x2020" and for a lone time.
		assertEquals(Date.valueOf("2020-01-02"), SQLUtil.getDate("2020/1/2 10:11:12"));
		assertEquals(Date.valueOf("2020-01-02"), SQLUtil.getDate("20200102"));
		assertEquals(Date.valueOf(year + "-03-15"), SQLUtil.getDate("3/15"));
		assertNull(SQLUtil.getDate("x2020"));
		assertNull(SQLUtil.getDate(" 10:11:12"));
		// With false as the second argument, the time of day is kept.
		assertEquals(Timestamp.valueOf("2020-01-02 10:11:12").getTime(), SQLUtil.getDate("2020-01-02 10:11:12", false).getTime());
		// getTimeStamp accepts a one-digit hour and a fraction and puts a lone time on today's
		// date. Text it cannot read becomes midnight today, but an empty string gives null.
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.5"), SQLUtil.getTimeStamp("2020-01-02 3:04:05.5"));
		assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), SQLUtil.getTimeStamp("20200102"));
		assertEquals(Timestamp.valueOf(year + "-03-15 00:00:00"), SQLUtil.getTimeStamp("3/15"));
		assertEquals(Timestamp.valueOf(today + " 09:05:07"), SQLUtil.getTimeStamp("9:05:07"));
		assertEquals(Timestamp.valueOf(today + " 00:00:00"), SQLUtil.getTimeStamp("what"));
		assertNull(SQLUtil.getTimeStamp(""));
		// getTime needs all three fields, so "1:2" gives null, while "now" gives some time.
		assertEquals(Time.valueOf("01:02:03"), SQLUtil.getTime("1:2:3"));
		assertNull(SQLUtil.getTime("1:2"));
		assertNotNull(SQLUtil.getTime("now"));
		// "0", "false", "F", "×" and "-1" read as false, other text such as "yes" as true, and an
		// empty string as null.
		for (String f : new String[] { "0", "false", "F", "×", "-1" })
			assertFalse(f, SQLUtil.getBoolean(f));
		assertTrue(SQLUtil.getBoolean("yes"));
		assertNull(SQLUtil.getBoolean(""));
		// getInteger truncates 3.9 to 3 and gives null for an empty string or a non-number object,
		// but throws for text that is not a number.
		assertEquals(Integer.valueOf(3), SQLUtil.getInteger(3.9));
		assertEquals(Integer.valueOf(12), SQLUtil.getInteger("12"));
		assertNull(SQLUtil.getInteger(""));
		assertNull(SQLUtil.getInteger(new Object()));
		assertThrows(NumberFormatException.class, () -> SQLUtil.getInteger("x"));
		// getShort wraps a long that is too large: 70000 - 65536 = 4464.
		assertEquals(Short.valueOf((short) 4464), SQLUtil.getShort(70000L));
		assertEquals(Short.valueOf((short) 7), SQLUtil.getShort("7"));
		assertNull(SQLUtil.getShort(""));
		assertEquals(new BigDecimal("1.50"), SQLUtil.getBigDecimal("1.50"));
		assertNull(SQLUtil.getBigDecimal(""));
		// getDateOfUtil returns a java.util.Date as the same object and reads a long as
		// milliseconds, with 0 giving null. getDateOfSql also gives null for 0L and for an int.
		java.util.Date u = new java.util.Date(5);
		assertSame(u, SQLUtil.getDateOfUtil(u));
		assertEquals(u, SQLUtil.getDateOfUtil(5L));
		assertNull(SQLUtil.getDateOfUtil(0L));
		assertEquals(Date.valueOf("2020-01-02").getTime(), SQLUtil.getDateOfUtil("2020-01-02").getTime());
		assertNull(SQLUtil.getDateOfUtil("x2020"));
		assertEquals(new Date(5), SQLUtil.getDateOfSql(u));
		assertEquals(Date.valueOf("2020-01-02"), SQLUtil.getDateOfSql("2020-01-02"));
		assertNull(SQLUtil.getDateOfSql(0L));
		assertNull(SQLUtil.getDateOfSql(1));
		// cnv maps INTEGER to BigDecimal, NCHAR to the string itself and TIME to Time, and gives
		// null for BLOB.
		assertEquals(new BigDecimal("12"), SQLUtil.cnv("12", SQLDataType.INTEGER));
		assertEquals("a", SQLUtil.cnv("a", SQLDataType.NCHAR));
		assertEquals(Time.valueOf("03:04:05"), SQLUtil.cnv("03:04:05", SQLDataType.TIME));
		assertNull(SQLUtil.cnv("a", SQLDataType.BLOB));
	}

	static String dump(Statement s, String table) throws SQLException {
		ResultSet rs = s.executeQuery("SELECT * FROM " + table + " ORDER BY I NULLS LAST");
		StringBuilder b = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= 10; i++)
				b.append(rs.getString(i)).append('|');
		return b.toString();
	}

	@Test
	public void jdbc() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:sqlutil", "SA", "");
		Statement s = c.createStatement();
		String cols = "(S SMALLINT, I INTEGER, D DECIMAL(5,2), V VARCHAR(9), DT DATE, T TIME, TS TIMESTAMP, B BOOLEAN, C CLOB, X VARBINARY(9))";
		s.execute("CREATE TABLE A" + cols);
		s.execute("CREATE TABLE B" + cols);
		// X always comes from the literal, so only the first nine columns are bound. The second
		// pass binds a row of nine nulls.
		PreparedStatement ps = c.prepareStatement("INSERT INTO A VALUES(?,?,?,?,?,?,?,?,?,X'0a0b')");
		for (String[] row : new String[][] { V, new String[9] }) {
			for (int i = 0; i < T.length; i++)
				SQLUtil.setBinds(ps, i + 1, new BindObject(row[i], T[i]));
			ps.executeUpdate();
		}
		s.execute("INSERT INTO A(I) VALUES(13)");
		String a = dump(s, "A");
		// Rows come in the order 12, 13, then the bound null row, which keeps only the literal X.
		// "2020/1/2" is stored as a DATE, "f" as FALSE and the CLOB in full.
		assertEquals("7|12|1.50|a'b|2020-01-02|3:04:05|2020-01-02 03:04:05.500000|FALSE|" + CLOB + "|0a0b|null|13|"
				+ "null|".repeat(17) + "0a0b|", a);

		ResultSet rs = s.executeQuery("SELECT * FROM A");
		ResultSetMetaData md = rs.getMetaData();
		PreparedStatement ins = c.prepareStatement("INSERT INTO B VALUES(?,?,?,?,?,?,?,?,?,?)");
		// Each column of A is copied into B through setBindString, typed by the result-set
		// metadata. The two dumps must then match, CLOB and VARBINARY included.
		while (rs.next()) {
			for (int i = 1; i <= 10; i++)
				SQLUtil.setBindString(DatabaseType.HSQL, DatabaseType.ORACLE, ins, i, rs, SQLDataType.parse(md.getColumnType(i)));
			ins.executeUpdate();
		}
		assertEquals(dump(s, "A"), dump(s, "B"));
		// a CLOB that fails while it is read binds nothing
		Reader bad = new Reader() {
			public int read(char[] b, int off, int len) throws IOException {
				throw new IOException("broken");
			}

			public void close() {
			}
		};
		// Every method of the proxy Clob returns the failing Reader, and every method of the proxy
		// ResultSet returns that Clob. Whichever accessor setBindString uses, the IOException is
		// expected to come out as an SQLException.
		Clob badClob = (Clob) Proxy.newProxyInstance(Clob.class.getClassLoader(), new Class<?>[] { Clob.class }, (px, m, args) -> bad);
		ResultSet badRs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (px, m, args) -> badClob);
		assertThrows(SQLException.class, () -> SQLUtil.setBindString(DatabaseType.HSQL, DatabaseType.ORACLE, ins, 9, badRs, SQLDataType.CLOB));

		// NN and ND are never set, so they come back as SQL NULL.
		s.execute("CREATE PROCEDURE P(OUT N DECIMAL(5,2), OUT D DATE, OUT TS TIMESTAMP, OUT V VARCHAR(9), OUT NN DECIMAL(5,2), OUT ND DATE)"
				+ " BEGIN ATOMIC SET N = 1.5; SET D = DATE '2020-01-02'; SET TS = TIMESTAMP '2020-01-02 03:04:05.6'; SET V = 'v'; END");
		CallableStatement cs = c.prepareCall("CALL P(?,?,?,?,?,?)");
		SQLDataType[] p = { SQLDataType.DECIMAL, SQLDataType.DATE, SQLDataType.TIMESTAMP, SQLDataType.VARCHAR, SQLDataType.NUMERIC, SQLDataType.DATE };
		for (int i = 0; i < p.length; i++)
			cs.registerOutParameter(i + 1, p[i].getType());
		cs.execute();
		// DECIMAL keeps two decimals and the TIMESTAMP loses its fraction. A null NUMERIC reads as
		// "", but a null DATE stays null.
		String[] exp = { "1.50", "2020-01-02", "2020-01-02 03:04:05", "v", "", null };
		for (int i = 0; i < p.length; i++)
			assertEquals(exp[i], SQLUtil.getStringUsingType(cs, i + 1, p[i]));

		// getClobOfSql wraps a string in a Clob whose getSubString counts from 1, and null gives
		// null.
		Clob clob = SQLUtil.getClobOfSql("hello");
		assertEquals("hello", clob.getSubString(1, (int) clob.length()));
		assertEquals("ell", clob.getSubString(2, 3));
		assertNull(SQLUtil.getClobOfSql(null));

		// The open HSQLDB connection reports 128, while a closed connection or null falls back to
		// 30.
		assertEquals(128, SQLUtil.getMaxColumnNameBytes(c));
		c.close();
		assertEquals(30, SQLUtil.getMaxColumnNameBytes(c));
		assertEquals(30, SQLUtil.getMaxColumnNameBytes(null));
	}
}
