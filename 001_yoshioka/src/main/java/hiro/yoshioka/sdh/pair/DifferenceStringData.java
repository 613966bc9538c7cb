/*
 * Holds a cell's diff kind and, for a changed cell, the value the other side has. toString wraps
 * that value in brackets and gives "[]" when it is null.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;

/**
 * 差分の種類と相手側の値を持つペアデータ。
 */
public class DifferenceStringData extends StringRecordPairData {
	private static final long serialVersionUID = -3361582452683370391L;

	/**
	 * Set by the constructor and by both changeKind overloads; the one-argument overload leaves
	 * fDiffString as it was.
	 */
	public DiffElementType fDifferenceKind;

	/** 相手側の値 */
	public String fDiffString;

	public DifferenceStringData(DiffElementType kind) {
		fDifferenceKind = kind;
	}

	public void changeKind(DiffElementType kind) {
		fDifferenceKind = kind;
	}

	public void changeKind(String other, DiffElementType kind) {
		fDiffString = other;
		fDifferenceKind = kind;
	}

	/**
	 * Builds a new object with the same kind and other-side value, so changing the copy's kind
	 * later leaves this one as it is.
	 */
	public StringRecordPairData createCopy() {
		DifferenceStringData ret = new DifferenceStringData(fDifferenceKind);
		ret.fDiffString = fDiffString;
		return ret;
	}

	@Override
	public String toString() {
		// The label provider appends this to a changed cell's text, e.g. "10[12]".
		return "[" + (fDiffString == null ? "" : fDiffString) + "]";
	}
}
