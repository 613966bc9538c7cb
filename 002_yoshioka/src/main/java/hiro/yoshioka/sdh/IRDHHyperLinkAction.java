/*
 * Describes hyperlink columns of a CSVRecordDataHolder and acts on a clicked cell.
 */
package hiro.yoshioka.sdh;

public interface IRDHHyperLinkAction {
	public Integer[] getHyperLinkIndex();
	public void activateHyperLink(CSVRecordDataHolder rdh,int iRow,int iColumn);
	public boolean isHyperLinkColumn(int iColumn);
}
