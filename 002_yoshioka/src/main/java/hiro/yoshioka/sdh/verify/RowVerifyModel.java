/*
 * Checks one row of a StringRecordDataHolder against an AND of OR groups: every VerifyOrMap must
 * have at least one entry whose value equals the row's cell. The outcome message is kept in a
 * field and replaced by each verify call, so it must be read before the model checks another row.
 */
package hiro.yoshioka.sdh.verify;

import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.util.Util;

import java.io.Serializable;
import java.util.Map;

/**
 * 行の検証。VerifyAndList の各 VerifyOrMap のいずれかの項目（列名と値）に一致すれば合格です。
 */
public class RowVerifyModel implements Serializable {
	private static final long serialVersionUID = -5815398217457300152L;

	/** VerifyOrMap#putAnyColumn のキー */
	public static final String ANY_COLUMN = "$AnyColumn$";

	private VerifyAndList fAndList;

	private String fVerifiedMessage = "";

	public RowVerifyModel(VerifyAndList andList) {
		fAndList = andList;
	}

	/**
	 * @return 合格したか。結果のメッセージは getVerifiedMessage で得られます。
	 */
	public boolean verify(StringRecordDataHolder holder, int row) {
		for (VerifyOrMap<?, ?> orMap : fAndList) {
			if (!matchesAny(holder, row, orMap)) {
				// Stops at the first group that fails, naming that group's contents in the
				// message.
				fVerifiedMessage = "ROW[" + row + "] not verified " + orMap;
				return false;
			}
		}
		fVerifiedMessage = "";
		return true;
	}

	private boolean matchesAny(StringRecordDataHolder holder, int row, VerifyOrMap<?, ?> orMap) {
		for (Map.Entry<String, Object> entry : orMap.entrySet()) {
			// Expected values are compared as text via toString; a null stays null and matches
			// only a null cell, and since getStringData answers null for a column the holder
			// lacks, a null value also matches a missing column.
			String value = entry.getValue() == null ? null : entry.getValue().toString();
			if (ANY_COLUMN.equals(entry.getKey())) {
				// Column 0 is the row header, not data.
				String[] cells = holder.getRow(row);
				for (int i = 1; i < cells.length; i++) {
					if (Util.matchCanNull(value, cells[i])) {
						return true;
					}
				}
			} else if (Util.matchCanNull(value, holder.getStringData(row, entry.getKey()))) {
				return true;
			}
		}
		// An empty group has no entry to match and so fails the row, while an empty VerifyAndList
		// lets every row pass.
		return false;
	}

	/**
	 * @return 最後に検証した行が不合格ならその行を示すメッセージ、合格なら ""
	 */
	public String getVerifiedMessage() {
		return fVerifiedMessage;
	}
}
