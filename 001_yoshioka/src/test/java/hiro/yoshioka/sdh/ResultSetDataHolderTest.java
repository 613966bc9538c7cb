/*
 * Builds a ResultSetDataHolder from an in-memory HSQLDB table's metadata. It checks the column
 * list, the INSERT script, cutting values to the column size, type changes and dummy rows. A
 * second holder built from names alone is checked for the untyped fallbacks.
 */
package hiro.yoshioka.sdh;

import static hiro.yoshioka.util.SQLDataType.*;
import static org.junit.Assert.*;
import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.StringUtil;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ResultSetDataHolderTest {
	/**
	 * Writes each column as name:index:type:pk followed by a space, so a single string compare
	 * covers the whole list.
	 */
	static String cols(List<RDHMetaColumn> list) {
		StringBuilder b = new StringBuilder();
		for (RDHMetaColumn c : list)
			b.append(c.getName()).append(':').append(c.getIndex()).append(':').append(c.getType()).append(':').append(c.getPk()).append(' ');
		return b.toString();
	}

	@Test
	public void overHsqldbMetaData() throws Exception {
		Statement s = DriverManager.getConnection("jdbc:hsqldb:mem:rdh", "SA", "").createStatement();
		s.execute("CREATE TABLE T(ID INTEGER PRIMARY KEY, NAME VARCHAR(5), AMT DECIMAL(5,2), TS TIMESTAMP)");
		ResultSetDataHolder h = new ResultSetDataHolder(new String[] { "ID", "NAME", "AMT", "TS" },
				s.executeQuery("SELECT * FROM T").getMetaData(), DatabaseType.HSQL);
		h.addRow(new String[] { "1", "O'k", "1.5", "" });
		h.setPkPositions(new int[] { 1 });
		// After setPkPositions(null), the expected list still marks ID as a key.
		h.setPkPositions(null);
		// Index 0 is the holder's row column, with type UNKNOWN and a null key flag; the data
		// columns follow from index 1.
		assertEquals("ROW:0:UNKNOWN:null ID:1:INTEGER:true NAME:2:VARCHAR:false AMT:3:DECIMAL:false TS:4:TIMESTAMP:false ",
				cols(h.getColumnList(true)));
		assertEquals("NAME:2:VARCHAR:false AMT:3:DECIMAL:false ", cols(h.getColumnList(false, List.of(VARCHAR, DECIMAL))));
		String ls = StringUtil.LINE_SEPARATOR;
		// The quote in "O'k" is doubled, the decimal is left unquoted and the empty TIMESTAMP is
		// written as NULL.
		assertArrayEquals(new String[] { "INSERT INTO T (ID,NAME,AMT,TS) " + ls + " VALUES (1,'O''k',1.5,NULL); " + ls },
				h.generateInsertScripts());
		// DECIMAL(5,2) cuts "-123.456" to "-123.45" and VARCHAR(5) cuts "abcdefg" to "abcde",
		// while "12.345" and the full timestamp are expected back unchanged.
		assertEquals("-123.45", h.getYukoString(3, "-123.456"));
		assertEquals("12.345", h.getYukoString(3, "12.345"));
		assertEquals("abcde", h.getYukoString(2, "abcdefg"));
		assertEquals("2020-01-02 03:04:05", h.getYukoString(4, "2020-01-02 03:04:05"));
		assertTrue(h.isColumnTypeOf(3, SQLDataType.NumericsTypeList));
		assertEquals(Set.of(h.getStringRecordRow(0)[2]), h.getPartOfStringRecordRow(0, List.of(VARCHAR)));
		assertTrue(h.getPartOfStringRecordRow(0, List.of(BLOB)).isEmpty());
		// Changing AMT to VARCHAR succeeds, so row 0's VARCHAR part grows from one cell to two.
		// The row column refuses the change and has no SQL type.
		assertTrue(h.changeSQLDataType(3, VARCHAR));
		assertFalse(h.changeSQLDataType(0, VARCHAR));
		assertEquals(VARCHAR, h.getSQLDataTypeOf(3));
		assertNull(h.getSQLDataTypeOf(0));
		assertEquals(2, h.getPartOfStringRecordRow(0, List.of(VARCHAR)).size());

		// addDummyRow fills row 1 with generated values. Each addDummyRow2 call adds a row of
		// 4000, 4001, 4002 with an empty TIMESTAMP. Row numbers end in '+'.
		h.addDummyRow(1);
		h.addDummyRow2(1);
		h.addDummyRow2(1);
		assertArrayEquals(new String[] { "2+", "X" + "-".repeat(14) + "32" + "-".repeat(14) + "X", "X-5-X", "123.12", "" }, h.getRow(1));
		assertArrayEquals(new String[] { "3+", "4000", "4001", "4002", "" }, h.getRow(2));
		assertArrayEquals(new String[] { "4+", "4000", "4001", "4002", "" }, h.getRow(3));

		// With names only, every data column is UNKNOWN: no column matches a type filter, type
		// changes fail and values pass through getYukoString uncut.
		ResultSetDataHolder bare = new ResultSetDataHolder(new String[] { "A" });
		assertEquals("ROW:0:UNKNOWN:null A:1:UNKNOWN:null ", cols(bare.getColumnList(true)));
		assertEquals("", cols(bare.getColumnList(false, List.of(UNKNOWN))));
		assertFalse(bare.changeSQLDataType(1, VARCHAR));
		assertNull(bare.getSQLDataTypeOf(1));
		assertEquals("abc", bare.getYukoString(1, "abc"));
		bare.addDummyRow2(1);
		assertArrayEquals(new String[] { "1+", "" }, bare.getRow(0));
	}
}
