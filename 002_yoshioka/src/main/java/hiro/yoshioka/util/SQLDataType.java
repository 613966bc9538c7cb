/*
 * Maps SQL column types to enum constants that carry both a type name and a numeric code, and
 * sorts them into families such as numeric, string, binary and date/time. parse(int) matches the
 * code. parse(String) tries an exact case-insensitive name first, then a few vendor spellings,
 * then a name followed by a size in parentheses. Both parse methods fall back to UNKNOWN and print
 * a line to stderr. getGoogleDataType turns a constant into a chart column type through the is*
 * checks.
 */
package hiro.yoshioka.util;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL data type
 *
 */
public enum SQLDataType {
	//Type codes as in java.sql.Types

	TINYINT("TINYINT",Types.TINYINT),
	SMALLINT("SMALLINT",Types.SMALLINT),
	INTEGER("INTEGER",Types.INTEGER),
	BIGINT("BIGINT",Types.BIGINT),
	FLOAT("FLOAT",Types.FLOAT),
	REAL("REAL",Types.REAL),
	DOUBLE("DOUBLE",Types.DOUBLE),
	NUMERIC("NUMERIC",Types.NUMERIC),
	DECIMAL("DECIMAL",Types.DECIMAL),
	CHAR("CHAR",Types.CHAR),
	VARCHAR("VARCHAR",Types.VARCHAR),
	LONGVARCHAR("LONGVARCHAR",Types.LONGVARCHAR),
	NCHAR("NCHAR",Types.NCHAR),
	NVARCHAR("NVARCHAR",Types.NVARCHAR),
	LONGNVARCHAR("LONGNVARCHAR",Types.LONGNVARCHAR),
	CLOB("CLOB",Types.CLOB),
	NCLOB("NCLOB",Types.NCLOB),
	DATE("DATE",Types.DATE),
	TIME("TIME",Types.TIME),
	TIMESTAMP("TIMESTAMP",Types.TIMESTAMP),
	BINARY("BINARY",Types.BINARY),
	VARBINARY("VARBINARY",Types.VARBINARY),
	LONGVARBINARY("LONGVARBINARY",Types.LONGVARBINARY),
	BLOB("BLOB",Types.BLOB),
	BIT("BIT",Types.BIT),
	BOOLEAN("BOOLEAN",Types.BOOLEAN),
	OTHER("OTHER",Types.OTHER),
	JAVA_OBJECT("JAVA_OBJECT",Types.JAVA_OBJECT),
	DISTINCT("DISTINCT",Types.DISTINCT),
	STRUCT("STRUCT",Types.STRUCT),
	ARRAY("ARRAY",Types.ARRAY),
	REF("REF",Types.REF),
	DATALINK("DATALINK",Types.DATALINK),
	ROWID("ROWID",Types.ROWID),
	SQLXML("SQLXML",Types.SQLXML),
	NULL("NULL",Types.NULL),
	
	/**
	 * These two use literal codes rather than java.sql.Types constants, so parse(int) returns them
	 * only for 100 and 101, and no family list or check includes them.
	 */
	BINARY_FLOAT("BINARY_FLOAT", 100),
	BINARY_DOUBLE("BINARY_DOUBLE", 101),

	//Returned when the type cannot be parsed
	UNKNOWN("UNKNOWN", Integer.MAX_VALUE),

	;

	public static final List<SQLDataType> DateOrTimeOrTimeStampTypeList = new ArrayList<SQLDataType>();
	public static final List<SQLDataType> DateOrTimeStampTypeList = new ArrayList<SQLDataType>();
	public static final List<SQLDataType> BinaryTypeList = new ArrayList<SQLDataType>();
	public static final List<SQLDataType> NumericsTypeList = new ArrayList<SQLDataType>();
	public static final List<SQLDataType> StringsTypeList = new ArrayList<SQLDataType>();

