package hiro.yoshioka.sdh;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CellParamList {

	private Log log = LogFactory.getLog(this.getClass());

	/** このリストは並び順が重要 */
	List<CellParam> list = new ArrayList<CellParam>();
	/** 行番号をキーにしている
	 * リスト項目の２個以上シングルリスト以外はcolSpanの割付がされている */
	Map<Integer, List<CellParam>> hash;

	public CellParamList(StringRecordDataHolder sdh, int sampleNum, int lowestLetters) {
		int[] len = new int[sdh.getKey().length];
		boolean forceOneLine = false;

		// 初期化
		for (int i = 0; i < len.length; i++) {
			len[i] = 0;
		}

		// 最大値の取得
		for (int irow = 0; irow < sdh.getRowCount() && irow < sampleNum; irow++) {
			String[] row = sdh.getRow(irow);
			for (int col = 1; col < row.length; col++) {
				if (len[col] < row[col].trim().length()) {
					len[col] = row[col].trim().length();
				}
			}
		}

		for (int i = 0; i < len.length; i++) {
			this.list.add(new CellParam(sdh.getKey()[i], len[i]));
			if (log.isDebugEnabled())
				log.debug(String.format("%02d[%03d] ",
					(i + 1),
					len[i]
					));
			if ((i + 1) % 10 == 0 && log.isDebugEnabled())
				log.debug("");
		}
		if (log.isDebugEnabled())
			log.debug("");

		CellParam maxCell = null;
		int swapRow = 2;
		// getMaxCell skips index 0, so with only one key there is no widest cell and the width is 0.
		maxCell = getMaxCell(1);
		int lineLength = maxCell == null ? 0 : maxCell.maxLength;

		if (sampleNum < 0 ||
			// 最大長さが最低文字数よりも小さい
			lineLength < lowestLetters) {
			forceOneLine = true;
		}

		if (log.isDebugEnabled())
			log.debug(forceOneLine +
				" lowestLetters:" + lowestLetters +
				" sampleNum:" + sampleNum +
				" getTotalLength(1):" + this.getTotalLength(1));
		// Example: widths 0,10,20,30,40 give a widest cell of 40 and a total of 100, and 100/3 is
		// 33, so the target stays 40. Widths 0,5,5,5,5,5,5 would lift a target of 5 to 30/3 = 10.
		if (lineLength < this.getTotalLength(1) / 3) {
			// 最大のセルが全体の長さの３分の１よりも小さい
			lineLength = this.getTotalLength(1) / 3;
		}

		this.hash = new LinkedHashMap<Integer, List<CellParam>>();
		if (forceOneLine) {
			this.hash.put(new Integer(1), this.list);
			return;
		}

		int cn = 0;
		while (this.getTotalLength(1) > lineLength) {
			if (log.isDebugEnabled())
				log.debug(cn + " times >>" + lineLength +
					" swapRow:" + swapRow +
					" getTotalLength(1):" + this.getTotalLength(1));
			maxCell = this.getMaxCell(1);
			if (getTotalLength(swapRow) + maxCell.maxLength <= lineLength) {
				maxCell.row = swapRow;
			} else {
				swapRow++;
			}
			cn++;
		}

		// リストをセルの行に分割し、hashに入れる
		for (int i = 0; i < this.list.size(); i++) {
			CellParam ccel = this.list.get(i);
			List<CellParam> mlist = this.hash.get(ccel.row);
			if (mlist == null) {
				mlist = new ArrayList<CellParam>();
				this.hash.put(ccel.row, mlist);
			}
			mlist.add(ccel);
		}

		List<CellParam> row1 = this.hash.get(1); // 第一行をリストとし、取得
		// Lines are looked up by number from hash.size() down to 2, which relies on the contiguous
		// numbering above. totalSpan counts the line-1 columns after the first.
		for (int i = this.hash.size(); i >= 2; i--) {
			// 第二行以下のみループする
			List<CellParam> mlist = this.hash.get(i);
			int totalLen = 0;
			int idx = 1;
			int totalSpan = row1.size() - 1;
			if (mlist.size() != 1) {
				for (int j = 0; j < mlist.size(); j++) {
					// The last cell on the line takes whatever span remains after the cells before
					// it.
					if (j == mlist.size() - 1) {
						mlist.get(j).colSpan = row1.size() -
							getTotalSpan(i);
						break;
					}

					// Each earlier cell takes consecutive line-1 columns, starting at column 1,
					// until their summed widths reach its own width or this line's spans use up
					// totalSpan.
					while (
						totalSpan > this.getTotalSpan(i)) {
						totalLen += row1.get(idx).maxLength;
						mlist.get(j).colSpan++;
						idx++;
						// The next cell starts at the next line-1 column with its own length.
						if (mlist.get(j).maxLength <= totalLen) {
							totalLen = 0;
							break;
						}
					}
				}
			} else {
				// A lone cell spans every line-1 column except the first.
				mlist.get(0).colSpan = row1.size() - 1;
			}
		}
	}

	private CellParam getMaxCell(int rowNum) {
		int max = 0;
		CellParam maxCell = null;
		// Returns null when no cell after index 0 sits on rowNum.
		for (int i = 1; i < this.list.size(); i++) { // 最初の項目は無視する
			if (this.list.get(i).row == rowNum &&
				max <= this.list.get(i).maxLength) { // 同じ場合は後で
				maxCell = this.list.get(i);
				max = maxCell.maxLength;
			}
		}
		return maxCell;
	}

	private int getTotalLength(int rowNum) {
		int total = 0;
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i).row == rowNum) {
				total += this.list.get(i).maxLength;
			}
		}
		return total;
	}

	private int getTotalSpan(int rowNum) {
		int total = 0;
		// The sum includes the cell whose colSpan is currently growing, which is how the while
		// loop above stops at totalSpan.
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i).row == rowNum) {
				total += this.list.get(i).colSpan;
			}
		}
		return total;
	}
}
