/*
 * Drives RDHTableViewer, a table viewer over a ResultSetDataHolder, in a real SWT shell opened
 * before each test and disposed after it. Tests cover cell labels and colours from marks and diff
 * pairs, and sorting by header click. Cell editing and DEL marking need JDBC metadata, plus a
 * primary key unless the row was inserted. Other tests cover hyperlink columns, which operations
 * are allowed, column widths of a large virtual table, and the content provider. Helpers build
 * holders with or without HSQLDB metadata and fake mouse and key events through notifyListeners.
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.sdh.pair.MarkStringData;
import hiro.yoshioka.sdh.pair.MarkType;
import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;

import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RDHTableViewerTest {

	Shell sh;

	@Before
	public void open() {
		// Display.getDefault makes this thread the UI thread, and every widget below is created on
		// it.
		sh = new Shell(Display.getDefault());
		sh.setLayout(new FillLayout());
		// A fixed size and an open shell give items real bounds, which the click helper needs.
		sh.setSize(800, 600);
		sh.open();
	}

	@After
	public void close() {
		sh.dispose();
	}

	/** Columns ID and NAME, one row per "id,name"; with meta, the metadata of INT and VARCHAR(5). */
	static ResultSetDataHolder rdh(boolean meta, String... rows) throws Exception {
		ResultSetMetaData md = null;
		if (meta) {
			Statement st = DriverManager.getConnection("jdbc:hsqldb:mem:v003", "SA", "").createStatement();
			// IF NOT EXISTS lets the helper run many times against database v003; the table stays
			// empty because only its metadata is used.
			st.execute("CREATE TABLE IF NOT EXISTS T(ID INT, NAME VARCHAR(5))");
			md = st.executeQuery("SELECT ID, NAME FROM T").getMetaData();
		}
		// With md null the holder has no metadata, and that decides whether sorting, editing and
		// DEL are allowed.
		ResultSetDataHolder r = new ResultSetDataHolder(new String[] { "ID", "NAME" }, md, DatabaseType.UNKNOWN);
		for (String row : rows) {
			// Limit -1 keeps trailing empty strings, so "1," gives ID 1 and an empty NAME.
			r.addRow(row.split(",", -1));
		}
		return r;
	}

	RDHTableViewer viewer(int style, ResultSetDataHolder r) {
		RDHTableViewer v = new RDHTableViewer(sh, style);
		v.setInputAdjustDatum(r);
		// Layout runs after the input is set, so columns have their sizes before any assertion.
		sh.layout();
		return v;
	}

	static String[] texts(Table t, int col) {
		String[] s = new String[t.getItemCount()];
		for (int i = 0; i < s.length; i++) {
			s[i] = t.getItem(i).getText(col);
		}
		return s;
	}

	static Color c(ColorNameEnum e) {
		return ColorUtil.getColor(e);
	}

	@Test
	public void labelTextsAndColours() throws Exception {
		ResultSetDataHolder r = rdh(false, "1,", "2,<b>", "3,x", "4,y", "5,z", "6,", "7,q");
		// NAME is declared NOT NULL, so its empty values are shown as <NULL> and drawn in red.
		r.addNotNullIdx("NAME");
		// Index 2 is NAME and index 0 the row label; an UP mark shows "↑ x", and a DOWN mark with
		// "n" appends "{↓ n}".
		r.getStringRecordRow(2)[2].setPair(new MarkStringData(MarkType.UP, null));
		r.getStringRecordRow(2)[0].setPair(new MarkStringData(MarkType.UP, null));
		r.getStringRecordRow(3)[2].setPair(new MarkStringData(MarkType.DOWN, "n"));
		DifferenceStringData changed = new DifferenceStringData(0);
		// Kind 3 with "w" is a changed cell, shown as its value followed by the pair's text, on
		// the CHANGE colour.
		changed.changeKind("w", 3);
		r.getStringRecordRow(4)[2].setPair(changed);
		// Kind 1 on the label gives "6[+]" on ADD, kind 2 on ID gives DELETE, and NAME shows ""
		// rather than <NULL> under diff.
		r.getStringRecordRow(5)[0].setPair(new DifferenceStringData(1));
		r.getStringRecordRow(5)[1].setPair(new DifferenceStringData(2));
		r.getStringRecordRow(5)[2].setPair(new DifferenceStringData(1));
		r.getStringRecordRow(6)[2].setPair(new FlashStringData(3));
		RDHTableViewer v = new RDHTableViewer(sh);
		v.setSupportDiff(true);
		v.setInputAdjustDatum(r);
		Table t = v.getTable();
		assertEquals("ROW ID NAME", t.getColumn(0).getText() + " " + t.getColumn(1).getText() + " " + t.getColumn(2).getText());
		// Text that looks like markup, "<b>", is shown as it stands, on the TAG background.
		assertArrayEquals(new String[] { "<NULL>", "<b>", "↑ x", "y {↓ n}", "z" + changed, "", "q" }, texts(t, 2));
		assertArrayEquals(new String[] { "1", "2", "3", "4", "5", "6[+]", "7" }, texts(t, 0));
		assertEquals(c(ColorNameEnum.NULL), t.getItem(0).getBackground(2));
		assertEquals(c(ColorNameEnum.TAG), t.getItem(1).getBackground(2));
		assertEquals(c(ColorNameEnum.CHANGE), t.getItem(4).getBackground(2));
		assertEquals(c(ColorNameEnum.ADD), t.getItem(5).getBackground(0));
		assertEquals(c(ColorNameEnum.DELETE), t.getItem(5).getBackground(1));
		// Item 3 is the fourth row: stripes fall on odd indexes.
		assertEquals(c(ColorNameEnum.SIMA), t.getItem(3).getBackground(1)); // odd rows striped
		assertNotEquals(c(ColorNameEnum.SIMA), t.getItem(2).getBackground(1));
		Color red = t.getDisplay().getSystemColor(SWT.COLOR_RED);
		// Red is used for an empty value in a NOT NULL column and for an UP mark, blue for a DOWN
		// mark; ID of row 0 stays uncoloured.
		assertEquals(red, t.getItem(0).getForeground(2)); // empty in a NOT NULL column
		assertEquals(red, t.getItem(2).getForeground(2));
		assertEquals(t.getDisplay().getSystemColor(SWT.COLOR_BLUE), t.getItem(3).getForeground(2));
		assertNotEquals(red, t.getItem(0).getForeground(1));

		// The same holder shown without setSupportDiff: the changed cell reads plain "z", and row
		// 5's empty NAME falls back to <NULL>.
		t = viewer(SWT.NONE, r).getTable(); // without diff support the diff pairs are ignored
		assertEquals("z", t.getItem(4).getText(2));
		assertEquals("<NULL>", t.getItem(5).getText(2));
		assertEquals(c(ColorNameEnum.NULL), t.getItem(5).getBackground(2));
	}

	@Test
	public void sortsOnlyWithoutMetadata() throws Exception {
		RDHTableViewer v = viewer(SWT.NONE, rdh(false, "10,b", "9.5,A", "100,c"));
		v.getTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		// Header clicks sort ID as numbers (9.5, 10, 100) and NAME ignoring case (A, b, c).
		assertArrayEquals(new String[] { "9.5", "10", "100" }, texts(v.getTable(), 1));
		v.getTable().getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "A", "b", "c" }, texts(v.getTable(), 2));
		v = viewer(SWT.NONE, rdh(true, "10,b", "9.5,a"));
		v.getTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		// With metadata a header click sets no comparator, so rows keep their query order.
		assertNull(v.getComparator());
	}

	/**
	 * Selects the row, opens the editor on NAME, types into the only visible Text child and
	 * applies the value.
	 */
	void edit(RDHTableViewer v, int row, String value) {
		v.getTable().setSelection(row);
		v.editElement(v.getElementAt(row), 2);
		for (Control c : v.getTable().getChildren()) {
			if (c instanceof Text && c.isVisible()) {
				((Text) c).setText(value);
			}
		}
		v.applyEditorValue();
	}

	@Test
	public void editingNeedsMetadataAndAKeyOrAnInsertedRow() throws Exception {
		ResultSetDataHolder r = rdh(true, "1,a", "2,b");
		// A null row is appended as an inserted row, labelled "3+".
		r.addRow((StringRecordData[]) null);
		RDHTableViewer v = viewer(SWT.FULL_SELECTION, r);
		edit(v, 0, "zz");
		// Without a key, an edit to an existing row is dropped.
		assertEquals("a", r.getRow(0)[2]); // no primary key
		edit(v, 2, "abcdefgh");
		// An inserted row can be edited without a key, and the value is cut to VARCHAR(5).
		assertEquals("abcde", r.getRow(2)[2]); // VARCHAR(5)
		assertEquals("3+", v.getTable().getItem(2).getText(0));
		r.setPkPositions(new int[] { 1 });
		edit(v, 0, "zz");
		assertEquals("zz", v.getTable().getItem(0).getText(2));
		// Once ID is the key an edit is kept and the label gets "*"; typing the first value back
		// removes it.
		assertEquals("1*", r.getRow(0)[0]);
		edit(v, 0, "a");
		assertEquals("1", r.getRow(0)[0]); // back as it was
		ResultSetDataHolder plain = rdh(false, "1,a");
		plain.addRow((StringRecordData[]) null);
		v = viewer(SWT.FULL_SELECTION, plain);
		edit(v, 1, "x");
		// Without metadata even an inserted row takes no edit.
		assertEquals("", plain.getRow(1)[2]);
	}

	static Event del(RDHTableViewer v) {
		Event e = new Event();
		e.character = SWT.DEL;
		// DEL is sent as KeyUp; the returned event's doit tells whether the viewer took the key,
		// false meaning it did.
		v.getTable().notifyListeners(SWT.KeyUp, e);
		return e;
	}

	@Test
	public void delMarksRowsOnlyWithMetadataAndAKey() throws Exception {
		ResultSetDataHolder r = rdh(true, "1,a", "2,b", "3,c");
		RDHTableViewer v = viewer(SWT.MULTI | SWT.FULL_SELECTION, r);
		v.getTable().setSelection(new int[] { 0, 2 });
		assertTrue(del(v).doit);
		r.setPkPositions(new int[] { 1 });
		assertFalse(del(v).doit);
		// With a key, the selected rows 0 and 2 get "-" and row 1 stays as it was.
		assertArrayEquals(new String[] { "1-", "2", "3-" }, texts(v.getTable(), 0));
		ResultSetDataHolder plain = rdh(false, "1,a");
		plain.setPkPositions(new int[] { 1 });
		v = viewer(SWT.NONE, plain);
		v.getTable().setSelection(0);
		assertTrue(del(v).doit);
		// Without metadata a key is not enough: the label is unchanged.
		assertEquals("1", plain.getRow(0)[0]);
	}

	static void click(RDHTableViewer v, int row, int col) {
		// Clicks the middle of the cell's bounds with button 1.
		Rectangle b = v.getTable().getItem(row).getBounds(col);
		Event e = new Event();
		e.x = b.x + b.width / 2;
		e.y = b.y + b.height / 2;
		e.button = 1;
		v.getTable().notifyListeners(SWT.MouseDown, e);
	}

	@Test
	public void hyperLinkClickAndOperations() throws Exception {
		final List<String> hits = new ArrayList<String>();
		// NAME is the only link column; the override records the clicked value after the default
		// action.
		DefaultHyperLinkAction a = new DefaultHyperLinkAction(new int[] { 2 }) {
			@Override
			public void activateHyperLink(CSVRecordDataHolder cdh, int colIdx, int row) {
				super.activateHyperLink(cdh, colIdx, row);
				hits.add(cdh.getRow(row)[colIdx]);
			}
		};
		assertArrayEquals(new int[] { 2 }, a.getHyperLinkIndex());
		assertTrue(a.isHyperLinkColumn(2) && !a.isHyperLinkColumn(1));
		RDHTableViewer v = new RDHTableViewer(sh);
		v.setSupportHyperLink(a);
		v.setInputAdjustDatum(rdh(true, "1,a", "2,b"));
		sh.layout();
		// Before any cell is clicked, copy and paste are off while select all is on.
		assertFalse(v.canDoOperation(RDHTableViewer.COPY) || v.canDoOperation(RDHTableViewer.PASTE));
		assertTrue(v.canDoOperation(RDHTableViewer.SELECT_ALL));
		// ID is no link column, so the click records nothing but chooses a cell, which turns on
		// copy and paste.
		click(v, 1, 1);
		assertTrue(hits.isEmpty());
		assertTrue(v.canDoOperation(RDHTableViewer.COPY) && v.canDoOperation(RDHTableViewer.COPY_WITH_HEAD) && v.canDoOperation(RDHTableViewer.PASTE) && v.canDoOperation(RDHTableViewer.PASTE_IN_A_CELL));
		// 7 is not an operation the viewer accepts.
		assertFalse(v.canDoOperation(7));
		click(v, 1, 2);
		assertEquals("[b]", hits.toString());
		v.getTable().setSelection(0);
		v.editElement(v.getElementAt(0), 2);
		// Link columns get no editor.
		assertFalse(v.isCellEditorActive()); // link columns get no editor

		v = viewer(SWT.NONE, rdh(false, "1,a"));
		click(v, 0, 1);
		assertTrue(v.canDoOperation(RDHTableViewer.COPY));
		// Without metadata a chosen cell can be copied but not pasted into.
		assertFalse(v.canDoOperation(RDHTableViewer.PASTE) || v.canDoOperation(RDHTableViewer.PASTE_IN_A_CELL));
	}

	@Test
	public void bigVirtualTableIsSizedBySpecialPack() throws Exception {
		String[] rows = new String[201];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i + ",s";
		}
		// The last row's 150-char name makes NAME wider than a plain pack allows.
		rows[200] = "200," + "x".repeat(150); // wider than the 500 pixels a plain pack allows
		sh.setSize(300, 200); // GTK widens the last column to the table's width
		RDHTableViewer v = viewer(SWT.VIRTUAL | SWT.BORDER, rdh(false, rows));
		TableColumn[] c = v.getTable().getColumns();
		// NAME exceeds 500 pixels, so the width came from the special pack; ID is fixed and a
		// click on it sets no comparator.
		assertTrue(c[2].getWidth() > 500);
		assertFalse(c[1].getResizable());
		c[1].notifyListeners(SWT.Selection, new Event());
		assertNull(v.getComparator());
	}

	@Test
	public void contentProviderGivesTheRowsOfAHolderOnly() throws Exception {
		ResultSetDataHolder r = rdh(false, "1,a", "2,b");
		// Each element is one row's StringRecordData array, with NAME at index 2; input that is
		// not a holder gives null.
		Object[] rows = new RDHTableContentProvider().getElements(r);
		assertEquals(2, rows.length);
		assertEquals("b", ((StringRecordData[]) rows[1])[2].getString());
		assertNull(new RDHTableContentProvider().getElements("no holder"));
	}
}
