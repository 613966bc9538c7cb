/*
 * Maps a JDBC driver or connector class name onto one of a fixed set of data source kinds by
 * regular-expression match. It also answers per-kind questions the rest of the program asks:
 * auto-commit handling, which search and filter options apply, whether the driver ships
 * internally, and which SQL keeps a connection alive. parse is the entry point, and every other
 * method reads only the constant itself, so adding a kind means adding its pattern here and its
 * cases in the switches.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

public enum DatabaseType {
	/**
	 * Each constant pairs a regex that must match the whole driver string with a default driver
	 * class name; an empty name means no driver class is fixed here.
	 */
	EVERNOTE("evernote", "evernote"),
	MONGO(".*mongodb.Mongo", "com.mongodb.Mongo"),
	DOMINO("lotus.domino.database", "lotus.domino.database"),
	RSS("com.sun.syndication.io.XmlReader", "com.sun.syndication.io.XmlReader"),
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
	
	public static DatabaseType[] INTERNAL_JARS = {
		HSQL,
		ODBC,
		MONGO,
		TWITTER,
		EVERNOTE
	};
	
	private String driverPattern;
	private String driverName;
	private DatabaseType(String driverPattern, String driverName) {
		this.driverPattern = driverPattern;
		this.driverName = driverName;
	}
	
	/**
	 * Returns the first constant, in declaration order, whose pattern matches the entire string,
	 * so declaration order decides ties. For example "com.mysql.jdbc.Driver" matches ".*mysql.*"
	 * and yields MYSQL. Dots in the patterns are regex wildcards. A null driver throws
	 * NullPointerException, and a string that matches no pattern yields UNKNOWN.
	 */
	public static DatabaseType parse(String driver) {
		for(DatabaseType candidate : DatabaseType.values()) {
			if(driver.matches(candidate.driverPattern)) {
				return candidate;
			}
		}
		System.out.println("DatabaseType#parse retunKnown");
		return UNKNOWN;
	}

	public boolean forceAutoCommitTrue() {
		switch(this) {
		case MS_SQLSERVER:
		case SQLITE:
			return true;
		default:
			return false;
		}
	}
	
	public boolean isAutoCommitRecommended() {
		switch(this) {
		case MS_SQLSERVER:
		case POSTGRES:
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
		return MS_SQLSERVER.equals(this  );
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
		return EVERNOTE.equals(this);
	}

	public boolean isMySQL() {
		return MYSQL.equals(this);
	}

	public boolean needsDatabaseNameDefine() {
		switch(this) {
		case MONGO:
			return true;

		default:
			return false;
		}
	}

	public boolean enableRecursiveSearch() {
		switch(this) {
		case MONGO:
		case DOMINO:
			return true;

		default:
			return false;
		}
	}

	/**
	 * True exactly for the kinds that have a keep-alive query: ORACLE, MYSQL, POSTGRES and SQLITE.
	 */
	public boolean enableKeepAlive() {
		return !StringUtil.isEmpty(getKeepAliveStatement());
	}


	public boolean enableCategoryFilter() {
		switch(this) {
		case DOMINO:
		case ORACLE:
			return true;
		default:
			return false;
		}
	}



	public boolean enableNsaFilePathFilter() {
		switch(this) {
		case DOMINO:
			return true;
		default:
			return false;
		}
	}

	
	public boolean supportVarchar2() {
		switch(this) {
		case ORACLE:
			return true;
		default:
			return false;
		}
	}
	
	
	/**
	 * Scans INTERNAL_JARS linearly, so any change to that public array changes the answer.
	 */
	public boolean isInternalJar() {
		for(DatabaseType type : INTERNAL_JARS) {
			if (type.equals(this)) {
				return true;
			}
		}
		return false;
	}


	public String getKeepAliveStatement() {
		switch(this) {
		case ORACLE:
			return "SELECT SYSDATE FROM DUAL";
		case MYSQL:
			return "select sysdate() from dual;";
		case POSTGRES:
			return "SELECT CURRENT_TIMESTAMP";
		case SQLITE:
			return "select datetime('now', 'localtime')";
		default:
			return null;
		}
	}
	
}
