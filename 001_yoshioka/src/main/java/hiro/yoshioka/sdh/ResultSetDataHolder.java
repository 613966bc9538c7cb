/*
 * Keeps a table of string cells together with a copy of JDBC result-set metadata, primary-key
 * column positions and a database type. Each row is a StringRecordData array whose cell 0 is a
 * header cell (a HeaderData carrying a row number) and whose cells 1..n line up with key[1..n] and
 * with the 1-based metadata column numbers. The copied metadata drives type queries, INSERT script
 * generation, dummy-row filling and value truncation; most of these methods fall back to a default
 * such as false, 0, null or the unchanged value when no metadata is held. Clipping builds a new
 * holder with names only and no metadata.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *KEYとして、テーブル名としカラム名のString[]を持たせます。
 *
 */
public class ResultSetDataHolder extends CSVRecordDataHolder {
        private static final long serialVersionUID = -4781540870053874050L;
	/**
	 * Groups thousands and prints one to six fraction digits; getFormattedWrapTime turns 1234567
	 * ms into "1,234.567" and 1500 ms into "1.5".
	 */
	public static final DecimalFormat f = new DecimalFormat("#,##0.0#####");
	/**
	 * インスタンス生成時刻。
	 */
	public transient Date createTime = new Date();
	/**
	 * RDHMetaColumn ResultSetMetaCopy
	 */
	protected ResultSetMetaCopy meta;
	
	private boolean forUpdate;
	
	
	
	public boolean isForUpdate() {
		return forUpdate;
	}
	
	public void setForUpdate(boolean forUpdate) {
		this.forUpdate = forUpdate;
	}
	
	/**
	 * Starts as an empty array so that isPrimaryKey can scan it without a null check;
	 * setPkPositions refuses null to keep this true.
	 */
	protected int[] pkPositions =new int[0];
	private DatabaseType databaseType = DatabaseType.UNKNOWN;

	
	
	
	
	public ResultSetDataHolder() {
		
	}
	
	/**
	 * コンストラクタ
	 * @param argNames 表頭のKEY
	 * @param meta null でなければ複製して保持する
	 * @param databaseType DATABASEの種別
	 */
	public ResultSetDataHolder(String[] argNames,ResultSetMetaData meta,DatabaseType databaseType) throws NullPointerException{
		super(argNames);
		// With null metadata the field stays null, so hasResultSetMetaData reports false and
		// type-based methods use their defaults.
		if(meta != null)
		this.meta = new ResultSetMetaCopy(meta);
		this.databaseType = databaseType;
	}
	
	public ResultSetDataHolder(String[] argNames) throws NullPointerException{
		this(argNames,null,DatabaseType.UNKNOWN);
	}


	/**
	 * DATABASEの種別を返します。
	 * 
	 */	
	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	/**
	 * インスタンス生成
	 */
	@Override
	public ResultSetDataHolder createIncetanceByClip(int x1,int y1,int x2,int y2){
		if(log.isDebugEnabled()){
			log.debug("x1:"+x1+" y1:"+y1+" x2:"+x2+" y2:"+y2);
		}
		// Column 0 is the header column, so clipping starts at column 1; columns x1..x2 and rows
		// y1..y2 are both taken inclusively.
		if(x1 >= 1 && x2 >= 1)
		{
			//例）x1=10.x2=30,y=0,y2=5の場合は、長さ21 の[key]を作る
			String newkey[] = new String[x2-x1+1];
			for(int i=0,j=x1;i<newkey.length;i++,j++){
				newkey[i]=key[j];
			}
			// The clip holder gets only names, so it has no metadata, no primary keys and
			// DatabaseType.UNKNOWN.
			ResultSetDataHolder cdh = new ResultSetDataHolder(newkey);	
			for(int i=y1;i<=y2;i++){
				if(log.isDebugEnabled())
					log.debug("i:"+i+" row_count:"+getRowCount());
				cdh.addRow(cdh.createNewIndexOf(getRow(i), x1, x2));
			}
			return cdh;
		}else{
			throw new IllegalArgumentException("x1 ,x2  >= 1!!!!");
		}
	}
	
