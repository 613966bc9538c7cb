/*
 * Supplies the text and colors for one column of a CDHTableViewer whose rows are StringRecordData
 * arrays. For each cell, update picks a background from the cell's difference kind, from empty or
 * tag-like text, or from row parity, and stores it in backGroundColor. It then calls the JFace
 * update, which reads that color back through getBackground along with getText and getForeground.
 * The cell's pair object adds arrows, notes or markers to the text, and the colors flag
 * hyperlinks, nulls in not-null columns and up/down marks. Row parity comes from an inner searcher
 * that remembers where it last found a row.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.sdh.pair.MarkStringData;
import hiro.yoshioka.sdh.pair.MarkType;
import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;
import hiro.yoshioka.util.StringUtil;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableItem;

public class RDHTableLabelProvider extends ColumnLabelProvider {
	CDHTableViewer viewer;
	int colIdx;
	final boolean supportDiff;
	/**
	 * Cached not-null flag for this column; null means not yet known (see isNotNull()).
	 */
	private Boolean isNotNull;

	int[]     percentIdx;
	/**
	 * Keeps its search position across calls, so a parity lookup usually scans only a few items
	 * near the last hit.
	 */
	private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
	
	boolean even = true;

	/**
	 * Set by update for the cell being drawn and returned by getBackground; null leaves the
	 * table's default background.
	 */
	Color backGroundColor;
	Color foreGroundColor;

	public RDHTableLabelProvider(CDHTableViewer view, int colIdx) {
		super();
        this.viewer = view;
        // Read once here, so diff rendering follows the viewer's setting at the time the column
        // was created.
        this.supportDiff = viewer.supportDiff();
        this.colIdx = colIdx;
	}

	@Override
	public String getText(Object element) {
		// Cases are tried in order: flash, mark, difference, hyperlink. A case that returns
		// nothing falls through to the plain text below, where an empty string shows as <NULL>.
		StringRecordData[] datum = (StringRecordData[]) element;

		// A flash pair leaves the text unchanged.
		if ((datum[colIdx].getPair() instanceof FlashStringData)) {
		} else if (datum[colIdx].getPair() instanceof MarkStringData) {
			MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
			// Column 0 never gets arrows and falls through to plain text. Example: UP with string
			// 10 and no note gives "↑ 10"; with note x it gives "10 {↑ x}".
			if (colIdx > 0) {
				switch (mark.getMark()) {
				case UP:
					if (StringUtil.isEmpty(mark.getNote())) {
						return "↑ " + datum[colIdx].getString();
					} else {
						return (datum[colIdx].getString() + " {↑ " + mark
								.getNote()) + "}";
					}
				case DOWN:
					if (StringUtil.isEmpty(mark.getNote())) {
						return "↓ " + datum[colIdx].getString();
					} else {
						return (datum[colIdx].getString() + " {↓ " + mark
								.getNote()) + "}";
					}
				default:
					return datum[colIdx].getString();
				}
			}
		} else if (supportDiff && datum[colIdx].getPair() instanceof DifferenceStringData) {
			DifferenceStringData d = (DifferenceStringData) datum[colIdx].getPair();
			// Kind 1 marks only column 0 with [+], and kind 3 appends the pair's own string form.
			// Kind 2 and any other kind fall through.
			switch (d.fDifferenceKind) {
			case 1:
				if (colIdx == 0) {
					return datum[colIdx].getString() + "[+]";
				} else {
				    return datum[colIdx].getString();
				}
			case 3:
				return datum[colIdx].getString() + d;
			default:
			}
		} else if (viewer.isHyperLinkColumn(colIdx)) {
			// When colIdx equals the table's selection index, the raw text below is shown instead
			// of the display string.
			if (colIdx != viewer.getTable().getSelectionIndex()) {
                String str = DefaultHyperLinkAction.getDisplayString(datum[colIdx].getString());
                if (str.length() == 0) {
                	return "<NULL>";
                } else {
                	return str;
                }
            }
		}

        String str = datum[colIdx].getString();
        if (str.length() == 0) {
        	return "<NULL>";
        } else {
        	return str;
        }
	}

	/**
	 * Asks the holder once and caches the answer. While no holder is available it reports false
	 * and asks again on the next call.
	 */
	private boolean isNotNull(){

		if (isNotNull == null){
			CSVRecordDataHolder cdh = viewer.getCDH();
			if (cdh != null){
				isNotNull = cdh.isNotNullIdx(colIdx);
			}
		}

		if (isNotNull == null){
			return false;
		} else {
			return isNotNull;
		}
	}

	@Override
	public Color getForeground(Object element) {
		// Checks run in priority order. A non-null hyperlink is blue even in a not-null column,
		// and a null in a not-null column is red whatever its mark.
		StringRecordData[] datum = (StringRecordData[]) element;

		if (viewer.isHyperLinkColumn(colIdx) && (colIdx != viewer.getTable().getSelectionIndex())){
			if (! datum[colIdx].isNullValue()){
				return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
			}
		}

		if (isNotNull()){
			if (datum[colIdx].isNullValue()){
				return  viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
			}
		}
		
		if (datum[colIdx].getPair() instanceof MarkStringData) {
			MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
			switch (mark.getMark()) {
			case UP:
				return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
			case DOWN:
			    return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
			default:
			}
		}

		return super.getForeground(element);
	}

	@Override
	public Color getBackground(Object element) {
		// Meaningful only after update has set the field for the same cell.
		return backGroundColor;
	}

	@Override
	public void update(ViewerCell cell) {
		// Stays true unless difference kind 1, 2 or 3 chose the color; in that case the text and
		// parity rules below are skipped.
		boolean normal = true;
		TableItem item = (TableItem) cell.getItem();
		StringRecordData[] items = (StringRecordData[])item.getData();
		// A row shorter than this column is left undrawn, without calling super.update.
		if (items.length <= colIdx){
			return;
		}

		if (supportDiff){
			if (items[colIdx].getPair() != null){
				
				if (items[colIdx].getPair() instanceof DifferenceStringData) {
					DifferenceStringData d = (DifferenceStringData) items[colIdx].getPair();
					switch (d.fDifferenceKind) {
					case 1:
						backGroundColor = ColorUtil.getColor(ColorNameEnum.ADD);
						normal = false;
						break;
					case 2:
						normal = false;
						backGroundColor = ColorUtil.getColor(ColorNameEnum.DELETE);
						break;
					case 3:
						normal = false;
						backGroundColor = ColorUtil.getColor(ColorNameEnum.CHANGE);
						
						break;
					default:
					}
				}
			}
		}
		
		if (normal){
			String str = items[colIdx].getString();
			if (str.length() == 0){
				backGroundColor = ColorUtil.getColor(ColorNameEnum.NULL);
			} else if ((str.startsWith("<") && str.endsWith(">"))){
				backGroundColor = ColorUtil.getColor(ColorNameEnum.TAG);
			} else {
				// Even row positions keep the default background and odd ones get SIMA, which
				// gives striped rows.
				if (searcher.isEven(item)){
					backGroundColor = null;
				} else {
				    backGroundColor = ColorUtil.getColor(ColorNameEnum.SIMA);
				}
			}
		}
		// Must come last: it calls getText, getForeground and getBackground, and getBackground
		// returns the field just set.
		super.update(cell);
	}
	
	private class OptimizedIndexSearcher {
		private int lastIndex = 0;
		
		/**
		 * Returns true when the item sits at an even position in its table, and false if the item
		 * is not found or the lookup throws.
		 */
		public boolean isEven(TableItem item){
			//移動の予想できない場合の遅さの解消
			try {
				TableItem[] items = item.getParent().getItems();
				// Only positions below lastIndex + 10 are compared, so an item just after the last
				// hit is found cheaply. For example, last 5 with the item at 8 sets lastIndex to 8
				// and returns true.
				for (int i = lastIndex; i < items.length; i++) {
					if ( (lastIndex + 10) > i){
						if (items[i] == item){
							lastIndex = i;
							if( (lastIndex % 2) == 0){
								return true;
							} else{
								return false;
					        }
						}
					}
				}

				for (int i = lastIndex; i < items.length && (lastIndex - 10) > i; i--) {
					if (items[i] == item){
						lastIndex = i;
						if( (lastIndex % 2) == 0){
							return true;
						} else{
							return false;
				        }
					}
				}
				
				 // Full scan from 0 for any item the window above missed. For example, last 5 with
				 // the item at 20 ends here with lastIndex 20.
				 for (int i = 0; i < items.length; i++){
				        if (items[i] == item) {
				        	lastIndex = i;
							if( (lastIndex % 2) == 0){
								return true;
							} else{
								return false;
					        }
				        }
				    }
				 return false;
				
			} catch (Exception e) {
				System.err.println("last=" + lastIndex + "/len=");
				e.printStackTrace();
				return false;
			}
		}
	}

}
