/*
 * Checks ResultSetDataHolder after it has been filled from a live JDBC result set of an in-memory
 * HSQLDB. It covers INSERT script generation, with quoting and formatting taken from the column
 * metadata, dummy rows, type predicates, cutting values to a column's size, and Java
 * serialization. The helper query creates the table, copies every row into the holder as strings,
 * marks ID as the key and shuts the database down. Every later check therefore runs only on what
 * the holder kept. A holder built from names alone covers the case without metadata.
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.junit.Test;

public class ResultSetDataHolderTest {
	static final String LS = System.lineSeparator();

	/** A holder over table T (ID, NAME, CODE, AMT, TS, BL) of an in-memory HSQLDB, ID its primary key. */
	static ResultSetDataHolder query(String db) throws Exception {
		// Each test passes its own database name, so the two tests create T in separate in-memory
		// databases.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:" + db, "SA", "")) {
			Statement s = c.createStatement();
			s.execute("CREATE TABLE T(ID INTEGER PRIMARY KEY, NAME VARCHAR(10) NOT NULL, CODE CHAR(2), AMT DECIMAL(5,2), TS TIMESTAMP, BL BLOB(8))");
			s.execute("INSERT INTO T VALUES(1,'O''K','ab',12.5,TIMESTAMP '2020-01-02 03:04:05',NULL)");
			ResultSet r = s.executeQuery("SELECT * FROM T");
			ResultSetMetaData m = r.getMetaData();
			String[] names = new String[m.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				// JDBC numbers columns from 1, so index i reads column i + 1; row values are read
				// with the same offset.
				names[i] = m.getColumnName(i + 1);
			}
			ResultSetDataHolder h = new ResultSetDataHolder(names, m, DatabaseType.parse("org.hsqldb.jdbc.JDBCDriver"));
			while (r.next()) {
				String[] row = new String[names.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = r.getString(i + 1);
				}
				h.addRow(row);
			}
			// Position 1 is ID: holder columns count from 1 because index 0 of each row holds the
			// row label, as getRow shows with "2+" ahead of the six values.
			h.setPkPositions(new int[] { 1 });
			// The database is shut down before the holder is returned, so the holder must keep
			// everything it needs after the connection is gone.
			s.execute("SHUTDOWN");
			return h;
		}
	}

	@Test
	public void overJdbcMetaData() throws Exception {
		ResultSetDataHolder h = query("rsdh");
		assertEquals(DatabaseType.HSQL, h.getDatabaseType());
		// The expected script doubles the quote in O'K, pads AMT to scale 2 (12.5 becomes 12.50),
		// gives the timestamp six fraction digits and writes the null blob as bare NULL.
		assertArrayEquals(new String[] { "INSERT INTO T (ID,NAME,CODE,AMT,TS,BL) " + LS + " VALUES (1,'O''K','ab',12.50,'2020-01-02 03:04:05.000000',NULL); " + LS },
				h.generateInsertScripts());

		// The label "2+" marks an appended row; each value follows its column's size: a 10-char
		// NAME, "X2" for CHAR(2), 123.12 for DECIMAL(5,2), 8 chars for BLOB(8), and TS left empty.
		h.addDummyRow(1);
		assertArrayEquals(new String[] { "2+", "X--------------32--------------X", "X---10---X", "X2", "123.12", "", "X---8--X" }, h.getRow(1));
		h.addDummyRow2(1);
		assertArrayEquals(new String[] { "3+", "4000", "4001", "20", "4002", "", "4003" }, h.getRow(2));
		// Precision 5 with scale 0 gives the digits 1 to 5.
		assertEquals("12345", ResultSetDataHolder.getMaxNumber(5, 0));

		// NAME and CODE count as strings; TS is a time type and also needs quotes, while AMT and
		// BL need none.
		assertTrue(h.isString(2) && h.isString(3) && h.isTimesType(5) && h.isBlob(6) && h.needsQuote(2) && h.needsQuote(5));
		assertFalse(h.isString(1) || h.isString(5) || h.isTimesType(2) || h.isBlob(2) || h.needsQuote(4) || h.needsQuote(6));

		// NAME is cut to its 10 chars and AMT to two decimals with its sign kept; the TS value
		// passes through unchanged.
		assertEquals("abcdefghij", h.getYukoString(2, "abcdefghijkl"));
		assertEquals("-123.45", h.getYukoString(4, "-123.456"));
		assertEquals("123.45", h.getYukoString(4, "123.456"));
		assertEquals("2020-01-02 03:04:05.000000 x", h.getYukoString(5, "2020-01-02 03:04:05.000000 x"));

		// Row 0 takes the dummy values but keeps its label "1", without the "+" of an appended
		// row.
		h.setNameValue(0);
		assertArrayEquals(new String[] { "1", "X--------------32--------------X", "X---10---X", "X2", "123.12", "", "X---8--X" }, h.getRow(0));

		// 1234567 is shown as 1,234.567: divided by 1000, grouped, with three decimals.
		h.setWrapTime(1234567);
		assertEquals("1,234.567", h.getFormattedWrapTime());

		// Without metadata every predicate is false, the max string is empty and values are not
		// cut.
		ResultSetDataHolder none = new ResultSetDataHolder(new String[] { "A" });
		assertFalse(none.hasResultSetMetaData() || none.isBlob(1) || none.needsQuote(1) || none.isTimesType(1));
		assertEquals("", none.getMaxString(1));
		assertEquals("abc", none.getYukoString(1, "abc"));
	}

	@Test
	public void serializedCopyKeepsMetaData() throws Exception {
		ResultSetDataHolder h = query("ser");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		new ObjectOutputStream(buf).writeObject(h);
		ResultSetDataHolder c = (ResultSetDataHolder) new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray())).readObject();
		// The copy gives the same scripts and answers the same type questions, so the metadata
		// survives serialization.
		assertArrayEquals(h.generateInsertScripts(), c.generateInsertScripts());
		assertTrue(c.isPrimaryKey(1) && c.isString(2) && c.isBlob(6));
		c.createBackUp(0);
		// NAME of row 0 is changed after a backup, so reseted reports that the row no longer
		// matches it.
		c.changeString(0, 2, "NG");
		assertFalse(c.reseted(0));
		// The clip still reads "ab" from CODE, a column the change did not touch.
		assertEquals("ab", c.createIncetanceByClip(3, 0, 3, 0).getStringData(0, "CODE"));
	}
}
