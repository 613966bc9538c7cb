/*
 * SWT tests that open a shell, load CSVRecordDataHolder or ResultSetDataHolder data into
 * CDHTableViewer and RDHTableViewer, and drive them with synthetic events and direct operation
 * calls. They check header text, cell labels and colours, header-click sorting, edit and delete
 * markers on the row number ("*" for a changed row, "-" for a deleted one), clipboard copy and
 * paste, column widths, owner-drawn cells and hyperlink clicks. The helpers show, key and edit
 * stand in for a user: pumping events, pressing DEL and typing into a cell editor. Several tests
 * set lastSelectedRow and lastSelectedColumn directly, as the operations use them as their target.
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.MarkStringData;
import hiro.yoshioka.sdh.pair.MarkType;
import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;
import hiro.yoshioka.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CDHTableViewerTest {
	static final String LS = System.lineSeparator();
	Display display;
	Shell shell;

	@Before
	public void open() {
		// Display.getDefault makes the display on first use and returns the same one later, so
		// only the shell is created and disposed per test.
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
	}

	@After
	public void close() {
		shell.dispose();
	}

	void show() throws InterruptedException {
		shell.layout();
		shell.open();
		// Thirty rounds of dispatching with 10 ms pauses, about 300 ms, let layout, painting and
		// queued work finish before bounds, editors or pixels are read.
		for (int i = 0; i < 30; i++) {
			while (display.readAndDispatch()) {
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Rows given here come back from getRow with a row number first, as the copy test's a("1",
	 * "1", "x") shows.
	 */
	static CSVRecordDataHolder cdh(String[] keys, String[]... rows) {
		return CSVRecordDataHolderTest.cdh(keys, rows);
	}

	static String[] a(String... s) {
		return s;
	}

	/**
	 * Column 0 of the table is the ROW column, so col 1 is the first data column.
	 */
	static String[] texts(Table t, int col) {
		String[] ret = new String[t.getItemCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = t.getItem(i).getText(col);
		}
		return ret;
	}

	static void key(CDHTableViewer v, int... rows) {
		v.getTable().setSelection(rows);
		// Deletion is triggered by a DEL character on KeyUp; the rows selected just before are the
		// ones marked.
		Event e = new Event();
		e.character = SWT.DEL;
		v.getTable().notifyListeners(SWT.KeyUp, e);
	}

	/** Edits a cell through its cell editor, the row selected first as the editing support wants. */
	static void edit(CDHTableViewer v, int row, int col, String value) {
		v.getTable().setSelection(row);
		v.editElement(v.getElementAt(row), col);
		// The active editor is the visible Text among the table's children; hidden ones are
		// skipped.
		for (Control c : v.getTable().getChildren()) {
			if (c instanceof Text && c.isVisible()) {
				((Text) c).setText(value);
			}
		}
		// Commits at once instead of waiting for focus loss or Enter.
		v.applyEditorValue();
	}

	@Test
	public void columnsLabelsAndColours() {
		// Column S holds an empty string in row 0 and null in row 3; both are shown as <NULL>.
		CSVRecordDataHolder h = cdh(a("N", "S"), a("10", ""), a("9", "<x>"), a("100", "plain"), a("2", null));
		// Marking S not-null adds "(*)" to its header and colours the null cell red, while the
		// empty string in row 0 keeps its normal colour.
		h.addNotNullIdx("S");
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setInputAdjustHeader(h);
		Table t = v.getTable();
		assertArrayEquals(a("ROW", "N", "(*)S"), new String[] { t.getColumn(0).getText(), t.getColumn(1).getText(), t.getColumn(2).getText() });
		assertArrayEquals(a("<NULL>", "<x>", "plain", "<NULL>"), texts(t, 2));
		// The empty cell gets the NULL background and "<x>" the TAG background; row 1 is striped
		// with SIMA while row 2 keeps the table background.
		assertEquals(ColorUtil.getColor(ColorNameEnum.NULL), t.getItem(0).getBackground(2));
		assertEquals(ColorUtil.getColor(ColorNameEnum.TAG), t.getItem(1).getBackground(2));
		assertEquals(ColorUtil.getColor(ColorNameEnum.SIMA), t.getItem(1).getBackground(1));
		assertEquals(t.getBackground(), t.getItem(2).getBackground(1));
		Color red = display.getSystemColor(SWT.COLOR_RED);
		assertEquals(red, t.getItem(3).getForeground(2));
		assertNotEquals(red, t.getItem(0).getForeground(2));

		// header clicks: ascending (numbers as numbers), descending, unsorted
		String[][] orders = { a("2", "9", "10", "100"), a("100", "10", "9", "2"), a("10", "9", "100", "2") };
		for (String[] order : orders) {
			t.getColumn(1).notifyListeners(SWT.Selection, new Event());
			assertArrayEquals(order, texts(t, 1));
		}

		CSVRecordDataHolder d = cdh(a("V"), a("a"), a("b"), a("c"), a("d"), a("e"));
		// Every cell gets its own copy, so each changeKind below alters one cell: pair (0, 0) sits
		// on the ROW cell and kind 1 shows "1[+]" with the ADD background, kind 3 with "old" gives
		// "b[old]" and CHANGE, and kind 2 gives DELETE.
		d.setPairAll(new DifferenceStringData(0));
		((DifferenceStringData) d.getPair(0, 0)).changeKind(1);
		((DifferenceStringData) d.getPair(1, 1)).changeKind("old", 3);
		((DifferenceStringData) d.getPair(2, 1)).changeKind(2);
		// An UP mark without note shows "↑ d" in red; a DOWN mark with note shows "e {↓ n}" in
		// blue.
		d.getStringRecordRow(3)[1].setPair(new MarkStringData(MarkType.UP, null));
		d.getStringRecordRow(4)[1].setPair(new MarkStringData(MarkType.DOWN, "n"));
		// Diff display is switched on before the input is set, and the labels below are read
		// after.
		v.setSupportDiff(true);
		v.setInputAdjustDatum(d);
		assertArrayEquals(a("1[+]", "2", "3", "4", "5"), texts(t, 0));
		assertArrayEquals(a("a", "b[old]", "c", "↑ d", "e {↓ n}"), texts(t, 1));
		assertEquals(ColorUtil.getColor(ColorNameEnum.ADD), t.getItem(0).getBackground(0));
		assertEquals(ColorUtil.getColor(ColorNameEnum.CHANGE), t.getItem(1).getBackground(1));
		assertEquals(ColorUtil.getColor(ColorNameEnum.DELETE), t.getItem(2).getBackground(1));
		assertEquals(red, t.getItem(3).getForeground(1));
		assertEquals(display.getSystemColor(SWT.COLOR_BLUE), t.getItem(4).getForeground(1));
	}

	@Test
	public void editDeleteAndSelectAll() throws Exception {
		CSVRecordDataHolder h = cdh(a("A", "B"), a("1", "x"), a("2", "y"), a("3", "z"));
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setInputAdjustDatum(h);
		show();
		// Editing column 2 of row 0 adds "*" to its row number; setting the value back to "x"
		// removes it again.
		edit(v, 0, 2, "new");
		assertArrayEquals(a("1*", "1", "new"), h.getRow(0));
		assertEquals("1*", v.getTable().getItem(0).getText(0));
		edit(v, 0, 2, "x");
		assertEquals("1", h.getRow(0)[0]);
		// Deleting rows 0 and 2 marks their numbers with "-" and leaves row 1 alone.
		key(v, 0, 2);
		assertArrayEquals(a("1-", "2", "3-"), texts(v.getTable(), 0));
		v.doOperation(CDHTableViewer.SELECT_ALL);
		assertEquals(3, v.getTable().getSelectionCount());
	}

	@Test
	public void actionsAfterASortUseTheShownRecord() throws Exception {
		CSVRecordDataHolder h = cdh(a("ID", "NAME", "SCORE"), a("1", "carol", "70"), a("2", "bob", "80"), a("3", "alice", "90"));
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setInputAdjustDatum(h);
		show();
		Table t = v.getTable();
		// Sorting by NAME puts alice, holder row 2, at shown row 0; the following actions all
		// target alice's record.
		t.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(a("alice", "bob", "carol"), texts(t, 2));
		t.setSelection(0);
		v.doOperation(CDHTableViewer.COPY);
		CSVRecordDataHolder clip = (CSVRecordDataHolder) Util.getClipboard().getContents(CSVDataHolderTransfer.getInstance());
		// The copied holder renumbers its row to 1 but keeps alice's data, ID 3 included.
		assertArrayEquals(a("1", "3", "alice", "90"), clip.getRow(0));
		Rectangle b = t.getItem(0).getBounds(3);
		Event e = new Event();
		e.x = b.x + 1;
		e.y = b.y + 1;
		// A click in shown row 0 reports holder row 2 as the last selected row.
		t.notifyListeners(SWT.MouseDown, e);
		assertEquals(2, v.getLastSelectedRow());
		key(v, 0);
		assertArrayEquals(a("1", "3-"), new String[] { h.getRow(0)[0], h.getRow(2)[0] });
		edit(v, 0, 2, "zoe");
		// Holder row 0, carol, is untouched; the new name went to row 2.
		assertArrayEquals(a("carol", "zoe"), new String[] { h.getRow(0)[2], h.getRow(2)[2] });
	}

	@Test
	public void rdhEditAndDeleteNeedMetaDataAndKey() throws Exception {
		// A holder from ResultSetDataHolderTest.query gains a second row so there is a row to
		// delete.
		ResultSetDataHolder h = ResultSetDataHolderTest.query("viewer");
		h.addRow(a("2", "b", "", "", "", ""));
		RDHTableViewer v = new RDHTableViewer(shell);
		v.setInputAdjustDatum(h);
		show();
		assertEquals("NAME", v.getTable().getColumn(2).getText());
		edit(v, 0, 2, "abcdefghijkl");
		// The typed twelve characters are stored as ten.
		assertArrayEquals(a("1*", "abcdefghij"), new String[] { h.getRow(0)[0], h.getRow(0)[2] });
		key(v, 1);
		assertEquals("2-", h.getRow(1)[0]);
		// With no key positions, the edit and delete below leave row 0 as it was: still "1*" and
		// column 3 still "ab".
		h.setPkPositions(new int[0]);
		edit(v, 0, 3, "zz");
		key(v, 0);
		assertArrayEquals(a("1*", "ab"), new String[] { h.getRow(0)[0], h.getRow(0)[3] });
		// Both set to 1 so paste into a cell has a target; it stays allowed for this holder.
		v.lastSelectedRow = v.lastSelectedColumn = 1;
		assertTrue(v.canDoOperation(CDHTableViewer.PASTE_IN_A_CELL));
		// A holder made only from column names, with key position 1, ignores delete and refuses
		// paste into a cell.
		ResultSetDataHolder none = new ResultSetDataHolder(a("A"));
		none.addRow(a("1"));
		none.setPkPositions(new int[] { 1 });
		v.setInputAdjustHeader(none);
		// the old columns' editors went with them
		assertEquals(1, v.getTable().getChildren().length);
		key(v, 0);
		assertEquals("1", none.getRow(0)[0]);
		assertFalse(v.canDoOperation(CDHTableViewer.PASTE_IN_A_CELL));
	}

	@Test
	public void copyAndPaste() throws Exception {
		CSVRecordDataHolder h = cdh(a("A", "B"), a("1", "x"), a("2", "y"));
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setInputAdjustDatum(h);
		show();
		// Nothing is selected yet, so COPY is refused; a selection plus last row and column enable
		// it.
		assertFalse(v.canDoOperation(CDHTableViewer.COPY));
		v.getTable().setSelection(0);
		v.lastSelectedRow = 0;
		v.lastSelectedColumn = 0;
		assertTrue(v.canDoOperation(CDHTableViewer.COPY));
		v.doOperation(CDHTableViewer.COPY_WITH_HEAD);
		// The text form is tab-separated, leaves out the ROW column and ends every line with the
		// platform separator; COPY_WITH_HEAD adds the column names first.
		assertEquals("A\tB" + LS + "1\tx" + LS, Util.getClipboard().getContents(TextTransfer.getInstance()));
		v.doOperation(CDHTableViewer.COPY);
		assertEquals("1\tx" + LS, Util.getClipboard().getContents(TextTransfer.getInstance()));
		// COPY also places a CSVRecordDataHolder under CSVDataHolderTransfer, keeping the row
		// number.
		CSVRecordDataHolder clip = (CSVRecordDataHolder) Util.getClipboard().getContents(CSVDataHolderTransfer.getInstance());
		assertArrayEquals(a("1", "1", "x"), clip.getRow(0));

		v.lastSelectedRow = 1;
		// Pasting at row 1 replaces its values with the copied ones and marks it changed.
		v.doOperation(CDHTableViewer.PASTE);
		assertArrayEquals(a("2*", "1", "x"), h.getRow(1));
		assertEquals("x", v.getTable().getItem(1).getText(2));

		// A quoted cell keeps its tab; the block is laid out from row 0, column 1, so the second
		// line's "5" goes to row 1 and its other cell stays "x".
		Util.getClipboard().setContents(new Object[] { "7\t\"8\t9\"" + LS + "5" }, new Transfer[] { TextTransfer.getInstance() });
		v.lastSelectedRow = 0;
		v.lastSelectedColumn = 1;
		v.doOperation(CDHTableViewer.PASTE);
		assertArrayEquals(a("1*", "7", "8\t9"), h.getRow(0));
		assertArrayEquals(a("2*", "5", "x"), h.getRow(1));

		Util.getClipboard().setContents(new Object[] { "z" }, new Transfer[] { TextTransfer.getInstance() });
		v.lastSelectedColumn = 2;
		// PASTE_IN_A_CELL writes the clipboard text into just the cell at last row and column.
		v.doOperation(CDHTableViewer.PASTE_IN_A_CELL);
		assertArrayEquals(a("1*", "7", "z"), h.getRow(0));
		assertEquals("z", v.getTable().getItem(0).getText(2));

		ResultSetDataHolder r = new ResultSetDataHolder(a("A"));
		r.addRow(a("q"));
		RDHTableViewer rv = new RDHTableViewer(shell);
		rv.setInputAdjustDatum(r);
		rv.getTable().setSelection(0);
		// An RDHTableViewer copies through ResultSetDataHolderTransfer instead.
		rv.doOperation(CDHTableViewer.COPY);
		assertArrayEquals(a("1", "q"), ((ResultSetDataHolder) Util.getClipboard().getContents(ResultSetDataHolderTransfer.getInstance())).getRow(0));
	}

	@Test
	public void columnWidths() throws Exception {
		// Column C gets a 300-character value to reach the width cap.
		CSVRecordDataHolder h = cdh(a("A", "B", "C"), a("a longer value here", "x", new String(new char[300]).replace('\0', 'w')));
		CDHTableViewer v = new CDHTableViewer(shell);
		Table t = v.getTable();
		v.setInputAdjustHeader(h);
		// Width from the header alone, to compare with the width fitted to the data next.
		int header = t.getColumn(1).getWidth();
		v.setInputAdjustDatum(h);
		assertTrue(t.getColumn(1).getWidth() > header);
		// Index 3 is column C: its long value is capped at 500 pixels.
		assertEquals(500, t.getColumn(3).getWidth());
		show();
		// Fitting to the area makes the widths fill the client width to within 4 pixels, never
		// more.
		v.setInputAdjustArea(h);
		int sum = 0;
		for (TableColumn c : t.getColumns()) {
			sum += c.getWidth();
		}
		int width = t.getBounds().width - 2 * t.getBorderWidth();
		assertTrue(sum + " " + width, sum <= width && sum > width - 4);

		// A virtual table still fits widths to the data, with column A wider than B, and its
		// column can't be resized.
		CDHTableViewer virtual = new CDHTableViewer(shell, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION);
		virtual.setInputAdjustDatum(h);
		int[] w = { virtual.getTable().getColumn(1).getWidth(), virtual.getTable().getColumn(2).getWidth() };
		assertTrue(w[0] + " " + w[1], w[0] > w[1] && w[0] != 120 && !virtual.getTable().getColumn(1).getResizable());
	}

	@Test
	public void ownerDrawMultiLineAndChart() throws Exception {
		// Row 0's name has four lines, one over the three-line limit set below; RATE% values are
		// drawn as bars.
		CSVRecordDataHolder h = cdh(a("NAME", "RATE%"), a("a\nb\nc\nd", "50"), a("x", "100%"), a("", "0"));
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setMaxMultiLine(3);
		v.setSupportChart(true);
		v.setInputAdjustDatum(h);
		show();
		Table t = v.getTable();
		GC gc = new GC(t);
		int line = gc.getFontMetrics().getHeight();
		Image image = new Image(display, t.getSize().x, t.getSize().y);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		assertTrue(t.getItemHeight() + " " + line, t.getItemHeight() >= 3 * line);
		Rectangle[] cells = { t.getItem(0).getBounds(2), t.getItem(1).getBounds(2) };
		// Pixel value of the bar colour in the screenshot's palette, compared with sampled pixels
		// below.
		int bar = image.getImageData().palette.getPixel(ColorNameEnum.ASAGI.getColor(display).getRGB());
		// the column's background: an empty cell's colour beside its "<NULL>"
		Rectangle empty = t.getItem(2).getBounds(1);
		assertEquals(image.getImageData().palette.getPixel(ColorUtil.getColor(ColorNameEnum.NULL).getRGB()),
				image.getImageData().getPixel(empty.x + empty.width - 3, empty.y + empty.height / 2));
		int[] px = new int[4];
		for (int i = 0; i < 2; i++) {
			// Each sample pair takes the cell's left edge and a point three quarters across, at
			// mid height.
			int y = cells[i].y + cells[i].height / 2;
			px[2 * i] = image.getImageData().getPixel(cells[i].x + 1, y);
			px[2 * i + 1] = image.getImageData().getPixel(cells[i].x + cells[i].width * 3 / 4, y);
		}
		image.dispose();
		// 50 fills the left edge but not three quarters of the cell; 100% covers both points.
		assertArrayEquals(new boolean[] { true, false, true, true }, new boolean[] { px[0] == bar, px[1] == bar, px[2] == bar, px[3] == bar });
	}

	@Test
	public void hyperLinkClick() throws Exception {
		final StringBuilder got = new StringBuilder();
		CDHTableViewer v = new CDHTableViewer(shell);
		v.setSupportHyperLink(new IRDHHyperLinkAction() {
			public Integer[] getHyperLinkIndex() {
				return new Integer[] { 2 };
			}

			// the viewer passes the column first
			public void activateHyperLink(CSVRecordDataHolder rdh, int col, int row) {
				got.append(rdh.getStringRecordRow(row)[col].getString());
			}

			public boolean isHyperLinkColumn(int iColumn) {
				return iColumn == 2;
			}
		});
		v.setInputAdjustDatum(cdh(a("A", "LINK"), a("1", "http://a"), a("2", "http://b")));
		show();
		Table t = v.getTable();
		// Link cells are drawn in blue.
		assertEquals(display.getSystemColor(SWT.COLOR_BLUE), t.getItem(1).getForeground(2));
		// Right button then left, each on columns 1 and 2 of row 1; only the left click on the
		// link column calls the action, so the text is added once.
		for (int button : new int[] { 3, 1 }) {
			for (int col = 1; col <= 2; col++) {
				Rectangle b = t.getItem(1).getBounds(col);
				Event e = new Event();
				e.x = b.x + b.width / 2;
				e.y = b.y + b.height / 2;
				e.button = button;
				t.notifyListeners(SWT.MouseDown, e);
			}
		}
		assertEquals("http://b", got.toString());
		assertEquals(1, v.getLastSelectedRow());
	}
}
