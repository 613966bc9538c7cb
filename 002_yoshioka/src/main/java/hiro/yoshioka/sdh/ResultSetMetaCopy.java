/*
 * Takes a snapshot of a ResultSetMetaData's column names, table names, type codes, precision and
 * scale into arrays indexed by JDBC column number, so the metadata can be kept and serialized
 * after the result set is gone. Each type code is also turned into an SQLDataType once, in the
 * constructor, and the type helpers below only read that array. The getters copied from JDBC check
 * the column range; the SQLDataType helpers do not.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ResultSetMetaData の複製（シリアライズ可能）。列番号は JDBC と同じく 1 から。
 */
public class ResultSetMetaCopy implements Serializable {
	private static final long serialVersionUID = 6412846353090862301L;

	private static final Log fLogger = LogFactory.getLog(ResultSetMetaCopy.class);

	public int columnCount;

	/** 列の型（添字は列番号、0 は未使用） */
	public SQLDataType[] columnType;

	private String[] columnName;

	private String[] tableName;

	private int[] columnTypeCode;

	private int[] precision;

	private int[] scale;

	public ResultSetMetaCopy(ResultSetMetaData meta) {
		try {
			columnCount = meta.getColumnCount();
			// Each array has one slot more than the column count so index i is column i; with 3
			// columns the arrays have length 4 and slot 0 stays null or 0.
			columnType = new SQLDataType[columnCount + 1];
			columnName = new String[columnCount + 1];
			tableName = new String[columnCount + 1];
			columnTypeCode = new int[columnCount + 1];
			precision = new int[columnCount + 1];
			scale = new int[columnCount + 1];
			for (int i = 1; i <= columnCount; i++) {
				columnName[i] = meta.getColumnName(i);
				tableName[i] = meta.getTableName(i);
				columnTypeCode[i] = meta.getColumnType(i);
				columnType[i] = SQLDataType.parse(columnTypeCode[i]);
				precision[i] = meta.getPrecision(i);
				scale[i] = meta.getScale(i);
			}
		} catch (SQLException e) {
			// A driver error is only logged: columns not read yet keep null or 0, and if
			// getColumnCount itself fails the arrays stay null.
			fLogger.error("", e);
		}
	}

	/**
	 * Like the JDBC original, a column outside 1 to columnCount throws SQLException.
	 */
	private void check(int column) throws SQLException {
		if (column < 1 || column > columnCount) {
			throw new SQLException("Invalid column index: " + column);
		}
	}

	public String getColumnName(int column) throws SQLException {
		check(column);
		return columnName[column];
	}

	public String getTableName(int column) throws SQLException {
		check(column);
		return tableName[column];
	}

	/**
	 * @return java.sql.Types の値
	 */
	public int getColumnType(int column) throws SQLException {
		check(column);
		return columnTypeCode[column];
	}

	public int getPrecision(int column) throws SQLException {
		check(column);
		return precision[column];
	}

	public int getScale(int column) throws SQLException {
		check(column);
		return scale[column];
	}

	/**
	 * No range check here: column 0 gives the unused null slot and a column above columnCount
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public SQLDataType getColumnTypeOf(int column) {
		return columnType[column];
	}

	public boolean isColumnTypeOf(int column, Collection<SQLDataType> types) {
		return types.contains(columnType[column]);
	}

	/**
	 * Column 0 holds no SQLDataType, so this and the other type helpers throw NullPointerException
	 * for it.
	 */
	public boolean isBlob(int column) {
		return columnType[column].isBlob();
	}

	public boolean isBinaly(int column) {
		return columnType[column].isBinary();
	}

	/**
	 * 文字列と日付・時刻は SQL 上で引用符が必要です。
	 */
	public boolean needsQuote(int column) {
		return isTypeString(column) || isTypeTimes(column);
	}

	public boolean isTypeTimes(int column) {
		return columnType[column].isDateOrDateTimeOrTime();
	}

	public boolean isTypeString(int column) {
		return columnType[column].isString();
	}
}
