package hiro.yoshioka.sdh;

import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * 全列を自前で描画するラベルプロバイダ。セルは最大 maxMultiLine 行まで表示し、supportChart の時は名前に '%'
 * を含む列の値を百分率の棒グラフとしてセルに描きます。文字列と文字色と背景色は列ごとの RDHTableLabelProvider に従います。
 */
public class RDHOwnerTableLabelProvider extends OwnerDrawLabelProvider {
	private static final int MARGIN = 3;

	private CDHTableViewer fViewer;

	private boolean fSupportChart;

	private int fMaxMultiLine;

	/**
	 * One RDHTableLabelProvider per column index, created on first use and kept from then on.
	 */
	private Map<Integer, RDHTableLabelProvider> fColumnProviders = new HashMap<Integer, RDHTableLabelProvider>();

	public RDHOwnerTableLabelProvider(CDHTableViewer viewer, boolean supportChart, int maxMultiLine) {
		fViewer = viewer;
		fSupportChart = supportChart;
		fMaxMultiLine = maxMultiLine;
	}

	private RDHTableLabelProvider getColumnProvider(int colIdx) {
		RDHTableLabelProvider provider = fColumnProviders.get(colIdx);
		if (provider == null) {
			provider = new RDHTableLabelProvider(fViewer, colIdx);
			fColumnProviders.put(colIdx, provider);
		}
		return provider;
	}

	/**
	 * The column's text cut to its first maxMultiLine lines.
	 */
	private String getText(Object element, int colIdx) {
		// Splits on any line break. Limit -1 keeps trailing empty lines as lines.
		String[] lines = getColumnProvider(colIdx).getText(element).split("\r\n|\r|\n", -1);
		// The first line is always kept, so a maxMultiLine of 0 still shows one line.
		StringBuilder buf = new StringBuilder(lines[0]);
		// With fMaxMultiLine 2, "a\r\nb\nc" shows "a\nb".
		for (int i = 1; i < lines.length && i < fMaxMultiLine; i++) {
			buf.append("\n").append(lines[i]);
		}
		return buf.toString();
	}

	/**
	 * RDHMetaColumn#isPercent の規則：列名に '%' を含む。
	 */
	private boolean isPercent(int colIdx) {
		return fViewer.getCDH().getKey()[colIdx].indexOf('%') >= 0;
	}

	/**
	 * The column's provider sets the cell's colours on the item, so the table paints the cell's
	 * background (a selected row keeps the selection's look). The item keeps no text: paint draws
	 * it, at most maxMultiLine lines high.
	 */
	@Override
	public void update(ViewerCell cell) {
		getColumnProvider(cell.getColumnIndex()).update(cell);
		// Cleared after the column provider has set it, so the table does not draw the text again
		// beneath what paint draws.
		cell.setText("");
		super.update(cell);
	}

	@Override
	protected void measure(Event event, Object element) {
		Point size = event.gc.textExtent(getText(element, event.index));
		// Fits the widest kept line plus a margin on each side, and never narrows the width given.
		event.width = Math.max(event.width, size.x + 2 * MARGIN);
		// Every row is at least fMaxMultiLine font lines high, whatever the cell holds.
		event.height = Math.max(event.height, event.gc.getFontMetrics().getHeight() * fMaxMultiLine);
	}

	@Override
	protected void paint(Event event, Object element) {
		int colIdx = event.index;
		// The cell's x and width come from the item; its y and height, the whole row's, from the event.
		Rectangle bounds = ((TableItem) event.item).getBounds(colIdx);
		if (fSupportChart && isPercent(colIdx)) {
			// Spaces and a trailing % are removed: " 42.5 % " gives 42.5.
			String value = ((StringRecordData[]) element)[colIdx].getString().trim();
			if (value.endsWith("%")) {
				value = value.substring(0, value.length() - 1).trim();
			}
			try {
				// The bar is as long as the percent of the cell's width, 0 to 100.
				double percent = Math.max(0, Math.min(100, Double.parseDouble(value)));
				Color background = event.gc.getBackground();
				event.gc.setBackground(ColorUtil.getColor(ColorNameEnum.ASAGI));
				event.gc.fillRectangle(bounds.x, event.y + 1, (int) (bounds.width * percent / 100), event.height - 2);
				// Restored, so the text and the later cells are drawn on the original background.
				event.gc.setBackground(background);
			} catch (NumberFormatException e) {
				// not a number: no bar
			}
		}
		// A null foreground keeps the gc's current colour.
		Color foreground = getColumnProvider(colIdx).getForeground(element);
		if (foreground != null) {
			event.gc.setForeground(foreground);
		}
		// Drawn transparent, so the bar and the cell background show through the text.
		event.gc.drawText(getText(element, colIdx), bounds.x + MARGIN, event.y, true);
	}
}
