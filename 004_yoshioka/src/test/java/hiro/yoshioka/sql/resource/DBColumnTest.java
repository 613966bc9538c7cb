/*
 * Checks how DBColumn classifies JDBC types, renders itself as text, marks nullability and primary
 * keys, and handles aliases and its owning table, then checks DBExprColumn's expression text.
 * Every column comes from the column helper, which fixes the name SAL and the type string NUMBER,
 * so each expected text starts with "SAL NUMBER".
 */
package hiro.yoshioka.sql.resource;

import static org.junit.Assert.*;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DBColumnTest {

	/**
	 * Passes a null table, since no test here needs one. The type string stays NUMBER whatever the
	 * type code is, so the rendered text changes only with size, digits and comment.
	 */
	private static DBColumn column(int type, int size, int digits, String comment) {
		DBColumn c = new DBColumn(null);
		c.setName("SAL");
		c.setDataType(type);
		c.setDataTypeString("NUMBER");
		c.setSize(size);
		c.setDecimalDigits(digits);
		c.setComment(comment);
		return c;
	}

	@Test
	public void typeTests() {
		int[] types = { Types.INTEGER, Types.DECIMAL, Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BLOB, Types.VARBINARY };
		String[] expected = { "N", "NB", "S", "D", "T", "P", "L", "Y" };
		for (int i = 0; i < types.length; i++) {
			DBColumn c = column(types[i], 1, 0, "");
			// The predicates are joined in a fixed order, so any extra true predicate changes the
			// string and fails the match.
			String got = (c.isNumeric() ? "N" : "") + (c.isBigDecimal() ? "B" : "") + (c.isString() ? "S" : "") + (c.isDate() ? "D" : "")
					+ (c.isTime() ? "T" : "") + (c.isTimeStamp() ? "P" : "") + (c.isBlob() ? "L" : "") + (c.isBinary() ? "Y" : "");
			assertEquals(expected[i], got);
		}
	}

	@Test
	public void textOfColumnsAndParameters() {
		// Size 10 with 2 digits renders as "(10.2)", and the comment is appended in brackets.
		assertEquals("SAL NUMBER(10.2) 【給与】", column(Types.NUMERIC, 10, 2, "給与").toString());
		DBColumn c = column(Types.NUMERIC, 10, 0, "");
		// With 0 digits the ".0" is dropped, and an empty comment adds nothing.
		assertEquals("SAL NUMBER(10)", c.toString());
		// Once the column is an IN procedure parameter, the expected text gains a prefix mark and
		// leaves out the comment "x".
		c.setColumnType((short) DatabaseMetaData.procedureColumnIn);
		c.setComment("x");
		assertEquals("Ⓘⓝ SAL NUMBER(10)", c.toString());
		assertTrue(c.isColumnIn());
		assertFalse(c.isColumnOut());
	}

	@Test
	public void keysNullsAndMarks() {
		DBColumn c = column(Types.INTEGER, 1, 0, "");
		// Unknown nullability gives an empty image, while columnNoNulls gives a mark.
		c.setNullable((short) DatabaseMetaData.columnNullableUnknown);
		assertEquals("", c.getImageString());
		c.setNullable((short) DatabaseMetaData.columnNoNulls);
		assertEquals("⒩", c.getImageString());
		// "sal" in the key list matches the name SAL despite the case, and the key mark replaces
		// the no-nulls mark.
		c.setPKey(new ArrayList(Arrays.asList("ID", "sal")));
		assertEquals("⒫", c.getImageString());
		// The test expects isPkey to stay true after the list is replaced by one holding only
		// SALARY.
		c.setPKey(new ArrayList(Arrays.asList("SALARY")));
		assertTrue(c.isPkey());
	}

	@Test
	public void aliases() {
		DBColumn c = column(Types.INTEGER, 1, 0, "");
		assertFalse(c.hasAlias());
		// The alias is set in lower case and read back upper-cased through getUAlias.
		c.setAlias("s");
		assertEquals("S", c.getUAlias());
		assertTrue(c.hasAlias());
	}

	@Test
	public void getTableAnswersTheTableGiven() {
		DBTable t = new DBTable(null);
		assertSame(t, new DBColumn(t).getTable());
	}

	@Test
	public void exprColumnShowsItsExpression() {
		// An unnamed expression column shows its expression both as text and as a proposal. After
		// setName, the proposal uses the name instead.
		DBExprColumn c = new DBExprColumn(null, "SAL*2");
		assertEquals("SAL*2", c.toString());
		assertEquals("SAL*2", c.getProposalString());
		c.setName("DBL");
		assertEquals("DBL", c.getProposalString());
	}
}
