package hiro.yoshioka.sdh;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class CellParamListTest {

	static final CSVRecordDataHolder CDH = new CSVRecordDataHolder(new String[] { "a", "b", "c", "d", "e", "f" });
	static {
		CDH.addRow(new String[] { "aaaa", " bbbb ", "cc", "dddd", "eeeeeeeeee", "ffffff" });
		CDH.addRow(new String[] { "", "", "cccc", "", "", "" });
	}

	/** name:maxLength:row:colSpan of each cell, in column order */
	static String layout(CellParamList l) {
		StringBuilder b = new StringBuilder();
		for (CellParam c : l.list) {
			b.append(c.name).append(':').append(c.maxLength).append(':').append(c.row).append(':').append(c.colSpan).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void forcedOntoOneLine() {
		CellParamList l = new CellParamList(CDH, -1, 0);
		assertEquals("ROW:0:1:0 a:0:1:0 b:0:1:0 c:0:1:0 d:0:1:0 e:0:1:0 f:0:1:0", layout(l));
		assertEquals(l.list, l.hash.get(1));
		l = new CellParamList(CDH, 10, 11); // the widest column is narrower than lowestLetters
		assertEquals("ROW:0:1:0 a:4:1:0 b:4:1:0 c:4:1:0 d:4:1:0 e:10:1:0 f:6:1:0", layout(l));
		assertEquals(1, l.hash.size());
		// a holder with no column but ROW has no widest cell
		assertEquals("ROW:0:1:0", layout(new CellParamList(new CSVRecordDataHolder(new String[0]), 10, 5)));
	}

	@Test
	public void wideColumnsSpreadOverLines() {
		CellParamList l = new CellParamList(CDH, 10, 5);
		// line width 10 (widest cell, not below a third of 32): e, then f with d, then c move down
		assertEquals("ROW:0:1:0 a:4:1:0 b:4:1:0 c:4:4:2 d:4:3:1 e:10:2:2 f:6:3:2", layout(l));
		List<CellParam> line3 = l.hash.get(3);
		assertEquals("d f", line3.get(0).name + " " + line3.get(1).name);
		assertEquals("[1, 4, 3, 2]", l.hash.keySet().toString());
		// only the first sample row counts: c is 2 wide and line 1 (4+4+2) fits after d leaves
		assertEquals("ROW:0:1:0 a:4:1:0 b:4:1:0 c:2:1:0 d:4:3:1 e:10:2:3 f:6:3:3",
			layout(new CellParamList(CDH, 1, 5)));
	}
}
