/*
 * Builds an SWT table viewer over a one-column holder whose cells carry diff pairs, marks, a flash
 * and a null. It then checks the text, foreground and background the label providers give for each
 * row. Column 0 is the row-number column and column 1 holds the data.
 */
package hiro.yoshioka.sdh;

import static hiro.yoshioka.sdh.diff.DiffElementType.*;
import static org.junit.Assert.*;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.sdh.pair.MarkStringData;
import hiro.yoshioka.sdh.pair.MarkType;
import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class RDHTableLabelProviderTest {
	@Test
	public void textsAndColours() {
		Display d = Display.getDefault();
		Shell s = new Shell(d);
		try {
			ResultSetDataHolder h = new ResultSetDataHolder(new String[] { "A" });
			for (String v : new String[] { "x", "y", null, "w", "v", "u", "<t>", "s" })
				h.addRow(new String[] { v });
			// With column A passed to addNotNullIdx, the null in row 2 is expected to draw in red.
			h.addNotNullIdx("A");
			StringRecordData[][] r = h.getStringRecordData();
			// An ADDITION pair on the row-number cell makes row 1 read "1[+]", while a mark on
			// that cell leaves row 4 as plain "4".
			r[0][0].setPair(new DifferenceStringData(ADDITION));
			r[0][1].setPair(new DifferenceStringData(ADDITION));
			// changeKind stores the other side's value "z", so with diff support the cell reads
			// "y[z]".
			DifferenceStringData change = new DifferenceStringData(NO_CHANGE);
			change.changeKind("z", CHANGE);
			r[1][1].setPair(change);
			r[3][0].setPair(new MarkStringData(MarkType.UP, null));
			r[3][1].setPair(new MarkStringData(MarkType.UP, null));
			r[4][1].setPair(new MarkStringData(MarkType.DOWN, "n"));
			r[5][1].setPair(new DifferenceStringData(DELETION));
			r[7][1].setPair(new FlashStringData(CHANGE));
			CDHTableViewer v = new CDHTableViewer(s);
			v.setSupportDiff(true);
			v.setInputAdjustDatum(h);
			ColumnLabelProvider p0 = (ColumnLabelProvider) v.getLabelProvider(0);
			ColumnLabelProvider p1 = (ColumnLabelProvider) v.getLabelProvider(1);
			assertEquals("1[+]", p0.getText(r[0]));
			assertEquals("4", p0.getText(r[3]));
			// A null shows as "<NULL>", an UP mark without text adds the prefix "↑ ", and a DOWN
			// mark with "n" appends " {↓ n}". DELETION, a flash and "<t>" leave the text
			// unchanged.
			String[] texts = { "x", "y[z]", "<NULL>", "↑ w", "v {↓ n}", "u", "<t>", "s" };
			for (int i = 0; i < texts.length; i++)
				assertEquals(texts[i], p1.getText(r[i]));
			// A viewer that never had setSupportDiff(true) shows the bare value without the other
			// side in brackets.
			assertEquals("y", new RDHTableLabelProvider(new CDHTableViewer(s), 1).getText(r[1]));

			assertEquals(d.getSystemColor(SWT.COLOR_RED), p1.getForeground(r[2]));
			assertEquals(d.getSystemColor(SWT.COLOR_RED), p1.getForeground(r[3]));
			assertEquals(d.getSystemColor(SWT.COLOR_BLUE), p1.getForeground(r[4]));
			assertNull(p1.getForeground(r[0]));

			// These are the expected column-1 backgrounds by row. null means the table's own
			// background, which row 4 (DOWN mark only) keeps; row 3 gets the SIMA stripe.
			ColorNameEnum[] bg = { ColorNameEnum.ADD, ColorNameEnum.CHANGE, ColorNameEnum.NULL, ColorNameEnum.SIMA, null,
					ColorNameEnum.DELETE, ColorNameEnum.TAG, ColorNameEnum.CHANGE };
			TableItem[] items = v.getTable().getItems();
			for (int i = 0; i < bg.length; i++) {
				Color c = bg[i] == null ? v.getTable().getBackground() : ColorUtil.getColor(bg[i]);
				assertEquals("row " + i, c, items[i].getBackground(1));
			}
		} finally {
			// Disposing in finally frees the shell's native widgets even when an assertion fails.
			s.dispose();
		}
	}
}
