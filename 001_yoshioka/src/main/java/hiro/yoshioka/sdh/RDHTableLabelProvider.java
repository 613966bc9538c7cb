/*
 * Renders one column of a JFace table whose rows are StringRecordData arrays, choosing the text
 * and colors for each cell. update works out a background color from diff marks, empty values,
 * tag-like text and row parity, and stores it in a field. It then calls the superclass update,
 * which reads that field back through getBackground. getText and getForeground decorate mark, diff
 * and hyperlink cells and show empty strings as <NULL>.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.sdh.diff.DiffElementType;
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
	 * Cached not-null flag for this column; stays null until the holder has answered.
	 */
	private Boolean isNotNull;
	int[] percentIdx;
	private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();

	public RDHTableLabelProvider(CDHTableViewer viewer, int colIdx) {
		this.viewer = viewer;
		this.supportDiff = this.viewer.supportDiff();
		this.colIdx = colIdx;
	}
	

	@Override
	public String getText(Object element) {
		StringRecordData[] datum = ((StringRecordData[])element);
		if(datum[colIdx].getPair() instanceof FlashStringData) {
		} else if(datum[colIdx].getPair() instanceof MarkStringData) {
			MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
			if(colIdx > 0) {
				switch(mark.getMark()) {
				case UP:
					if(StringUtil.isEmpty( mark.getNote())) {
						return "↑ "+ datum[colIdx].getString();
					} else {
						return datum[colIdx].getString()+" {↑ "+mark.getNote()+"}";
					}
				case DOWN:
					if(StringUtil.isEmpty( mark.getNote())) {
						return "↓ "+ datum[colIdx].getString();
					} else {
						return datum[colIdx].getString()+" {↓ "+mark.getNote()+"}";
					}
				default:
					return datum[colIdx].getString();
				}
			}
		} else if(supportDiff && datum[colIdx].getPair() instanceof DifferenceStringData) {
			DifferenceStringData d = (DifferenceStringData) datum[colIdx].getPair();
			switch(d.fDifferenceKind) {
			case ADDITION:
				if(colIdx == 0) {
					return datum[colIdx].getString()+"[+]";
				}
				return datum[colIdx].getString();
			case CHANGE:
					return datum[colIdx].getString()+d;
			default:
			}
		} else if(viewer.isHyperLinkColumn(colIdx)
				&& colIdx !=	viewer.getTable().getSelectionIndex()) {
			String str = DefaultHyperLinkAction.getDisplayString(datum[colIdx].getString());
			if(str.length()==0) {
				return "<NULL>";
			}
			return str;
		}
		String str = datum[colIdx].getString();
		if(str.length()==0) {
			return "<NULL>";
		}
		return str;
	}
	
	/**
	 * Asks the holder on first use and keeps the answer; while no holder exists it reports false
	 * and asks again on the next call.
	 */
	private boolean isNotNull() {
		if(isNotNull == null) {
			CSVRecordDataHolder cdh = viewer.getCDH();
			if(cdh != null) {
				isNotNull = cdh.isNotNullIdx(colIdx);
			}
		}

		if(isNotNull == null) {
			return false;
		}
		return isNotNull.booleanValue();
	}


	@Override
	public Color getForeground(Object element) {
		StringRecordData[] datum = ((StringRecordData[])element);
		if(viewer.isHyperLinkColumn(colIdx)
				&& colIdx !=	viewer.getTable().getSelectionIndex()
				&& !datum[colIdx].isNullValue()) {
			return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
		}
		if(isNotNull() && datum[colIdx].isNullValue()) {
			return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
		}
		if(datum[colIdx].getPair() instanceof MarkStringData) {
			MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
			switch(mark.getMark()) {
			case UP:
				return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
			case DOWN:
				return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
			default:
			}
		}
		return super.getForeground(element);
	}
	
	boolean even = true;
	Color backGroundColor;
	Color foreGroundColor;
	
	@Override
	public Color getBackground(Object element) {
		return backGroundColor;
	}

	@Override
	public void update(ViewerCell cell) {
		boolean normal = true;
		TableItem item = (TableItem)cell.getItem();
		StringRecordData[] items = (StringRecordData[]) item.getData();
		if(items.length <= colIdx) {
			return;
		}
		if(supportDiff && items[colIdx].getPair() != null && items[colIdx].getPair() instanceof DifferenceStringData) {
			DifferenceStringData d = (DifferenceStringData) items[colIdx].getPair();
			switch(d.fDifferenceKind) {
			case ADDITION:
				backGroundColor = ColorUtil.getColor(ColorNameEnum.ADD);
				normal = false;
				break;
			case CHANGE:
				normal = false;
				backGroundColor = ColorUtil.getColor(ColorNameEnum.CHANGE);
				break;
			case DELETION:
				normal = false;
				backGroundColor = ColorUtil.getColor(ColorNameEnum.DELETE);
				break;
			default:
			}
		}

		if(normal) {
			String str = items[colIdx].getString();
			if(str.length()==0) {
				backGroundColor = ColorUtil.getColor(ColorNameEnum.NULL);

			} else if(str.startsWith("<") && str.endsWith(">") ){
				backGroundColor = ColorUtil.getColor(ColorNameEnum.TAG);

			} else if(searcher.isEven(item)) {
				backGroundColor = null;
			} else {
				backGroundColor = ColorUtil.getColor(ColorNameEnum.SIMA);
			}
		}

		// Has to come last, because the superclass pulls the text and colors through the getters,
		// including the backGroundColor set above.
		super.update(cell);
	}


	// Finds the row parity of an item, looking near the last found index first.
	private class OptimizedIndexSearcher {
		private int lastIndex = 0;
		public boolean isEven(TableItem item) {
			try {
				TableItem[] items = item.getParent().getItems();
				// The fast path checks at most ten items from the last hit; with lastIndex 40 it
				// checks rows 40 to 49.
				for(int i=lastIndex;i<items.length && lastIndex+10 >i;i++) {
					if(items[i] == item) {
						lastIndex = i;
						if(lastIndex %2 == 0) {
							return true;
						} else {
							return false;
						}
					}
				}

				for(int i=lastIndex;i<items.length && lastIndex-10 >i;i--) {
					if(items[i] == item) {
						lastIndex = i;
						if(lastIndex %2 == 0) {
							return true;
						} else {
							return false;
						}
					}
				}
				// The fallback scans the whole table from the start and moves lastIndex to the row
				// it finds.
				for(int i=0;i<items.length;i++) {
					if(items[i] == item) {
						lastIndex = i;
						if(lastIndex %2 == 0) {
							return true;
						} else {
							return false;
						}
					}
				}
			} catch(Exception e) {
				System.err.println("last="+lastIndex+"/len=");
				e.printStackTrace();
			}
			// Reached when the item is not in its table or the lookup threw; the row is then
			// treated as odd.
			return false;
		}
	}
	
}
