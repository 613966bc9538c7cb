/*
 * Checks how DatabaseType maps driver class names to database kinds, and which kinds carry each
 * capability flag.
 */
package hiro.yoshioka.sdh;

import static hiro.yoshioka.sdh.DatabaseType.*;
import static org.junit.Assert.*;

import java.util.EnumSet;
import java.util.function.Predicate;

import org.junit.Test;

public class DatabaseTypeTest {
	/**
	 * Collects every constant for which the predicate holds. Each flag check then compares one
	 * whole set, so a kind that gains or loses a flag makes the test fail.
	 */
	static EnumSet<DatabaseType> all(Predicate<DatabaseType> p) {
		EnumSet<DatabaseType> ret = EnumSet.noneOf(DatabaseType.class);
		for (DatabaseType t : values())
			if (p.test(t))
				ret.add(t);
		return ret;
	}

	@Test
	public void parse() {
		assertEquals(HSQL, DatabaseType.parse("org.hsqldb.jdbcDriver"));
		assertEquals(ORACLE, DatabaseType.parse("oracle.jdbc.OracleDriver"));
		assertEquals(MONGO, DatabaseType.parse("com.mongodb.Mongo"));
		assertEquals(ODBC, DatabaseType.parse("sun.jdbc.odbc.JdbcOdbcDriver"));
		// This MySQL driver name contains "odbc" but is still expected to parse as MYSQL, not
		// ODBC.
		assertEquals(MYSQL, DatabaseType.parse("com.mysql.odbc.Driver"));
		// A driver name that matches no known kind, such as the H2 one, gives UNKNOWN, while a
		// null name throws instead.
		assertEquals(UNKNOWN, DatabaseType.parse("org.h2.Driver"));
		assertThrows(NullPointerException.class, () -> DatabaseType.parse(null));
	}

	@Test
	public void flags() {
		assertEquals(EnumSet.of(MS_SQLSERVER, SQLITE), all(DatabaseType::forceAutoCommitTrue));
		assertEquals(EnumSet.of(MS_SQLSERVER, POSTGRES, SQLITE), all(DatabaseType::isAutoCommitRecommended));
		assertEquals(EnumSet.of(ORACLE, MYSQL, POSTGRES, SQLITE), all(DatabaseType::enableKeepAlive));
		// Oracle has a fixed keep-alive query, while HSQL has none and returns null.
		assertEquals("SELECT SYSDATE FROM DUAL", ORACLE.getKeepAliveStatement());
		assertNull(HSQL.getKeepAliveStatement());
		assertEquals(EnumSet.of(HSQL, ODBC, MONGO, TWITTER, EVERNOTE), all(DatabaseType::isInternalJar));
		assertEquals(EnumSet.of(MONGO), all(DatabaseType::needsDatabaseNameDefine));
		assertEquals(EnumSet.of(MONGO, DOMINO), all(DatabaseType::enableRecursiveSearch));
		assertEquals(EnumSet.of(DOMINO, ORACLE), all(DatabaseType::enableCategoryFilter));
		assertEquals(EnumSet.of(DOMINO), all(DatabaseType::enableNsaFilePathFilter));
		assertEquals(EnumSet.of(ORACLE), all(DatabaseType::supportVarchar2));
		// Checks the single-kind predicates, including that ORACLE does not report isHsql.
		assertTrue(SQLITE.isSQLite() && MS_SQLSERVER.isSQLServer() && POSTGRES.isPostgres() && MYSQL.isMySQL() && !ORACLE.isHsql());
	}
}
