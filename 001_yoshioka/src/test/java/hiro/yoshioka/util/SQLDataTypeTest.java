/*
 * Checks how SQLDataType parses JDBC type codes and type names, and which group predicates and
 * Google data type each constant answers.
 */
package hiro.yoshioka.util;

import static hiro.yoshioka.util.SQLDataType.*;
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

public class SQLDataTypeTest {
	@Test
	public void parse() {
		assertEquals(VARCHAR, SQLDataType.parse(Types.VARCHAR));
		// Code 101, which is not in java.sql.Types, is expected to give BINARY_DOUBLE, and an
		// unknown code gives UNKNOWN.
		assertEquals(BINARY_DOUBLE, SQLDataType.parse(101));
		assertEquals(UNKNOWN, SQLDataType.parse(-999));
		// Names match regardless of case, and "varchar2" maps to VARCHAR. A trailing size in
		// parentheses still matches, "CHARS" does not match CHAR, and null throws.
		assertEquals(NVARCHAR, SQLDataType.parse("nvarchar"));
		assertEquals(VARCHAR, SQLDataType.parse("varchar2"));
		assertEquals(NUMERIC, SQLDataType.parse("NUMBER(10,2)"));
		assertEquals(LONGVARCHAR, SQLDataType.parse("Text"));
		assertEquals(TIMESTAMP, SQLDataType.parse("timestamp without time zone"));
		assertEquals(CHAR, SQLDataType.parse("CHAR(10)"));
		assertEquals(UNKNOWN, SQLDataType.parse("CHARS"));
		assertThrows(NullPointerException.class, () -> SQLDataType.parse(null));
	}

	@Test
	public void groups() {
		// BIT is not numeric. BLOB is neither string nor binary, only blob. BIGINT counts as
		// BigDecimal but NUMERIC does not.
		assertTrue(TINYINT.isNumerics() && DOUBLE.isNumerics() && !BIT.isNumerics() && !BINARY_FLOAT.isNumerics());
		assertTrue(NCLOB.isString() && !BLOB.isString());
		assertTrue(VARBINARY.isBinary() && !BLOB.isBinary() && BLOB.isBlob());
		assertTrue(TIME.isDateOrDateTimeOrTime() && !INTEGER.isDateOrDateTimeOrTime());
		assertTrue(BIT.isBitOrBoolean() && BOOLEAN.isBitOrBoolean() && BIGINT.isBigDecimal() && !NUMERIC.isBigDecimal());
		// Time types map to their Google counterparts, BIT to BOOLEAN and DECIMAL to NUMBER, while
		// BLOB and UNKNOWN fall back to STRING.
		SQLDataType[] t = { TIME, TIMESTAMP, DATE, BIT, DECIMAL, BLOB, UNKNOWN };
		GoogleDataType[] g = { GoogleDataType.TIME_OF_DAY, GoogleDataType.DATE_TIME, GoogleDataType.DATE, GoogleDataType.BOOLEAN,
				GoogleDataType.NUMBER, GoogleDataType.STRING, GoogleDataType.STRING };
		for (int i = 0; i < t.length; i++)
			assertEquals(g[i], t[i].getGoogleDataType());
	}
}