	@Override
	public ResultSetDataHolder createIncetanceByClipIndices(int[] selectionIndices){
		// key[0] is dropped, so the new holder's key is one shorter than this one's.
		String newkey[] = new String[key.length-1];
		for(int i=0,j=1;i<newkey.length;i++,j++){
			newkey[i]=key[j];
		}
		ResultSetDataHolder cdh = new ResultSetDataHolder(newkey);	
		// Rows are added in the order of selectionIndices, and an index repeated in the array is
		// added repeatedly.
		for(int i=0;i<selectionIndices.length;i++){
			cdh.addRowRelpaceHead(getStringRecordRow(selectionIndices[i]));
		}
		return cdh;
	}
	
	/**
	 * メタデータを持っているかどうかです。
	 * 
	 */
	public boolean hasResultSetMetaData(){
		if(log.isTraceEnabled()){
			log.trace("meta="+meta);
		}
		if(meta != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 主キーとして登録されているカラムかを真理値にて返します。
	 * 
	 */
	public boolean isPrimaryKey(int index){
		// Linear scan; index uses the same 1-based column numbering as key and the metadata.
		for(int i=0;i<pkPositions.length;i++){
			if(pkPositions[i] == index)return true;
		}
		return false;
	}

	/**
	 * 主キーを返します。
	 * 
	 */
	public int[] getPkPositions() {
		return pkPositions;
	}

	/**
	 * カラムのリストを返します。
	 * 
	 * @param withRow 行番号が１番目の場合は、trueにして下さい。
	 */	
	public List<RDHMetaColumn> getColumnList(boolean withRow){
		List<RDHMetaColumn> retList = new ArrayList<RDHMetaColumn>();
		// The row column comes from key[0] with index 0 and never gets type, not-null or key
		// flags.
		if(withRow){
			retList.add(new RDHMetaColumn(key[0],0));
		}
		for(int i=1;i<key.length;i++){
			RDHMetaColumn col = null;
			col = new RDHMetaColumn(key[i],i);
			// Without metadata each column carries only its name and index.
			if(hasResultSetMetaData()){
				col.setType(meta.getColumnTypeOf(i)); 
				col.setNotNull(isNotNullIdx(i));
				col.setPk(isPrimaryKey(i));
			}
			retList.add(col);
		}
		return retList;
	}
	
	/**
	 * カラムのリストを返します。
	 * 
	 * @param withRow 行番号が１番目の場合は、trueにして下さい。
	 */	
	public List<RDHMetaColumn> getColumnList(boolean withRow,Collection<SQLDataType> includeSQLDataTypes){
		List<RDHMetaColumn> retList = new ArrayList<RDHMetaColumn>();
		if(withRow){
			retList.add(new RDHMetaColumn(key[0],0));
		}
		for(int i=1;i<key.length;i++){
			RDHMetaColumn col = null;
			col = new RDHMetaColumn(key[i],i);
			// Columns are added only inside the metadata branch, so without metadata the result
			// holds at most the row column.
			if(hasResultSetMetaData()){
				col.setType(meta.getColumnTypeOf(i));
				if(includeSQLDataTypes.contains(col.getType())){
					col.setNotNull(isNotNullIdx(i));
					col.setPk(isPrimaryKey(i));
					retList.add(col);
				}
			}

		}
		return retList;
	}

	/**
	 * 主キーのカラムをセットする。
	 * 
	 */
	public void setPkPositions(int[] pkPositions) {
		if(pkPositions == null){
			log.error("can't set null.");
			return;
		}
		this.pkPositions = pkPositions;
	}

	/**
	 * 1行につき1つのINSERTスクリプトを作成し、配列にして返します。
	 * 
	 */
	public String[] generateInsertScripts(){
		ArrayList<String> retList = new ArrayList<String>();
		for(int i=0;i<getRowCount();i++){
			StringBuilder insert = new StringBuilder("");
			StringBuilder temp = new StringBuilder("");
			try{
				// The column list comes from the metadata and is rebuilt for every row; the table
				// name is taken from column 1 alone.
				for(int j=1;j<=meta.columnCount;j++){
					if(j>1){temp.append(",");}
					temp.append(meta.getColumnName(j));
				}
				insert.append(String.format("INSERT INTO %s (%s) %s VALUES (",meta.getTableName(1),temp.toString(),StringUtil.LINE_SEPARATOR));
				temp = new StringBuilder();
				for(int j=1;j<=meta.columnCount;j++){
					if(j>1){temp.append(",");}
					// An empty value becomes NULL, string and date/time values are escaped and
					// quoted, and others go in as written; VARCHAR "abc", DATE "" and INTEGER "12"
					// give 'abc',NULL,12.
					String value = getStringData(i,meta.getColumnName(j));
					if(value.length() > 0){
						if(isString(j) || isTimesType(j)){
							temp.append("'"+StringUtil.cnv2SQLEscape(value)+"'");
						}else{
							temp.append(value);
						}
					}else{
						temp.append("NULL");
					}
				}
				insert.append(String.format("%s); %s",temp.toString(),StringUtil.LINE_SEPARATOR));
				retList.add(insert.toString());
			}catch (SQLException e) {
				if (log.isInfoEnabled()) {
					log.info("", e);
				}
			}
		}
		return retList.toArray(new String[retList.size()]);
	}
	

	/**
	 * メタデータを null にします。
	 * 
	 */	
	public void clearMeta(){
		meta = null;
	}
	
	/**
	 * 通番のダミー行を追加する。
	 */
	public void addDummyRow2(int num){
		// A new holder per call, so numbering restarts for each dummy row while columns of equal
		// precision in one row get consecutive values, such as 300 and 301 for two precision-3
		// columns.
		SeqNumberHolder seq = new SeqNumberHolder();
		// The header shows the row's number, one past the current count, and marks the row as an
		// insert.
		HeaderData head = new HeaderData(Integer.toString(getRowCount()+1));
		StringRecordData[] in = new StringRecordData[key.length];
		head.type = HeaderType.INSERT;
		in[0] = head;
		for(int i=1;i<in.length;i++){
			try {
				// Timestamp columns, and columns whose metadata lookup fails or is missing, get an
				// empty value instead of a number.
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
	
	/**
	 * ミリ秒	*/
	private long _wrap_time;

	/**
	 * ミリ秒	*/
	public long getWrapTime() {
		return _wrap_time;
	}

	public String getFormattedWrapTime() {
		return f.format(_wrap_time / 1000D);
	}


	/**
	 * セットします。ミリ秒	*/
	public void setWrapTime(long time) {
		this._wrap_time = time;
	}
	
	public boolean isBlob(int index){
		if(meta == null){
			return false;
		}
		return meta.isBlob(index);
	}
	
	
	/**
	 * カラム型を返します。
	 * 
	 * @param index カラム番号（1以上）
	 */
	public SQLDataType getSQLDataTypeOf(int index){
		// Index 0 is the row column, so it yields null like the no-metadata case.
		if(meta != null && index > 0){
			
			return meta.getColumnTypeOf(index);
		}
		return null;
	}

	/**
	 * この型が文字型の引用符で囲わないといけないものとしての判定を行います。
	 * 
	 */
	public boolean needsQuote(int index){
		if(meta == null){
			return false;
		}
		return meta.needsQuote(index);
	}

	/**
	 * 型変更するために使うメソッド
	 */
	public boolean changeSQLDataType(int columnIndex,SQLDataType newType) {
		if(columnIndex > 0 && hasResultSetMetaData()){
			// Replaces the entry in the copied metadata's columnType array in place; an index
			// beyond that array throws ArrayIndexOutOfBoundsException.
			this.meta.columnType[columnIndex] = newType;
			return true;
		}else{
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public Set<StringRecordData> getPartOfStringRecordRow(int row, Collection<SQLDataType> includeSQLDataTypes) {
		List<RDHMetaColumn> retList = getColumnList(false, includeSQLDataTypes);
		if (retList.size() == 0) {
			// The shared immutable empty set; its raw type is why the method suppresses unchecked
			// warnings.
			return Collections.EMPTY_SET;
		}
		// Keeps column order; cells that are equal under StringRecordData's equals appear only
		// once.
		Set<StringRecordData> retSet = new LinkedHashSet<StringRecordData>();

		StringRecordData[] rowData = list.get(row);
		for (RDHMetaColumn column : retList) {
			retSet.add(rowData[column.getIndex()]);
		}
		return retSet;
	}

	public boolean isColumnTypeOf(int index, Collection<SQLDataType> collections) {
		if(meta == null){
			return false;
		}
		return meta.isColumnTypeOf(index, collections);
	}

	public boolean isBinaly(int index) {
		if(meta == null){
			return false;
		}
		return meta.isBinaly(index);
	}
	
	/**
	 * サイズを取得します。
	 * 
	 */
	public int getSize(int index){
		if(meta == null){
			return 0;
		}
		try {
			return meta.getScale(index);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * カラムから精度を得て、その確保しているバイト分の最大文字列をGetします。
	 * 
	 */
	public String getMaxString(int index) {
		StringBuilder buf = new StringBuilder();
		try {
			// DECIMAL and NUMERIC get a digit pattern from getMaxNumber, TIMESTAMP stays empty,
			// and every other type gets a marker string of the column's precision length.
			switch (meta.getColumnType(index)) {
				case Types.DECIMAL:
				case Types.NUMERIC:
				{
					System.out.println("lDECIMAL:"+getMaxNumber(meta.getPrecision(index), meta.getScale(index)));
					buf.append(getMaxNumber(meta.getPrecision(index), meta.getScale(index)));
					break;
				}
				case Types.TIMESTAMP:
					break;
				default:
				{
					buf.append(meta.getPrecision(index));
					// Precision 2 gives "2", one short, so one X is prepended to make "X2";
					// precision 1 leaves "1" as is.
					if(buf.length() == meta.getPrecision(index) - 1){
						buf.insert(0, "X");
					}else if(buf.length() > meta.getPrecision(index) - 2){
					}else{
						// 前後を X で囲み、精度の長さまで "-" で埋める
						buf.insert(0, "X");
						buf.append("X");
						// Dashes go alternately after the leading X and before the trailing X;
						// precision 10 turns "X10X" into "X---10---X".
						for(int i=0;(buf.length() < meta.getPrecision(index));i++){
							if(i%2 ==0){
								buf.insert(1, "-");
							}else{
								buf.insert(buf.length()-1, "-");
							}
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			// Any failure, including missing metadata, returns whatever was built so far, which is
			// usually empty.
			return buf.toString();
		}
		return buf.toString();
	}
	
	/**
	 * ダミーを追加する。
	 */
	public void addDummyRow(int num){
		HeaderData head = new HeaderData(Integer.toString(getRowCount()+1));
		StringRecordData[] in = new StringRecordData[key.length];
		head.type = HeaderType.INSERT;
		in[0] = head;
		for(int i=1;i<in.length;i++){
			// Each non-header cell gets the column's marker string from getMaxString.
			in[i] = new StringRecordData(getMaxString(i));
		}
		list.add(in);
	}
	
	/**
	 * 精度分の数字の最大値分の文字列長
	 * 
	 */
	public static String getMaxNumber(int precision,int scale){
		StringBuilder buf = new StringBuilder();
		// The scale digits are taken out of the precision, so the integer part has precision minus
		// scale digits.
		if(scale > 0){
			precision = precision - scale;
		}

		for(int i=0;i<precision;i++){
			// Digits cycle 1..9,0; precision 5 with scale 2 gives "123.12", and precision 12 with
			// scale 0 gives "123456789012".
			buf.append((i+1)%10);
		}
		if(scale > 0){
			buf.append(".");
			for(int i=0;i<scale;i++){
				buf.append((i+1)%10);
			}
		}
		return buf.toString();
	}
	/**
	 * タイムスタンプかどうか判定
	 * 
	 */
	private boolean isTimeStamp(int index) throws SQLException{
		if(meta == null){
			return false;
		}
		// Only TIMESTAMP counts here; DATE and TIME columns return false.
		if(meta.getColumnType(index) == Types.TIMESTAMP){
			return true;
		}
		return false;
	}
	/**
	 * 日付・時刻系の型かどうか判定
	 * 
	 */
	public	boolean isTimesType(int index) throws SQLException{
		if(meta == null){
			return false;
		}
		return meta.isTypeTimes(index);
	}
	
	/**
	 * SQL 上シングルクォートで囲う値かどうかのテスト
	 * 
	 */
	public boolean isString(int index){
		if(meta == null){
			return false;
		}
		return meta.isTypeString(index);
	}

	/**
	 * 値をカラムの精度に収まる長さに切り詰めて返す。
	 * 
	 */
	public String getYukoString(int index, String value) throws SQLException {
		if(meta == null){
			return value;
		}
		// value must be non-null for the numeric and default branches, which call methods on it.
		switch (meta.getColumnTypeOf(index)) {
			case FLOAT:
			case DOUBLE:
			case NUMERIC:
			case DECIMAL: {
				int pre = meta.getPrecision(index);
				int scale = 0;
				try {
					// If the scale cannot be read it stays 0, so no room is added for a decimal
					// point.
					scale = meta.getScale(index);
				} catch (Exception e) {
				}
				if(scale > 0){//小数点の分
					pre++;
				}
				if(value.startsWith("-")){
					pre++;//マイナスも含まれる
				}

				// DECIMAL(5,2) with "-123.456" allows 5+1+1=7 characters and returns "-123.45"; a
				// precision of 0 or less means no truncation.
				if(value.length() > pre && pre > 0){
					return value.substring(0,pre);
				}
			}
			break;
			case DATE:
			case TIME:
			case TIMESTAMP:
				//日付は変換しない
			break;	
			default: {
				//精度より長い場合は精度の長さに切り詰める
				int pre = meta.getPrecision(index);
				if(value.length() > pre && pre > 0){
					return value.substring(0,pre);
				}
			}
			break;
		}
		return value;
	}
	
	/**
	 * 行の番号を指定し、その行の各カラムに最大文字列を設定する
	 * 
	 */
	public void setNameValue(int selectionIndex) {
		StringRecordData[] data = list.get(selectionIndex);
		// Cell 0, the header, is kept; every other cell is replaced by its column's marker string.
		for(int i=1 ;i<data.length;i++){
			data[i] = new StringRecordData(getMaxString(i));
		}
		try {
			// The backup is taken after the overwrite; a CloneNotSupportedException is only logged
			// and the new values stay.
			createBackUp(selectionIndex);
		} catch (CloneNotSupportedException e) {
			log.fatal("", e);
		}
	}
	
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// After default deserialization the backup map is always replaced by a new empty map, so
		// no backups survive serialization.
		this.fBackUpMap =new HashMap<>();
	}
	
	/**
	 * 桁数ごとの通番を払い出す。
	 */
	class SeqNumberHolder{
		/**
		 * Maps a digit count, capped at 4, to the next value to hand out for that count.
		 */
		HashMap<Integer,Integer> map = new HashMap<Integer,Integer>();
		/**
		 * 
		 * @param keta 桁数（4以上は4とする）
		 * @return
		 * 		その桁数の次の通番
		 */
		int getMin(int keta){
			if(keta == 0)return 0;
			if(keta >=4){
				keta =4;
			}
			int ret = 0;
			Integer in = map.get(new Integer(keta));
			System.out.println("keta"+keta+"/in="+in);
			if(in == null){
				// The start value is 0 for one digit, and for two or more the digit count followed
				// by zeros, so 2 gives 20 and 4 gives 4000.
				String str = "0";
				if(keta >=2){
					str = keta+"";
					for (int i = 0; i < keta -1; i++) {
						str+="0";
					}
					System.out.println("str="+str);
				}
				in =new Integer(str);
				map.put(new Integer(keta), in);
			}
			// When in+1 would reach 10^keta the entry is removed and counting restarts; with one
			// digit 0..8 are returned and then 0 again, so 9 never is.
			if((Math.pow(10, keta) > in + 1)){
				ret = in;
				map.put(new Integer(keta), new Integer(in+1));
			}else{
				map.remove(new Integer(keta));
				ret = getMin(keta);
			}
			System.out.println("ret="+ret);
			return ret;
		}
	}

}
