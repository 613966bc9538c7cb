/*
 * Unit tests for PieChartInfo's parsing of its argument array and for DatabaseType's driver-name
 * parsing and feature flags.
 */
package hiro.yoshioka.chart;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.DatabaseType;

import org.junit.Test;

public class PieChartInfoTest {
	@Test
	public void fromArguments() {
		PieChartInfo p = new PieChartInfo(new String[] { "T", " 1", "2 " });
		// Spaces around " 1" and "2 " are ignored, and a missing fourth argument leaves topCout at
		// 0.
		assertEquals("T 1 2 0", p.title + " " + p.titleIndex + " " + p.valueIndex + " " + p.topCout);
		assertEquals(5, new PieChartInfo(new String[] { "T", "1", "2", "5" }).topCout);
		try {
			// A non-numeric index is not defaulted; the constructor throws NumberFormatException.
			new PieChartInfo(new String[] { "T", "x", "2" });
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void databaseTypeParseAndFlags() {
		assertEquals(DatabaseType.HSQL, DatabaseType.parse("org.hsqldb.jdbc.JDBCDriver"));
		assertEquals(DatabaseType.MONGO, DatabaseType.parse("com.mongodb.Mongo"));
		assertEquals(DatabaseType.ORACLE, DatabaseType.parse("oracle.jdbc.OracleDriver"));
		// A driver name not known to parse gives UNKNOWN.
		assertEquals(DatabaseType.UNKNOWN, DatabaseType.parse("org.h2.Driver"));
		// The flags are folded into one assertion each way, so a failing run does not say which
		// flag differed.
		assertTrue(DatabaseType.MS_SQLSERVER.forceAutoCommitTrue() && DatabaseType.ORACLE.supportVarchar2() && DatabaseType.ORACLE.enableCategoryFilter()
				&& DatabaseType.MONGO.needsDatabaseDefine() && DatabaseType.DOMINO.enableRecursiveSearch() && DatabaseType.DOMINO.enableFilePathFilter());
		assertFalse(DatabaseType.ORACLE.forceAutoCommitTrue() || DatabaseType.HSQL.supportVarchar2() || DatabaseType.MYSQL.enableRecursiveSearch());
	}
}
