/*
 * Labels one column of a CDHTableViewer whose row elements are StringRecordData arrays. The text
 * depends on the type of the cell's pair: marks add arrows, differences add suffixes, and Flash
 * pairs are shown plain. The foreground turns red or blue for marks and for empty NOT NULL cells.
 * update picks a background colour for the cell being drawn and stores it in a field, and
 * getBackground returns that field, so the two calls share state and must run in that order.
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

/**
 * 要素は必ずStringRecordData[]とする列ごとのラベルプロバイダ。
 */
public class RDHTableLabelProvider extends ColumnLabelProvider {

	CDHTableViewer v;
	int colIdx;
	/**
	 * Read once from the viewer, so a later change to the viewer's diff setting does not reach
	 * this provider.
	 */
	final boolean supportDiff;
	/**
	 * 表示カラムがNOT NULLであればtrueとする。不明な場合はnull。
	 */
	private Boolean isNotNull;
	int[] percentIdx;
	private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
	boolean even = true;
	/**
	 * Written by update and returned by getBackground; it holds only the colour for the cell
	 * currently being updated.
	 */
	Color backGroundColor;
	Color foreGroundColor;

	public RDHTableLabelProvider(CDHTableViewer view, int colIdx) {
		this.v = view;
		this.supportDiff = v.supportDiff();
		this.colIdx = colIdx;
	}

	/**
	 * マークや差分の種類に応じた表示文字列を返す。空文字列は&lt;NULL&gt;とする。
	 */
	public String getText(Object element) {
		StringRecordData[] datum = (StringRecordData[]) element;

		// A FlashStringData pair skips every marking rule and falls through to the plain text at
		// the end.
		if (!(datum[colIdx].getPair() instanceof FlashStringData)) {
			if (datum[colIdx].getPair() instanceof MarkStringData) {
				MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
				// In column 0 a mark is ignored and the plain-text path is used.
				if (colIdx > 0) {
					// Example: an UP mark on "5" gives "↑ 5", or "5 {↑ x}" when the note is "x".
					// Any other mark returns the string unchanged, even an empty one, which is not
					// replaced with <NULL>.
					switch (mark.getMark()) {
						case UP:
							if (StringUtil.isEmpty(mark.getNote())) {
								return "↑ " + datum[colIdx].getString();
							} else {
								return datum[colIdx].getString() + " {↑ " + mark.getNote() + "}";
							}
						case DOWN:
							if (StringUtil.isEmpty(mark.getNote())) {
								return "↓ " + datum[colIdx].getString();
							} else {
								return datum[colIdx].getString() + " {↓ " + mark.getNote() + "}";
							}
					}
					return datum[colIdx].getString();
				}
			} else if (supportDiff && (datum[colIdx].getPair() instanceof DifferenceStringData)) {
				DifferenceStringData d = (DifferenceStringData) datum[colIdx].getPair();
				// Kind 1 adds "[+]" only in column 0. Kind 3 appends the difference's toString.
				// Every other kind falls through to the plain-text path.
				switch (d.fDifferenceKind) {
					case 1: // 追加
						if (colIdx == 0) {
							return datum[colIdx].getString() + "[+]";
						}
						return (datum[colIdx].getString());
					case 3: // 変更
						return datum[colIdx].getString() + d;
				}
			}
		}

		String str = datum[colIdx].getString();
		// Only the unmarked paths reach here, so an empty cell is shown as <NULL>.
		if (str.length() == 0) {
			return "<NULL>";
		}
		return str;
	}

	/** NOT NULLのカラムであればtrueを返す。 */
	private boolean isNotNull() {
		// The answer is cached once the viewer has a CDH. Until then the field stays null, each
		// call retries, and the method reports false.
		if (isNotNull == null) {
			CSVRecordDataHolder cdh = v.getCDH();
			if (cdh != null) {
				isNotNull = cdh.isNotNullIdx(this.colIdx);
			}
		}
		if (isNotNull == null)
			return false;
		return isNotNull;
	}

	@Override
	public Color getForeground(Object element) {
		StringRecordData[] datum = (StringRecordData[]) element;

		// An empty cell in a NOT NULL column is red, and this check comes before any mark colour.
		if (isNotNull() &&
			(datum[colIdx].getString().length() == 0)) {
			return v.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
		}

		if (datum[colIdx].getPair() instanceof MarkStringData) {
			MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
			// UP is red and DOWN is blue. Other marks fall through to the default foreground.
			switch (mark.getMark()) {
				case UP:
					return v.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
				case DOWN:
					return v.getTable().getDisplay()
						.getSystemColor(SWT.COLOR_BLUE);
			}
		}

		return super.getForeground(element);

	}

	public Color getBackground(Object element) {
		return backGroundColor;
	}

	@Override
	public void update(ViewerCell cell) {
		boolean normal = true;
		TableItem item = (TableItem) cell.getItem();
		// Reads the row from the TableItem's data rather than from an element argument.
		StringRecordData[] items = (StringRecordData[]) item.getData();
		if (this.supportDiff &&
			items[colIdx].getPair() != null &&
			items[colIdx].getPair() instanceof DifferenceStringData) {

			DifferenceStringData d = (DifferenceStringData) items[colIdx].getPair();
			// Kinds 1, 2 and 3 get the ADD, DELETE and CHANGE colours. Any other kind leaves
			// normal true, so the striping rules below apply.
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
			}
		}

		if (normal) {
			String str = items[colIdx].getString();
			if (str.length() == 0) {
				backGroundColor = ColorUtil.getColor(ColorNameEnum.NULL);
			} else if (str.startsWith("<") && str.endsWith(">")) {
				backGroundColor = ColorUtil.getColor(ColorNameEnum.TAG);
			} else if (searcher.isEven(item)) {
				backGroundColor = null;
			} else {
				backGroundColor = ColorUtil.getColor(ColorNameEnum.SIMA);
			}
		}
		// super.update calls getBackground, so backGroundColor has to be set before this call.
		super.update(cell);
	}

	/**
	 * 直前の位置の前後を優先して調べ、TableItemの行番号が偶数かを返す簡易サーチ。
	 */
	private class OptimizedIndexSearcher {

		/**
		 * Kept between calls so that updates of neighbouring rows find their item within a few
		 * steps.
		 */
		private int lastIndex = 0;

		public boolean isEven(TableItem item) {
			TableItem[] items = item.getParent().getItems();
			// Scans up to 10 items forward from the last hit, then up to 10 backward, then the
			// whole table, and returns false if the item is not found. Example: with lastIndex 40,
			// an item at 43 is found on the forward pass and is odd, so the method returns false.
			// An item at 35 is found on the backward pass.
			for (int i = lastIndex; i < items.length
				&& lastIndex + 10 > i; i++) {
				if (items[i] == item) {
					lastIndex = i;
					return lastIndex % 2 == 0 ? true : false;
				}
			}
			for (int i = lastIndex; i >= 0 && i < items.length
				&& lastIndex - 10 < i; i--) {
				if (items[i] == item) {
					lastIndex = i;
					return lastIndex % 2 == 0 ? true : false;
				}
			}

			for (int i = 0; i < items.length; i++) {
				if (items[i] == item) {
					lastIndex = i;
					return lastIndex % 2 == 0 ? true : false;
				}
			}
			return false;
		}
	}

}