	static{
		DateOrTimeOrTimeStampTypeList.add(SQLDataType.DATE);
		DateOrTimeOrTimeStampTypeList.add(SQLDataType.TIME);
		DateOrTimeOrTimeStampTypeList.add(SQLDataType.TIMESTAMP);

		DateOrTimeStampTypeList.add(SQLDataType.DATE);
		DateOrTimeStampTypeList.add(SQLDataType.TIMESTAMP);

		BinaryTypeList.add(SQLDataType.BLOB);
		BinaryTypeList.add(SQLDataType.BINARY);
		BinaryTypeList.add(SQLDataType.VARBINARY);
		BinaryTypeList.add(SQLDataType.LONGVARBINARY);

		NumericsTypeList.add(SQLDataType.TINYINT);
		NumericsTypeList.add(SQLDataType.SMALLINT);
		NumericsTypeList.add(SQLDataType.INTEGER);
		NumericsTypeList.add(SQLDataType.BIGINT);
		NumericsTypeList.add(SQLDataType.FLOAT);
		NumericsTypeList.add(SQLDataType.REAL);
		NumericsTypeList.add(SQLDataType.DOUBLE);
		NumericsTypeList.add(SQLDataType.NUMERIC);
		NumericsTypeList.add(SQLDataType.DECIMAL);

		StringsTypeList.add(SQLDataType.CHAR);
		StringsTypeList.add(SQLDataType.VARCHAR);
		StringsTypeList.add(SQLDataType.LONGVARCHAR);
		StringsTypeList.add(SQLDataType.NCHAR);
		StringsTypeList.add(SQLDataType.NVARCHAR);
		StringsTypeList.add(SQLDataType.LONGNVARCHAR);
		StringsTypeList.add(SQLDataType.CLOB);
		StringsTypeList.add(SQLDataType.NCLOB);
	}

	/*
	 * field
	 */
	private String message;
	/**
	 * Holds a java.sql.Types code or one of the literal codes above, and parse(int) compares
	 * against it.
	 */
	private int type;


	/**
	 * Constructor
	 *
	 */
	private SQLDataType(String message, int type){
		this.message = message;
		this.type = type;
	}

	/**
	 * Parsing from value of SQL data type
	 *
	 * @param type
	 * @return
	 */
	public static SQLDataType parse(int type){
		// Scans in declaration order and returns the first match. For example,
		// parse(Types.VARCHAR) gives VARCHAR, and a code that no constant holds prints a message
		// and yields UNKNOWN.
		for (SQLDataType dataType : SQLDataType.values()) {
			if(dataType.type == type){
				return dataType;
			}
		}

		System.err.println("SQLDataTypesNum#what is this type[" + type + "]");
		return SQLDataType.UNKNOWN;
	}

	/**
	 * Parsing from text of SQL data type
	 *
	 * @param message
	 * @return
	 */
	public static SQLDataType parse(String message){
		// With a null message, equalsIgnoreCase is false for every constant, and the toUpperCase
		// below then throws NullPointerException.
		for (SQLDataType dataType : SQLDataType.values()) {
			if(dataType.message.equalsIgnoreCase(message)){
				return dataType;
			}
		}

		// Uppercasing lets the later checks, which compare against upper-case literals and
		// constant names, ignore case.
		message = message.toUpperCase();

		//Vendor specific type names
		if("VARCHAR2".equals(message)){
			return SQLDataType.VARCHAR;
		}

		// Any name starting with NUMBER, such as NUMBER(10,2), maps to NUMERIC. This has to happen
		// here because no constant is named NUMBER, so the size loop below would miss it.
		if(message.startsWith("NUMBER")){
			return SQLDataType.NUMERIC;
		}

		if(message.equals("TEXT")){
			return SQLDataType.LONGVARCHAR;
		}
		if(message.equals("TIMESTAMP WITHOUT TIME ZONE")){
			return SQLDataType.TIMESTAMP;
		}

		//Type names with size, e.g. "CHAR(10)"
		for (SQLDataType type  : values()) {
			// Takes a name followed directly by a size. For example, "varchar(20)" becomes
			// "VARCHAR(20)", which starts with "VARCHAR(" and gives VARCHAR. "VARCHAR (20)" with a
			// space matches nothing and ends as UNKNOWN.
			if(message.startsWith(type.name() + "(")){
				return type;
			}
		}

		System.err.println("what is this type[" + message + "]");
		return SQLDataType.UNKNOWN;
	}

