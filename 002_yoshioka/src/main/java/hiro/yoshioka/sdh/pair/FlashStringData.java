/*
 * A DifferenceStringData that differs only in its type; createCopy is overridden so a copy stays a
 * FlashStringData rather than becoming its parent type.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;

/**
 * 単一テーブルの差分用。ラベルプロバイダは差分表示せず、そのままの文字列を表示します。
 */
public class FlashStringData extends DifferenceStringData {
	private static final long serialVersionUID = 4721805454197423205L;

	public FlashStringData(int kind) {
		super(kind);
	}

	@Override
	public StringRecordPairData createCopy() {
		FlashStringData ret = new FlashStringData(fDifferenceKind);
		ret.fDiffString = fDiffString;
		return ret;
	}
}
