/*
 * Keeps a table of text cells: column names in key and rows as StringRecordData arrays in list,
 * read by row index and either column position or column name. Name lookups scan key each time,
 * and the by-name readers build on that scan. Position 0 is treated as a row-number column by
 * getAllRecordList, which can leave it out. Rows hold the cell objects themselves, so readers that
 * return rows or cells share them with the holder.
 */
package hiro.yoshioka.sdh;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 列名（key）と StringRecordData の行を保持します。
 */
public class StringRecordDataHolder implements Serializable {
	private static final long serialVersionUID = -2406338545046455706L;

	/** Restored by readObject, because the clipboard transfers serialize holders. */
	protected transient Log log = LogFactory.getLog(getClass());

	/** 列名 */
	protected String[] key;

	/** 行データ */
	protected List<StringRecordData[]> list = new ArrayList<StringRecordData[]>();

	public String[] getKey() {
		return key;
	}

	public int getRowCount() {
		return list.size();
	}

	/**
	 * 指定行の各セルの文字列を返します。
	 */
	public String[] getRow(int row) {
		// Builds a fresh String[] from the cells, so changing it does not change the holder; an
		// index outside 0 to getRowCount()-1 throws IndexOutOfBoundsException.
		StringRecordData[] data = list.get(row);
		String[] ret = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			ret[i] = data[i].getString();
		}
		return ret;
	}

	public StringRecordData[] getStringRecordRow(int row) {
		return list.get(row);
	}

	/**
	 * 全行を返します（contentProvider用）。
	 */
	public StringRecordData[][] getStringRecordData() {
		// The outer array is new, but its rows are the holder's own arrays.
		return list.toArray(new StringRecordData[list.size()][]);
	}

	/**
	 * @return 列名の位置、無い場合は -1
	 */
	public int getIndexByName(String name) {
		for (int i = 0; i < key.length; i++) {
			// The first matching name wins, so with duplicate column names the later ones are
			// never found.
			if (key[i] != null && key[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return 指定行・列名の文字列、列が無い場合は null
	 */
	public String getStringData(int row, String name) {
		int idx = getIndexByName(name);
		if (idx < 0) {
			return null;
		}
		return list.get(row)[idx].getString();
	}

	/**
	 * An empty value or a missing column gives 0; text that is not a number throws
	 * NumberFormatException.
	 */
	public int getIntDataDefaultZero(int row, String name) {
		String str = getStringData(row, name);
		if (str == null || str.length() == 0) {
			return 0;
		}
		// Integer.parseInt does not trim, so a value such as " 5" throws instead of giving 5.
		return Integer.parseInt(str);
	}

	public void changeString(int row, int col, String text) {
		list.get(row)[col].setString(text);
	}

	public void addRow(String[] row) {
		addRow(StringRecordData.createStringRecordData(row));
	}

	public void addRow(StringRecordData[] datas) {
		list.add(datas);
	}

	/**
	 * 列数分の空のセルを持つ行を作成します。
	 */
	public StringRecordData[] createEmptyRow() {
		// The row width follows key, so key must be set before this is called.
		StringRecordData[] ret = new StringRecordData[key.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new StringRecordData("");
		}
		return ret;
	}

	/**
	 * row の from から to まで（両端を含む）を切り出します。
	 */
	public String[] createNewIndexOf(String[] row, int from, int to) {
		// to is inclusive, hence to + 1: from 1 and to 2 on {"a","b","c"} give {"b","c"}.
		return Arrays.copyOfRange(row, from, to + 1);
	}

	public void deleteRow(int row) {
		list.remove(row);
	}

	/**
	 * @param withKey 先頭行に列名を入れる
	 * @param withRowColumn 列0（ROW）を含める
	 */
	public List<String[]> getAllRecordList(boolean withKey, boolean withRowColumn) {
		List<String[]> ret = new ArrayList<String[]>();
		// Dropping the row column just starts each copy at 1: key {"ROW","A"} with withRowColumn
		// false gives {"A"}, and each row loses its first cell the same way.
		int from = withRowColumn ? 0 : 1;
		if (withKey) {
			ret.add(Arrays.copyOfRange(key, from, key.length));
		}
		for (int i = 0; i < getRowCount(); i++) {
			String[] row = getRow(i);
			ret.add(Arrays.copyOfRange(row, from, row.length));
		}
		return ret;
	}

	/**
	 * 全セルに pair の複製をセットします。
	 */
	public void setPairAll(StringRecordPairData pair) {
		for (StringRecordData[] row : list) {
			for (int i = 0; i < row.length; i++) {
				// Every cell gets its own copy, so a later change to one cell's pair leaves the
				// others as they were.
				row[i].setPair(pair.createCopy());
			}
		}
	}

	public StringRecordPairData getPair(int row, int col) {
		return list.get(row)[col].getPair();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Default fields are read first; then the transient log, which deserialization leaves
		// null, is made again.
		in.defaultReadObject();
		log = LogFactory.getLog(getClass());
	}
}