	/**
	 * message acquisition
	 *
	 * @return
	 */
	public String getMessage(){
		return message;
	}

	/**
	 * type acquisition
	 *
	 * @return
	 */
	public int getType(){
		return type;
	}

	/**
	 * Whether it is BLOB or not
	 *
	 * @return
	 */
	public boolean isBlob(){
		return BLOB.equals(this);
	}

	/**
	 * Is it Binary?
	 *
	 * @return
	 */
	public boolean isBinary(){
		// BLOB is left out here, although BinaryTypeList includes it.
		if(BINARY.equals(this) || VARBINARY.equals(this) || LONGVARBINARY.equals(this)){
			return true;
		}

		return false;
	}

	/**
	 * Correspond to date, date and time, time
	 *
	 * @return
	 */
	public boolean isDateOrDateTimeOrTime(){
		// Covers the same three constants as DateOrTimeOrTimeStampTypeList, tested by switch
		// instead of through the list.
		switch (this) {
		case DATE:
		case TIME:
		case TIMESTAMP:
			return true;

		default:
			return false;
		}
	}

	/**
	 * Bit type
	 *
	 * @return
	 */
	public boolean isBit(){
		return SQLDataType.BIT.equals(this);
	}

	/**
	 * Boolean type
	 *
	 * @return
	 */
	public boolean isBoolean(){
		return SQLDataType.BOOLEAN.equals(this);
	}

	/**
	 * Whether it is Bit type or Boolean type
	 *
	 * @return
	 */
	public boolean isBitOrBoolean(){
		if(SQLDataType.BOOLEAN.equals(this) || SQLDataType.BIT.equals(this)){
			return true;
		}

		return false;
	}


	/**
	 * Is it Date type?
	 *
	 * @return
	 */
	public boolean isDate(){
		return SQLDataType.DATE.equals(this);
	}

	/**
	 * Judgment of time
	 *
	 * @return
	 */
	public boolean isTime(){
		return SQLDataType.TIME.equals(this);
	}

	/**
	 * 時間情報が付いているかどうか
	 *
	 * Is it Date time type?
	 *
	 * @return
	 */
	public boolean isTimeStamp(){
		return SQLDataType.TIMESTAMP.equals(this);
	}

	/**
	 * Numeric judgment
	 *
	 * @return
	 */
	public boolean isNumerics(){
		return SQLDataType.NumericsTypeList.contains(this);
	}

	/**
	 * Whether it is BIGINT
	 * 
	 * @return
	 */
	public boolean isBigDecimal() {
		// True only for BIGINT, not for NUMERIC or DECIMAL.
		return SQLDataType.BIGINT.equals(this);
	}

	/**
	 * string judgment
	 *
	 * @return
	 */
	public boolean isString(){
		// Covers the same eight constants as StringsTypeList, tested by switch instead of through
		// the list.
		switch (this) {
			case CHAR:
			case VARCHAR:
			case LONGVARCHAR:
			case NCHAR:
			case NVARCHAR:
			case LONGNVARCHAR:
			case CLOB:
			case NCLOB:
				return true;

			default:
				return false;
		}
	}

	/**
	 * Returns the object resembling its structure in Google's data type.
	 *
	 * @return
	 */
	public GoogleDataType getGoogleDataType(){
		// The checks run in this order. Anything that is not time, timestamp, date, boolean, bit
		// or numeric ends as STRING, including UNKNOWN, the binary types, BINARY_FLOAT and
		// BINARY_DOUBLE.
		if(isTime()){
			return GoogleDataType.TIME_OF_DAY;
		}else if(isTimeStamp()){
			return GoogleDataType.DATE_TIME;
		}else if(isDate()){
			return GoogleDataType.DATE;
		}else if(isBoolean() || isBit()){
			return GoogleDataType.BOOLEAN;
		}else if(isNumerics()){
			return GoogleDataType.NUMBER;
		}

		return GoogleDataType.STRING;
	}
}
