/*
 * Builds a SimaTable over six rows and checks the backgrounds RowTableCellRenderer paints with and
 * without diff support. It also checks selection, alignment by value type, the null colour and the
 * odd-row colour setters.
 */
package hiro.yoshioka.ui.multispan;

import static org.junit.Assert.*;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.diff.DiffElementType;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.SwingConstants;

import org.junit.Test;

public class RowTableCellRendererTest {
	@Test
	public void colours() {
		ResultSetDataHolder h = new ResultSetDataHolder(new String[] { "A" });
		for (String v : new String[] { "a", "b", "", "c", "d", "e" })
			h.addRow(new String[] { v });
		DiffElementType[] kinds = { null, null, null, DiffElementType.CHANGE, DiffElementType.ADDITION, DiffElementType.DELETION };
		// Only rows 3 to 5 get a diff pair, and only on data column 1.
		for (int i = 3; i < kinds.length; i++)
			h.getStringRecordRow(i)[1].setPair(new DifferenceStringData(kinds[i]));
		SimaTable t = new SimaTable(new ResultSetTableModel(h));
		RowTableCellRenderer r = (RowTableCellRenderer) t.getCellRenderer(0, 1);
		Color sima = new Color(216, 230, 152);
		// Without diff support, odd rows get the stripe and the empty row 2 gets its own colour.
		// With diff support, CHANGE, ADDITION and DELETION rows turn red, magenta and light grey
		// instead.
		Color[] plain = { t.getBackground(), sima, new Color(146, 181, 169), sima, t.getBackground(), sima };
		Color[] diff = { t.getBackground(), sima, new Color(146, 181, 169), Color.RED, Color.MAGENTA, Color.LIGHT_GRAY };
		for (int i = 0; i < plain.length; i++) {
			assertEquals("row " + i, plain[i], t.prepareRenderer(r, i, 1).getBackground());
			// Diff support is switched on for one render and off again, so each row is checked in
			// both modes.
			t.setSupportDiff(true);
			assertEquals("diff row " + i, diff[i], t.prepareRenderer(r, i, 1).getBackground());
			t.setSupportDiff(false);
		}
		t.setSupportDiff(true);
		// When selected, a diff row stays red while the empty cell takes the table's selection
		// background.
		assertEquals(Color.RED, r.getTableCellRendererComponent(t, "c", true, false, 3, 1).getBackground());
		assertEquals(t.getSelectionBackground(), r.getTableCellRendererComponent(t, "", true, false, 2, 1).getBackground());
		// A number value is right-aligned, while the same digits as a string are left-aligned.
		assertEquals(SwingConstants.RIGHT, ((RowTableCellRenderer) r.getTableCellRendererComponent(t, 5, false, false, 0, 1)).getHorizontalAlignment());
		assertEquals(SwingConstants.LEFT, ((RowTableCellRenderer) r.getTableCellRendererComponent(t, "5", false, false, 0, 1)).getHorizontalAlignment());
		// After setNullColor(null), a null value paints green. setOddRowColor(BLUE) replaces the
		// stripe, and setOddRowColor(null) brings the SIMA stripe back.
		r.setNullColor(null);
		r.setOddRowColor(Color.BLUE);
		assertEquals(Color.GREEN, r.getTableCellRendererComponent(t, null, false, false, 0, 1).getBackground());
		assertEquals(Color.BLUE, r.getTableCellRendererComponent(t, "b", false, false, 1, 1).getBackground());
		r.setOddRowColor(null);
		assertEquals(sima, r.getTableCellRendererComponent(t, "b", false, false, 1, 1).getBackground());
	}
}
