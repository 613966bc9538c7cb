package hiro.yoshioka.sdh;

/** テーブルのハイパーリンク列に対するアクション。
 * DefaultHyperLinkAction を参照してください。 */
public interface IRDHHyperLinkAction {

	/** @return ハイパーリンク列のインデックス */
	public int[] getHyperLinkIndex();

	/** ハイパーリンクがクリックされた時のアクション。
	 *
	 * @param cdh 対象のデータホルダ
	 * @param colIdx　クリックされた列のインデックス
	 * @param row クリックされた行
	 */
	public void activateHyperLink(CSVRecordDataHolder cdh, int colIdx, int row);

	/**
	 * True when colIdx is a hyperlink column. RDHTableViewer gives such columns no editor.
	 */
	public boolean isHyperLinkColumn(int colIdx);
}
