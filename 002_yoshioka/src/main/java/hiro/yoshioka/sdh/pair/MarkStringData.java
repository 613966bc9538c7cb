/*
 * A pair value holding one MarkType and an optional note, both fixed at construction; createCopy
 * builds a new object with the same two values, as setPairAll needs one per cell.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;

/**
 * 上下の印と注記を持つペアデータ。
 */
public class MarkStringData extends StringRecordPairData {
	private static final long serialVersionUID = 2339120402829624312L;

	private MarkType fMark;

	private String fNote;

	public MarkStringData(MarkType mark, String note) {
		fMark = mark;
		fNote = note;
	}

	public MarkType getMark() {
		return fMark;
	}

	public String getNote() {
		return fNote;
	}

	@Override
	public StringRecordPairData createCopy() {
		return new MarkStringData(fMark, fNote);
	}
}
