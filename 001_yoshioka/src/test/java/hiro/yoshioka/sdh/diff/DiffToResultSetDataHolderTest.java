/*
 * Diffs two holders on a key column, first case-sensitively and then case-insensitively, and then
 * one holder whose rows are labelled by an Operation column. It checks the summary text and the
 * DifferenceStringData pair left on each cell.
 */
package hiro.yoshioka.sdh.diff;

import static hiro.yoshioka.sdh.diff.DiffElementType.*;
import static org.junit.Assert.*;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;

import org.junit.Test;

public class DiffToResultSetDataHolderTest {
	/**
	 * Splitting with limit -1 keeps trailing empty fields, so "1,,I,,p,q" gives six cells.
	 */
	static ResultSetDataHolder holder(String key, String... rows) {
		ResultSetDataHolder h = new ResultSetDataHolder(key.split(","));
		for (String r : rows)
			h.addRow(r.split(",", -1));
		return h;
	}

	/**
	 * Column indexes count the holder's row column as 0, so column 1 is the first data column.
	 */
	static void assertPair(DiffElementType kind, String other, StringRecordDataHolder h, int row, int col) {
		DifferenceStringData d = (DifferenceStringData) h.getPair(row, col);
		assertEquals(row + "," + col, kind, d.fDifferenceKind);
		if (other != null)
			assertEquals(other, d.toString());
	}

	@Test
	public void twoHoldersOnKeys() {
		ResultSetDataHolder l = holder("K,V", "k1,a", "k2,b", "X,c");
		ResultSetDataHolder r = holder("K,V", "k1,A", "k3,d", "x,c");
		DiffToResultSetDataHolder d = new DiffToResultSetDataHolder();
		assertEquals("No Deifference", d.getDiffInfomation());
		// Key column 1 is K. k1 pairs up and its V differs (one update). k2 and X exist only on
		// the left and k3 and x only on the right, giving two insertions and two deletions.
		d.diffConfigure(l, r, new int[] { 1 });
		d.diff();
		assertEquals("Update:001 Insert:002 Delete:002", d.toString());
		// Each side of a changed cell holds the other side's value, so the left cell shows "[A]"
		// and the right cell shows "[a]".
		assertPair(CHANGE, "[A]", l, 0, 2);
		assertPair(CHANGE, "[a]", r, 0, 2);
		assertPair(NO_CHANGE, null, l, 0, 0);
		// Unpaired rows on either side are marked ADDITION.
		assertPair(ADDITION, null, l, 2, 0);
		assertPair(ADDITION, null, r, 1, 1);

		DiffToResultSetDataHolder ci = new DiffToResultSetDataHolder();
		ci.setCase_insensitive(true);
		// Ignoring case, k1's a/A and the rows X/x both match with equal values, so the counts
		// drop to 0 updates, 1 insertion and 1 deletion.
		ci.diffConfigure(l, r, new int[] { 1 });
		ci.diff();
		assertEquals("Update:000 Insert:001 Delete:001", ci.getDiffInfomation());
		assertPair(NO_CHANGE, null, l, 2, 2);

		// a key past a row's end matches nothing
		DiffToResultSetDataHolder past = new DiffToResultSetDataHolder();
		// Key column 2 lies past the end of the one-cell row "k1", so the two rows do not pair.
		past.diffConfigure(holder("K,V", "k1"), holder("K,V", "k1,a"), new int[] { 2 });
		past.diff();
		assertEquals("Update:000 Insert:001 Delete:001", past.getDiffInfomation());

		// A repeated key keeps its first place in the text but takes the later value: "two" prints
		// d, then "one" prints ci.
		DiffCatalog cat = new DiffCatalog();
		cat.put("two", ci);
		cat.put("one", ci);
		cat.put("two", d);
		assertEquals(String.format("<== DiffCatalog ==>%n== KEY[two] ==%n%s  %n== KEY[one] ==%n%s  %n", d, ci), cat.toString());
	}

	@Test
	public void operationColumn() {
		// Columns are 1 R, 2 X, 3 Operation, 4 Y, 5 V1, 6 V2. I, U and D rows count as insertions,
		// updates and deletions, giving 3, 1 and 1.
		ResultSetDataHolder h = holder("R,X,Operation,Y,V1,V2", "1,,I,,p,q", "2,,U,,a,b", "3,,U,,a,c", "5,,U,,z,z", "x,,D,,z,y");
		DiffToResultSetDataHolder d = new DiffToResultSetDataHolder();
		d.diffConfigure(h);
		d.diff();
		assertEquals("Update:003 Insert:001 Delete:001", d.getDiffInfomation());
		// Row 0's row-number cell gets a FlashStringData, while the Operation cell carries the
		// row's kind.
		assertTrue(h.getPair(0, 0) instanceof FlashStringData);
		assertPair(ADDITION, null, h, 0, 3);
		assertPair(CHANGE, null, h, 3, 3);
		assertPair(DELETION, null, h, 4, 3);
		// The U rows 1 and 2 are compared with each other. V2 differs (b/c), so each cell holds
		// the other's value, while the equal V1 stays NO_CHANGE.
		assertPair(CHANGE, "[c]", h, 1, 6);
		assertPair(CHANGE, "[b]", h, 2, 6);
		assertPair(NO_CHANGE, null, h, 1, 5);
		assertPair(NO_CHANGE, null, h, 2, 5);
		assertPair(NO_CHANGE, null, h, 3, 6);
	}
}
