package hiro.yoshioka.util;

/**
 * Google chart data type
 *
 *
 * TIME_OF_DAY	"timeofday"	[Hour, Minute, Second, Milliseconds]
 * DATE_TIME	"datetime"	[Year, Month (zero base), Day, Hour, Minute, Second]
 * DATE	"date"	[Year, month (zero-based), day]
 * BOOLEAN	"boolean"	You can distinguish with false / true
 * NUMBER	"number"	You can use it in graphs and so on
 * STRING	"string" (Default)	It becomes the default type
 *
 *
 */
public enum GoogleDataType {
	/**
	 * Each constant carries the lowercase type name used for a Google chart column.
	 */
	TIME_OF_DAY("timeofday")
	, DATE_TIME("datetime")
	, DATE("date")
	, BOOLEAN("boolean")
	, NUMBER("number")
	, STRING("string")
	;

	private String type;

	
	/**
	 * コンストラクタ
	 * 
	 * @param type
	 */
	GoogleDataType(String type){
		this.type = type;
	}

	/**
	 * Google data type name
	 * @return
	 */
	public String getType(){
		return type;
	}

}
