package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;

/**
 * 差分の種類と相手側の値を持つペアデータ。
 */
public class DifferenceStringData extends StringRecordPairData {
	private static final long serialVersionUID = -3525546016419584735L;

	/** 0:変更なし 1:追加 2:削除 3:変更 */
	public int fDifferenceKind;

	/** 相手側の値 */
	public String fDiffString;

	public DifferenceStringData(int kind) {
		fDifferenceKind = kind;
	}

	/**
	 * fDiffString keeps its old value.
	 */
	public void changeKind(int kind) {
		fDifferenceKind = kind;
	}

	public void changeKind(String other, int kind) {
		fDiffString = other;
		fDifferenceKind = kind;
	}

	/**
	 * Subclasses override this so a copy keeps their class.
	 */
	public StringRecordPairData createCopy() {
		DifferenceStringData ret = new DifferenceStringData(fDifferenceKind);
		ret.fDiffString = fDiffString;
		return ret;
	}

	@Override
	public String toString() {
		// The label providers append this to a changed cell's text, e.g. "10[12]".
		return "[" + (fDiffString == null ? "" : fDiffString) + "]";
	}
}
