package hiro.yoshioka.util;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import org.junit.Test;

public class DiffToResultSetDataHolderTest {
	/**
	 * Builds a holder without metadata, adding the rows in the given order.
	 */
	static ResultSetDataHolder rdh(String[] keys, String[]... rows) {
		ResultSetDataHolder h = new ResultSetDataHolder(keys);
		for (String[] r : rows) {
			h.addRow(r);
		}
		return h;
	}

	static String[] a(String... s) {
		return s;
	}

	/**
	 * The cast holds only once diff has set a pair on the cell.
	 */
	static DifferenceStringData pair(StringRecordDataHolder h, int row, int col) {
		return (DifferenceStringData) h.getPair(row, col);
	}

	@Test
	public void twoHoldersMatchedOnKeys() {
		ResultSetDataHolder l = rdh(a("ID", "SUB", "V"), a("1", "a", "x"), a("2", "a", "y"), a("3", "a", "z"));
		ResultSetDataHolder r = rdh(a("ID", "SUB", "V"), a("1", "a", "x"), a("2", "a", "Y"), a("3", "b", "z"));
		DiffToResultSetDataHolder d = new DiffToResultSetDataHolder();
		// Keys 1 and 2 are ID and SUB. The row with ID 2 differs only in V, so it is an update.
		// The row with ID 3 differs in SUB, so its key matches nothing on the other side, giving
		// one insert and one delete.
		d.diffConfigure(l, r, new int[] { 1, 2 });
		d.diff();
		assertEquals("Update:001 Insert:001 Delete:001", d.getDiffInfomation());
		assertEquals(0, pair(l, 0, 3).fDifferenceKind);
		assertEquals(3, pair(l, 1, 3).fDifferenceKind);
		// Each side's diff string holds the other side's value: "Y" on the left, "y" on the right.
		assertEquals("Y", pair(l, 1, 3).fDiffString);
		assertEquals("y", pair(r, 1, 3).fDiffString);
		assertEquals(0, pair(r, 1, 1).fDifferenceKind);
		assertEquals(1, pair(l, 2, 0).fDifferenceKind);
		assertEquals(1, pair(r, 2, 2).fDifferenceKind);
		// A second run gives the same counts, so counts from the earlier run are not added on.
		d.diff();
		assertEquals("Update:001 Insert:001 Delete:001", d.getDiffInfomation());

		// the same record at another position: ROW, its position, is not compared
		l = rdh(a("ID"), a("1"), a("2"), a("3"));
		// ID 3 sits at row 2 on the left and row 1 on the right yet is equal, leaving one delete
		// for ID 2.
		d.diffConfigure(l, rdh(a("ID"), a("1"), a("3")), new int[] { 1 });
		d.diff();
		assertEquals("Update:000 Insert:000 Delete:001", d.getDiffInfomation());
		assertEquals(0, pair(l, 2, 0).fDifferenceKind);

		l = rdh(a("ID"), a("1"));
		d.diffConfigure(l, rdh(a("ID"), a("1")), new int[] { 1 });
		d.diff();
		// With nothing different the message is the fixed text "No Deifference" rather than zero
		// counts.
		assertEquals("No Deifference", d.getDiffInfomation());
	}

	@Test
	public void operationColumn() {
		ResultSetDataHolder h = rdh(a("R", "Operation", "T", "K", "V", "W"),
				a("1", "I", "t", "k", "a", "p"), a("2", "U", "t", "k", "a", "p"), a("3", "U", "t", "k", "b", "p"),
				a("5", "U", "t", "k", "c", "p"), a("6", "D", "t", "k", "c", "p"), a("7", "?", "t", "k", "c", "p"));
		DiffToResultSetDataHolder d = new DiffToResultSetDataHolder();
		// The single-holder form takes each row's operation from the column named Operation.
		d.diffConfigure(h);
		d.diff();
		assertEquals("Update:003 Insert:001 Delete:001", d.getDiffInfomation());
		// Expected kinds per row, read in column 3 (T): I 1, four U or D rows 3, 3, 3, 2, and the
		// unknown "?" 0.
		int[] kinds = { 1, 3, 3, 3, 2, 0 };
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], pair(h, i, 3).fDifferenceKind);
		}
		// rows with consecutive R compared from column 5: V of rows 2 and 3 differ
		assertEquals(3, pair(h, 1, 5).fDifferenceKind);
		// Rows with R 2 and 3 form a pair, and each cell gets the other row's V as its diff
		// string.
		assertEquals("b", pair(h, 1, 5).fDiffString);
		assertEquals("a", pair(h, 2, 5).fDiffString);
		// R 3 and 5 are not consecutive
		assertEquals(0, pair(h, 3, 5).fDifferenceKind);
		// W is "p" on every row, so even a compared pair stays at kind 0.
		assertEquals(0, pair(h, 1, 6).fDifferenceKind);
	}
}
