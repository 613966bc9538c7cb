/*
 * Treats a fixed set of column indices as hyperlink columns. A click writes the row, column and
 * cell text to the info log and does nothing else.
 */
package hiro.yoshioka.sdh;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** ハイパーリンク列の既定の実装。クリック時はログ出力のみ行う。 */
public class DefaultHyperLinkAction implements IRDHHyperLinkAction {

	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * getHyperLinkIndex returns this same array. LinkSet holds the same indices for constant-time
	 * lookup, and any duplicates in the array collapse in the set.
	 */
	int[] linkIdx = null;
	/** java.lang.Integer */
	Set<Integer> LinkSet = new HashSet<Integer>();

	public DefaultHyperLinkAction(int[] linkIdx) {
		this.linkIdx = linkIdx;
		for (int i = 0; i < linkIdx.length; i++) {
			LinkSet.add(new Integer(linkIdx[i]));
		}
	}

	public void activateHyperLink(CSVRecordDataHolder cdh, int colIdx, int row) {
		if (log.isInfoEnabled()) {
			log.info("clicked[" + row + "/" + colIdx + ":"
				+ cdh.getStringRecordRow(row)[colIdx].fString);
		}
	}

	public int[] getHyperLinkIndex() {
		return this.linkIdx;
	}

	public boolean isHyperLinkColumn(int colIdx) {
		return LinkSet.contains(new Integer(colIdx));
	}
}
