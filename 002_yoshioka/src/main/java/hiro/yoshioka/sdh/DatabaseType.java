/*
 * Identifies a data source from a driver class name and reports what each kind supports. parse
 * tests the regex of each constant in declaration order and returns the first whose pattern
 * matches the whole name, or UNKNOWN. The switch methods give per-kind flags such as forced
 * auto-commit, recursive search and category filtering, and getDriverName supplies a default
 * driver class for kinds whose name is not empty.
 */
package hiro.yoshioka.sdh;

public enum DatabaseType {
	EVERNOTE("evernote", "evernote"),
	MONGO(".*mongodb.Mongo", "com.mongodb.Mongo"),
	DOMINO("lotus.domino.database", "lotus.domino.database"),
	TWITTER("twitter4j.Twitter", "twitter4j.Twitter"),
	ORACLE(".*oracle.*", ""),
	MYSQL(".*mysql.*", ""),
	HSQL("org.hsqldb.*", "org.hsqldb.jdbcDriver"),
	MS_SQLSERVER(".*sqlserver.*", ""),
	SYBASE(".*sybase.*", ""),
	POSTGRES(".*postgresql.*", ""),
	SQLITE(".*sqlite.*", ""),
	ODBC(".*odbc.*", "sun.jdbc.odbc.JdbcOdbcDriver"),
	UNKNOWN("unkown", "");

	private String	driverPattern;
	private String	driverName;
	private DatabaseType(String driverPattern, String driverName) {
		this.driverPattern = driverPattern;
		this.driverName = driverName;
	}
	public static DatabaseType parse(String driver) {
		for (DatabaseType types : values()) {
			// String.matches requires the whole name to match, and dots in the patterns match any
			// character. "org.hsqldb.jdbcDriver" matches HSQL, and "com.mysql.jdbc.Driver" matches
			// MYSQL because ORACLE is checked first and does not match it. A null driver throws
			// NullPointerException.
			if (driver.matches(types.driverPattern)) {
				return types;
			}
		}
		// This is reached only when no pattern matched, including the one for UNKNOWN.
		System.out.println("DatabaseType#parse retunKnown");
		return UNKNOWN;
	}
	public boolean forceAutoCommitTrue() {
		switch (this) {
		case MS_SQLSERVER:
		case SQLITE:
			return true;
		default:
			return false;
		}
	}
	public String getDriverName() {
		return driverName;
	}
	public String getDriverPattern() {
		return driverPattern;
	}
	public boolean isMongo() {
		return MONGO.equals(this);
	}
	public boolean isDomino() {
		return DOMINO.equals(this);
	}
	public boolean isTwitter() {
		return TWITTER.equals(this);
	}
	public boolean isOracle() {
		return ORACLE.equals(this);
	}
	public boolean isSQLServer() {
		return MS_SQLSERVER.equals(this);
	}
	public boolean isSQLite() {
		return SQLITE.equals(this);
	}
	public boolean isHsql() {
		return HSQL.equals(this);
	}
	public boolean isPostgres() {
		return POSTGRES.equals(this);
	}
	public boolean isEvernote() {
		return  EVERNOTE.equals(this);
	}
	public boolean isMySQL() {
		return  MYSQL.equals(this);
	}
	public boolean needsDatabaseDefine() {
		switch (this) {
		case MONGO:
			return true;
		default:
			return false;
		}
	}
	public boolean enableRecursiveSearch() {
		switch (this) {
			case MONGO:
			case DOMINO:
				return true;
			default:
				return false;
		}
	}
	public boolean enableCategoryFilter() {
		switch (this) {
		case DOMINO:
		case ORACLE:
			return true;
		default:
			return false;
		}
	}
	public boolean enableFilePathFilter() {
		switch (this) {
		case DOMINO:
			return true;
		default:
			return false;
		}
	}
	public boolean supportVarchar2() {
		switch (this) {
		case ORACLE:
			return true;
		default:
			return false;
		}
	}
}
