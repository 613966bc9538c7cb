/*
 * Holds one table cell as a string, keeping null distinct from empty, plus an optional pair object
 * linked back to this cell.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

import java.io.Serializable;

/**
 * stringのテーブルのデータを保持するためののもです。
 * 
 */
public class StringRecordData implements Serializable, Cloneable {
	protected String fString;

	private StringRecordPairData fPairData;

	public StringRecordData(final String string) {
		fString = string;
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies only the string; the clone has no pair.
		return new StringRecordData(fString);
	}

	/**
	 * ペアデータをセットし、相手側の親に自分をセットします。
	 * 
	 * @param pairData
	 */
	public void setPair(StringRecordPairData pairData) {
		// Links both ways: the pair's fParent is set to this cell.
		this.fPairData = pairData;
		pairData.fParent = this;
	}

	public static StringRecordData[] createStringRecordData(
			final String[] target) {
		StringRecordData[] ret = new StringRecordData[target.length];
		for (int i = 0; i < target.length; i++) {
			ret[i] = new StringRecordData(target[i]);
		}
		return ret;
	}

	public int getInt() {
		// Passes -1 to StringUtil.parseIntNoneException as the fallback.
		return StringUtil.parseIntNoneException(fString, -1);
	}

	public boolean isNullValue() {
		if(fString == null) return true;
		return false;
	}
	/**
	 * Null reads as "" here; use isNullValue to tell null from empty.
	 */
	public String getString() {
		return fString == null ? "" : fString;
	}

	public StringRecordPairData getPair() {
		return fPairData;
	}

	@Override
	public String toString() {
		return fString + " Pair[" + fPairData + "]";
	}

	/**
	 * 文字列を　セットします。
	 * 
	 * @param text
	 *            セットする文字列
	 */
	public void setString(String text) {
		fString = text;
	}

}
