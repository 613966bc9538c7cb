/*
 * Holds the metadata for one table or procedure column: size, decimal digits, JDBC type code, type
 * name, nullability, primary-key and index flags, alias, comment and procedure parameter kind.
 * Each type predicate compares the stored java.sql.Types code against a fixed set of codes. The
 * display methods join the name, type string, size and comment. The procedure column kind stays -1
 * until setColumnType is called, and any other value switches toString to the procedure-parameter
 * format.
 */
package hiro.yoshioka.sql.resource;

import java.nio.charset.Charset;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class DBColumn extends DBResource implements IDBColumn {
	private static final long serialVersionUID = 9999846456L;
	/**
	 * Length limit passed to the inherited getNameWithAsComment overload; it stays 0 until
	 * setMaxColumnNameLength is called.
	 */
	int maxColumnNameLength;
	/**
	 * Shared by every column and returned by getImage; being static and transient, it is never
	 * written out with a serialized column.
	 */
	public static transient Image image;
	/**
	 * The table is handed to the superclass as parent and also kept here so that getTable can
	 * return it typed as IDBTable.
	 */
	public DBColumn(IDBTable table){
		super(table);
		this.table=table;
	}
	
	private String fAlias;
	private IDBTable table;
	private int size;
	private int dataType;
	private String dataTypeString;
	private int decimalDigits;
	private boolean notnull;
	private boolean pkey;
	private boolean indexColumn;

	public int getSize(){
		return size;
	}

	/**
	 * With size 10 and decimalDigits 2 this gives "10.2"; with decimalDigits 0 the suffix is
	 * dropped and it gives "10".
	 */
	public String getSizeString(){
		StringBuffer buf=new StringBuffer();
		buf.append(getSize());
		if(decimalDigits!=0)buf.append(".").append(decimalDigits);
		return buf.toString();
	}

	public boolean isIndex(){
		return false;
	}
	public int getDecimalDigits(){
		return decimalDigits;
	}
	public boolean isNotNull(){
		return notnull;
	}
	public boolean isBlob(){
		if(this.dataType!=Types.BLOB)return false;
		return true;
	}
	/**
	 binary: Types.VARBINARY,Types.LONGVARBINARY,Types.BINARY
	 */
	public boolean isBinary() {
		if(	   this.dataType!=Types.VARBINARY &&
			   this.dataType!=Types.LONGVARBINARY &&
			   this.dataType!=Types.BINARY)return false;
		return true;
	}
	
	public boolean isDate(){
		if(this.dataType!=Types.DATE)return false;
		return true;
	}

	public boolean isTime(){
		if(this.dataType!=Types.TIME)return false;
		return true;
	}

	public boolean isTimeStamp(){
		if(this.dataType!=Types.TIMESTAMP)return false;
		return true;
	}

	public boolean isNumeric(){
		if(	   this.dataType!=Types.INTEGER &&
			   this.dataType!=Types.FLOAT &&
			   this.dataType!=Types.DOUBLE &&
			   this.dataType!=Types.BIGINT &&
			   this.dataType!=Types.DECIMAL &&
			   this.dataType!=Types.NUMERIC &&
			   this.dataType!=Types.SMALLINT &&
			   this.dataType!=Types.TINYINT
		)return false;

		return true;
	}

	public boolean isBigDecimal(){
		if(this.dataType!=Types.DECIMAL)return false;
		return true;
	}

	/**
	 * Only CHAR, VARCHAR and LONGVARCHAR count; every other code returns false.
	 */
	public boolean isString(){
		if( this.dataType!=Types.CHAR && 
			this.dataType!=Types.LONGVARCHAR && 
			this.dataType!=Types.VARCHAR	)return false;
		return true;
	}

	public void setDecimalDigits(int decimalDigits){
		this.decimalDigits=decimalDigits;
	}

	public void setNotNull(boolean notnull){
		this.notnull=notnull;
	}

	public void setSize(int size){
		this.size=size;
	}
	public void setDataType(int type){
		dataType=type;
	}

	public void setPKey(boolean pkey) {
		this.pkey=pkey;
	}

	/**
	 * Each entry must be a String, or the cast throws ClassCastException. Names match the
	 * inherited name ignoring case. The flag can only be set to true here: with no match or an
	 * empty list, the earlier value is kept.
	 */
	public void setPKey(ArrayList pkeys) {
		for(Iterator ite=pkeys.iterator();ite.hasNext();){
			String key=(String)ite.next();
			if(name.equalsIgnoreCase(key)){
				this.pkey=true;
				break;
			}
		}
	}
	public boolean isPkey() {
		return this.pkey;
	}

	public boolean isIndexColumn() {
		return indexColumn;
	}

	public void setIndexColumn(boolean value){
		this.indexColumn=value;
	}

	/**
	 * short mark for a procedure column type
	 */
	public static String cnvColumnType(short type){
		switch(type){
		case DatabaseMetaData.procedureColumnUnknown:return "\u24ca\u24da";
		case DatabaseMetaData.procedureColumnIn:return "\u24be\u24dd";
		case DatabaseMetaData.procedureColumnInOut:return "\u24be\u24c4";
		case DatabaseMetaData.procedureColumnResult:return "\u24c7\u24e2";
		case DatabaseMetaData.procedureColumnOut:return "\u24c4\u24e3";
		case DatabaseMetaData.procedureColumnReturn:return "\u24c7\u24e3";
		default:return "";
		}
	}

	public IDBTable getTable() {
		return table;
	}

	/**
	 * For a column named ID with type string NUMBER, size 10 and decimalDigits 0, this gives "ID
	 * NUMBER(10)". With comment "key" it gives "ID NUMBER(10) 【key】". For a procedure column the
	 * mark from cnvColumnType comes first and the comment is left out.
	 */
	public String toString(){

		if(-1!=columnType){
			return cnvColumnType(getColumnType()) + " " + getName() + " " + getDataTypeString() + "(" + getSizeString() + ")";
		}

		if(getComment().length()==0){
			return getName() + " " + getDataTypeString() + "(" + getSizeString() + ")";
		}else{
			return getName() + " " + getDataTypeString() + "(" + getSizeString() + ")" + " 【" + getComment() + "】";
		}
	}

	public String getProposalString(){
		return getName();
	}

	public String toStringWithIndexInfo(){
		return toString();
	}
	
	/**
	 * Same result as getNameWithAsComment(Charset); both pass the stored maxColumnNameLength to
	 * the inherited two-argument overload.
	 */
	public String getNameWithCommentLimLen(Charset charset){
		return getNameWithAsComment(charset, this.maxColumnNameLength);
	}
	
	
	/**
	 * Uses the platform default charset from Charset.defaultCharset.
	 */
	public String getNameWithAsComment(){
		return getNameWithAsComment(Charset.defaultCharset());
	}
	
	public String getNameWithAsComment(Charset charset){
		return getNameWithAsComment(charset, maxColumnNameLength);
	}
	
	
	/**
	 * Sentinel -1 means the column is not a procedure parameter; toString and the isColumn* checks
	 * read this field.
	 */
	private short columnType=-1;

	public void setComment(String remarks){
		this.comment=remarks;
	}

	public int getDataType(){
		return dataType;
	}
	public void setColumnType(short columnType){
		this.columnType=columnType;
	}
	
	public short getColumnType() {
		return columnType;
	}
	/**
	 * Only columnNoNulls sets notnull; columnNullable and columnNullableUnknown both clear it.
	 */
	public void setNullable(short nullable){
		notnull=nullable==DatabaseMetaData.columnNoNulls;
	}


	public boolean contain(String pattern){
		if(containKeyInNameOrComment(pattern))return true;
		return false;
	}

	public String getAlias(){
		// A null alias becomes "", so hasAlias and getUAlias never see null.
		return fAlias==null?"":fAlias;
	}	
	
	public String getImageString(){
		
		// The primary-key mark takes precedence, so a not-null primary key shows only that mark; a
		// column that is neither gives "".
		if(isPkey()){
			return "\u24ab";
		}
		if(isNotNull())return "\u24a9";
		return "";
	}

	public void setAlias(String alias) {
		this.fAlias=alias;
	}

	public boolean hasAlias() {
		if(getAlias().length()>0)return true;
		return false;
	}

	public Image getImage() {
		return image;
	}
	
	public String getUAlias() {
		return getAlias().toUpperCase();
	}
	
	public int getMaxColumnNameLength() {
		return maxColumnNameLength;
	}

	public void setMaxColumnNameLength(int maxColumnNameLength) {
		this.maxColumnNameLength = maxColumnNameLength;
	}	

	public boolean isColumnIn() {
		// Each isColumn* check is false while columnType is still -1.
		if(DatabaseMetaData.procedureColumnIn==columnType)return true;
		return false;
	}

	public boolean isColumnInOut() {
		if(DatabaseMetaData.procedureColumnInOut==columnType)return true;
		return false;
	}

	public boolean isColumnOut() {
		if(DatabaseMetaData.procedureColumnOut==columnType)return true;
		return false;
	}

	public boolean isColumnReturn() {
		if(DatabaseMetaData.procedureColumnReturn==columnType)return true;
		return false;
	}

	public String getDataTypeString() {
		return dataTypeString;
	}

	public void setDataTypeString(String dataTypeString) {
		this.dataTypeString=dataTypeString;
	}

}
