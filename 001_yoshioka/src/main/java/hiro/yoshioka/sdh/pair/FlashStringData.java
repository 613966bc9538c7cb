/*
 * A DifferenceStringData variant whose copies stay FlashStringData, carrying the same kind, parent
 * and diff string; single-table diffConfigure seeds every cell with it.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;

public class FlashStringData extends DifferenceStringData {

	public FlashStringData(DiffElementType kind) {
		super(kind);
	}

	private static final long serialVersionUID = 4721805454197423205L;

	public StringRecordPairData createCopy() {

		FlashStringData ret = new FlashStringData(this.fDifferenceKind);
		ret.fParent = this.fParent;
		ret.fDiffString = this.fDiffString;

		return ret;
	}
}
