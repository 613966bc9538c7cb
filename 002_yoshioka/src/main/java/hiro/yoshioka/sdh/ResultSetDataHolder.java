/*
 * Keeps the rows of a JDBC query result as string cells: slot 0 of each row holds a row header and
 * slots 1..n hold the data. It can also keep a copy of the result's column metadata. That metadata
 * drives the type checks, the truncation in getYukoString, INSERT statement generation and the
 * synthetic rows built by addDummyRow (via getMaxString) and addDummyRow2 (via the inner sequence
 * holder). The clipping methods build new holders that carry no metadata. Primary-key positions,
 * the update flag and the wrap time are simply stored for callers.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ResultSetDataHolder extends CSVRecordDataHolder {

	private static final long serialVersionUID = -4781540870053874050L;

	/**
	 * Shared by every instance; getFormattedWrapTime divides the wrap time by 1000 before
	 * formatting, so 1234567 becomes "1,234.567".
	 */
	public static final DecimalFormat f = new DecimalFormat("#,##0.0#####");
	
	/**
	 * Transient and not set by readObject, so a deserialized holder has null here.
	 */
	public transient Date createTime	= new Date();
	
	/**
	 * Null when no metadata was given, after clipping, or after clearMeta; most type queries below
	 * return a default in that case.
	 */
	protected ResultSetMetaCopy meta;
	
	private long _wrap_time;
	
	private boolean forUpdate;
	
	public boolean isForUpdate() {
		return forUpdate;
	}

	public void setForUpdate(final boolean forUpdate) {
		this.forUpdate = forUpdate;
	}

	public ResultSetDataHolder() {
		super();
	}

	/**
	 * Column indexes of the primary-key columns, compared as-is by isPrimaryKey; with the default
	 * empty array no column is a key.
	 */
	protected int[]	pkPositions = new int[]{};
	
	private DatabaseType databaseType = DatabaseType.UNKNOWN;

	/**
	 *  JDBC結果の特殊なのインスタンスを生成します。 
	 * @param argNames
	 * @throws NullPointerException 
	 */
	public ResultSetDataHolder(final String[] argNames, ResultSetMetaData meta , DatabaseType argDatabaseType) throws NullPointerException {
		super(argNames);
		if(meta != null ) {
			this.meta = new ResultSetMetaCopy(meta);
		}
		this.databaseType = argDatabaseType;
	}

	public ResultSetDataHolder(final String[] argNames) throws NullPointerException {
		this(argNames,null,DatabaseType.UNKNOWN);
	}
	
	/**
	 * データベースタイプを返却します。
	 * @return
	 */
	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	/**
	 * 指定範囲のデータを切り抜いた新しいインスタンスを返します。
	 * 
	 * 
	 * @param x1
	 *            開始横座標
	 * @param y1
	 *            開始縦座標
	 * @param x2
	 *            終了横座標
	 * @param y2
	 *            終了縦座標
	 * @return
	 */
	@Override
	public ResultSetDataHolder createIncetanceByClip(final int x1, final int y1,
			final int x2, final int y2) {

		if (log.isDebugEnabled())
			log.debug("x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2);

		// Copies key[x1] through key[x2] inclusive, so x1=2 and x2=3 give a two-name key array;
		// the new holder has no metadata or primary keys.
		if (x1 < 1 || x2 < 1) {
			throw new IllegalArgumentException("x1 ,x2  >= 1!!!!");
		}

		int n = 0;
		int m = x1;
		String[] newkey = new String[x2 - x1 + 1];
		while (n < newkey.length) {
			newkey[n] = key[m];
			n++;
			m++;
		}

		ResultSetDataHolder cdh = new ResultSetDataHolder(newkey);

		// Rows y1 through y2 inclusive are copied, each narrowed to columns x1..x2 by
		// createNewIndexOf.
		for (int i = y1; i <= y2; i++) {
			if (log.isDebugEnabled())
				log.debug("i:" + i + " row_count:" + getRowCount());

			cdh.addRow(cdh.createNewIndexOf(getRow(i), x1, x2));
		}

		return cdh;

	}

	/**
	 * IX行を省いたものを作ります。
	 * 
	 * @param selectionIndices
	 * @return
	 */
	@Override
	public ResultSetDataHolder createIncetanceByClipIndices(final int[] selectionIndices) {
		// Drops key[0] and keeps the remaining names; the selected rows are then added in the
		// order given, each through addRowRelpaceHead.
		int n = 0;
		int m = 1;
		String[] newkey = new String[key.length - 1];
		while (n < newkey.length) {
			newkey[n] = key[m];
			n++;
			m++;
		}

		ResultSetDataHolder cdh = new ResultSetDataHolder(newkey);

		for (int i = 0; i < selectionIndices.length; i++) {

			cdh.addRowRelpaceHead(getStringRecordRow(selectionIndices[i]));
		}
		return cdh;
	}

	public boolean hasResultSetMetaData() {

		if (log.isDebugEnabled()) {
			log.debug("meta=" + meta);
		}
		if (meta != null) {
			return true;
		}
		return false;
	}

	public boolean isPrimaryKey(int index) {
		for (int i = 0; i < pkPositions.length; i++) {
			if (pkPositions[i] == index)
				return true;
		}
		return false;
	}

	/**
	 * 主キーの位置情報を返します。
	 * 
	 * @return
	 */
	public int[] getPkPositions() {
		return pkPositions;
	}

	/**
	 * 主キーの位置情報をセットします。
	 * 
	 * @param in
	 */
	public void setPkPositions(int[] in) {
		// Stores the caller's array itself, so later changes to that array change which columns
		// count as keys.
		this.pkPositions = in;
	}

	/**
	 * Builds one INSERT per row, taking the column names from the metadata and the table name from
	 * column 1. An empty cell becomes NULL, character and time types are quoted after
	 * StringUtil.cnv2SQLEscape, and other values go in unquoted. For example, table T with ID,
	 * NAME, NOTE and row (5, "ab", "") gives INSERT INTO T (ID,NAME,NOTE), a line break, then
	 * VALUES (5,'ab',NULL);. A row whose metadata lookup throws SQLException is logged and left
	 * out.
	 */
	public String[] generateInsertScripts() {
		ArrayList<String> retList = new ArrayList<String>();
		for (int i = 0; i < getRowCount(); i++) {
			StringBuilder insert = new StringBuilder();
			StringBuilder temp = new StringBuilder();
			try {
				for (int j = 1; j <= meta.columnCount; j++) {
					if (j > 1) {
						temp.append(",");
					}
					temp.append(meta.getColumnName(j));
				}
				insert.append(String.format("INSERT INTO %s (%s) %s VALUES (", meta.getTableName(1), temp.toString(), StringUtil.LINE_SEPARATOR));
				temp = new StringBuilder();
				for (int j = 1; j <= meta.columnCount; j++) {
					if (j > 1) {
						temp.append(",");
					}
					String value = getStringData(i, meta.getColumnName(j));
					if (value.length() > 0) {
						if (isString(j) || isTimesType(j)) {
							temp.append("'" + StringUtil.cnv2SQLEscape(value) + "'");
						}
						else {
							temp.append(value);
						}
					}
					else {
						temp.append("NULL");
					}
				}
				insert.append(String.format("%s); %s", temp.toString(),StringUtil.LINE_SEPARATOR));
				retList.add(insert.toString());
			}
			catch (SQLException e) {
				if (log.isInfoEnabled())
					log.info("", e);
			}
		}
		return retList.toArray(new String[retList.size()]);
	}
	
	/**
	 * Hands out sequence numbers per column precision for dummy rows; the map holds the next value
	 * for each clamped precision.
	 */
	class SeqNumberHolder{
		
		HashMap<Integer,Integer> map = new HashMap<Integer, Integer>();
		/**
		 * keta 桁をのminの値を取得します。
		 *
		 * @param keta
		 * @return
		 */
		int getMin(int keta){
			
			// Precision 0 gives 0, and anything above 4 counts as 4. The first value for precision
			// p is p followed by p-1 zeros (1→0, 2→20, 3→300, 4→4000). Each call returns the
			// stored value and stores the next one. Once the next value would reach 10^p, the
			// entry is dropped and the recursive call starts over, so precision 2 yields 20
			// through 98 and then 20 again.
			if(keta == 0){
				return 0;
			}
			
			if(keta >= 4){
				keta = 4;
			}
			
			
			int ret = 0;
				Integer integer = map.get(new Integer(keta));
				System.out.println("keta"+keta+"/in="+integer);
				if(integer == null) {
					String str = "0";
					if(keta >= 2){
						str = ""+keta;
						for(int i=0;i<keta-1;i++){
							str+="0";
						}
						System.out.println("str="+str);
					}
					integer =new Integer(str);
					map.put(new Integer(keta), integer);
				}
				
				
				if(Math.pow(10,keta) > integer.intValue()+1){
					ret = integer;
					map.put(new Integer(keta), new Integer(integer.intValue()+1));
				}else {
					map.remove(new Integer(keta));
					ret = getMin( keta);
				}
			
			
			
			System.out.println("ret="+ret);
			return ret;
		}
		
	}

	/**
	 * Afterwards the null-guarded type checks return their defaults, and addDummyRow2 fills every
	 * cell with "".
	 */
	public void clearMeta() {
		this.meta =null;		
	}

	/**
	 * Appends a row whose header is numbered getRowCount()+1 and marked INSERT; each data cell is
	 * filled from one shared SeqNumberHolder.
	 */
	public void addDummyRow2(int num) {
		SeqNumberHolder seq = new SeqNumberHolder();
		CSVRecordDataHolder.HeaderData head = new CSVRecordDataHolder.HeaderData(
				Integer.toString(getRowCount() + 1));

		StringRecordData[] in = new StringRecordData[key.length];

		head.type = HeaderType.INSERT;
		in[0] = head;
		
		
		for (int i = 1; i < in.length; i++) {

			try {
				// One holder serves the whole row, so columns of equal precision get consecutive
				// values, e.g. two precision-3 columns get 300 and 301. Without metadata the value
				// is empty.
				if(meta == null || isTimeStamp(i)){
					in[i] = new StringRecordData("");
				}else{
					in[i] = new StringRecordData(String.valueOf(seq.getMin(meta.getPrecision(i))));
				}
			} catch (SQLException e) {
				in[i] = new StringRecordData("");
			}
		}

		list.add(in);		
	}

	public long getWrapTime() {
		return _wrap_time;
	}
	
	public String getFormattedWrapTime() {
		return f.format(_wrap_time/1000.0);
	}

	public void setWrapTime(long time) {
		this._wrap_time = time;
	}
	/**
	 * Without metadata, isBlob, needsQuote and isBinaly all report false.
	 */
	public boolean isBlob(int index) {
		if(meta == null){
			return false;
		}
		
		return meta.isBlob(index);
		
	}
	
	public boolean needsQuote(int index) {
		if(meta == null){
			return false;
		}
		
		return meta.needsQuote(index);
		
	}


	public boolean isBinaly(int index) {
		if(meta == null){
			return false;
		}
		
		return meta.isBinaly(index);

	}

	/**
	 * Reports the column's scale, not its precision; it returns 0 without metadata or when the
	 * lookup throws.
	 */
	public int getSize(final int index) {
		if(meta ==null ){
			return 0;
		}
		
		try {
			return (meta.getScale(index));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Builds placeholder text sized to the column. Timestamps get "", DECIMAL and NUMERIC get
	 * getMaxNumber digits, and other types get the precision written out and padded. For example,
	 * precision 10 gives "X---10---X", 5 gives "X-5-X", 2 gives "X2" and 1 stays "1". Any
	 * exception, including missing metadata, returns what was built so far.
	 */
	public String getMaxString(int index) {
		StringBuilder buf = new StringBuilder();
		try {
			switch (meta.getColumnType(index)) {

			case Types.TIMESTAMP: 
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				System.out.println("lDECIMAL:" + getMaxNumber(meta.getPrecision(index), meta.getScale(index)));
				buf.append(getMaxNumber(meta.getPrecision(index), meta.getScale(index)));
				break;

			default:
				buf.append(meta.getPrecision(index));

				if (buf.length() == meta.getPrecision(index) - 1) {
					buf.insert(0, "X");
				} else if (buf.length() <= meta.getPrecision(index) - 2) {
					buf.insert(0, "X");
					buf.append("X");
					// Dashes go alternately after the leading X and before the trailing X until
					// the length equals the precision.
					int n = 0;
					while (buf.length() < meta.getPrecision(index)) {
						if (n % 2 == 0) {
							buf.insert(1, "-");
						} else {
							buf.insert(buf.length() - 1, "-");
						}
						n++;
					}

				}

				break;
			}
		} catch (Exception e) {

		}
		return buf.toString();
	}

	/**
	 * Same header handling as addDummyRow2, but every data cell gets getMaxString text for its
	 * column.
	 */
	public void addDummyRow(int num) {

		HeaderData head = new CSVRecordDataHolder.HeaderData(Integer
				.toString(getRowCount() + 1));

		StringRecordData[] in = new StringRecordData[key.length];

		head.type = HeaderType.INSERT;
		in[0] = head;
		for (int i = 1; i < in.length; i++) {
			in[i] = new StringRecordData(getMaxString(i));
		}

		list.add(in);

	}

	/**
	 * The integer part has precision minus scale digits and both parts cycle 1..9,0; (5,2) gives
	 * "123.12" and (12,0) gives "123456789012".
	 */
	public static String getMaxNumber(int precision, int scale) {
		StringBuilder buf = new StringBuilder();
		if (scale > 0)
			precision -= scale;

		for (int i = 0; i < precision; i++) {
			buf.append((i + 1) % 10);
		}
		if (scale > 0) {
			buf.append(".");
			for (int i = 0; i < scale; i++) {
				buf.append((i + 1) % 10);
			}
		}
		return buf.toString();
	}
	
	/**
	 * Does not check meta for null, so callers must do so first, as addDummyRow2 does.
	 */
	private boolean isTimeStamp(int index) throws SQLException {
		if(meta.getColumnType(index) == Types.TIMESTAMP){
			return true;
		}
		return false;

	}

	public boolean isTimesType(int index) throws SQLException {
		if (meta == null) {
			return false;
		}
		
		return meta.isTypeTimes(index);
		

	}

	/**
	 * True only for the six character JDBC types listed; an SQLException from the lookup yields
	 * false.
	 */
	public boolean isString(int index) {

		try {
			switch (meta.getColumnType(index)) {
			case Types.LONGNVARCHAR:

				return true;
			case Types.NCHAR:

				return true;
			case Types.NVARCHAR:

				return true;
			case Types.LONGVARCHAR:

				return true;

			case Types.CHAR: // char

				return true;

			case Types.VARCHAR: // char

				return true;
			}
		} catch (SQLException e) {


		}

		return false;
	}

	/**
	 * Truncates the value to what the column holds. Numeric types allow the precision, plus one
	 * for a decimal point when scale > 0 and one for a leading minus: precision 5, scale 2 turns
	 * "-123.456" into "-123.45". Date and time values pass unchanged, and other types are cut to
	 * the precision. A precision of 0 means no cut, and a failing scale lookup counts as scale 0.
	 */
	public String getYukoString(int index, String value) throws SQLException {
		if (meta == null) {
			return value;
		}

		switch (meta.getColumnType(index)) {

		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			int pre = meta.getPrecision(index);
			int scale = 0;
			try {
				scale = meta.getScale(index);
			} catch (Exception e) {
			}
			if (scale > 0) {
				pre++;
			}

			if (value.startsWith("-")) {
				pre++;
			}

			if (value.length() > pre && pre > 0) {
				return value.substring(0, pre);
			}

			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:

			break;

		default:
			int pre2 = meta.getPrecision(index);
			if (value.length() > pre2 && pre2 > 0) {
				return value.substring(0, pre2);
			}
			break;
		}

		return value;

	}

	/**
	 * @param selectionIndex
	 */
	public void setNameValue(int selectionIndex) {
		// Overwrites the selected row's data cells with getMaxString text, keeping the header in
		// slot 0, and only then calls createBackUp for that row; a CloneNotSupportedException is
		// logged as fatal and not rethrown.
		StringRecordData[] data = list.get(selectionIndex);

		for (int i = 1; i < data.length; i++) {
			data[i] = new StringRecordData(getMaxString(i));
		}
		try {
			createBackUp(selectionIndex);
		} catch (CloneNotSupportedException e) {
			log.fatal("", e);
		}
	}
	
	/**
	 * After the default fields are read, fBackUpMap is replaced by a new empty map.
	 */
	private void readObject(java.io.ObjectInputStream in)
	     throws IOException, ClassNotFoundException {
	   in.defaultReadObject();
	   fBackUpMap = new HashMap<>();
   
	} 
	
}
