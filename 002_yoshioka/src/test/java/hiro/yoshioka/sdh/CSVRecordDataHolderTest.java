package hiro.yoshioka.sdh;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.verify.RowVerifyModel;
import hiro.yoshioka.sdh.verify.VerifyAndList;
import hiro.yoshioka.sdh.verify.VerifyOrMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.orangesignal.csv.CsvConfig;

public class CSVRecordDataHolderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The holder adds its own ROW column in front of the given keys.
	 */
	static CSVRecordDataHolder cdh(String[] keys, String[]... rows) {
		CSVRecordDataHolder c = new CSVRecordDataHolder(keys);
		for (String[] r : rows) {
			c.addRow(r);
		}
		return c;
	}

	static String[] a(String... s) {
		return s;
	}

	File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void buildFromFileLoadSaveAndToCSV() throws Exception {
		// The last argument true takes the file's first column as the row number, so the keys stay
		// ROW, ID, NAME. A quoted comma stays inside its field.
		CSVRecordDataHolder c = new CSVRecordDataHolder(write("a.csv", "row,ID,NAME\n1,1,abc\n2,2,\"x,y\"\n"), "UTF-8", null, true);
		assertArrayEquals(a("ROW", "ID", "NAME"), c.getKey());
		assertArrayEquals(a("2", "2", "x,y"), c.getRow(1));
		// tab separated, the ROW column kept when not asked to drop it
		CSVRecordDataHolder t = new CSVRecordDataHolder(write("t.txt", "ROW\tA,B\n9\t1,2\n"), "UTF-8", null, false);
		// When the header has a tab, tab is the separator, so "A,B" is one column name.
		assertArrayEquals(a("ROW", "ROW", "A,B"), t.getKey());
		assertEquals("1,2", t.getStringData(0, "A,B"));
		// an empty line is skipped with either line end
		for (String ls : a("\n", "\r\n")) {
			// The file name is taken from the separator length so that both files can exist at
			// once.
			assertEquals(2, new CSVRecordDataHolder(write(ls.length() + ".csv", "K,V" + ls + "a,1" + ls + ls + "b,2" + ls), "UTF-8", null, false).getRowCount());
		}

		c.changeString(1, 2, "xy");
		File out = new File(tmp.getRoot(), "out.csv");
		assertTrue(c.saveCSV(out, "UTF-8", new CsvConfig(), false));
		CSVRecordDataHolder l = new CSVRecordDataHolder().load(out, "UTF-8", new CsvConfig());
		assertArrayEquals(a("ROW", "ID", "NAME"), l.getKey());
		assertArrayEquals(a("2", "2", "xy"), l.getRow(1));
		// A missing file loads as null, and saving into a missing folder returns false instead of
		// throwing.
		assertNull(l.load(new File(tmp.getRoot(), "none.csv"), "UTF-8", new CsvConfig()));
		assertFalse(c.saveCSV(new File(tmp.getRoot(), "no/such/dir.csv"), "UTF-8", new CsvConfig(), false));

		// true includes the ROW column and false drops it. A null config yields text starting
		// "Error" rather than an exception.
		assertArrayEquals(a("ROW,ID,NAME", "1,1,abc", "2,2,xy"), c.toCSV(new CsvConfig(), true).split("\r?\n"));
		assertArrayEquals(a("ID,NAME", "1,abc", "2,xy"), c.toCSV(new CsvConfig(), false).split("\r?\n"));
		assertTrue(c.toCSV(null, true).startsWith("Error"));
	}

	@Test
	public void editing() throws Exception {
		CSVRecordDataHolder c = cdh(a("A", "B"), a("1", "x"), a("2", "y\r\nz"));
		// Pasted columns are matched by name, from row 1 on. The second pasted row lands past the
		// end and is added as an INSERT row.
		assertTrue(c.pasteOverrideAt(1, cdh(a("B"), a("q"), a("w"))));
		assertArrayEquals(a("2*", "2", "q"), c.getRow(1));
		// the row added past the end stays INSERT
		assertArrayEquals(a("3+", "", "w"), c.getRow(2));
		// Pasting starting one past the last row, or at a negative index, is refused.
		assertFalse(c.pasteOverrideAt(3, cdh(a("B"), a("v"))));
		assertFalse(c.pasteOverrideAt(-1, 1, new String[][] { a("v") }));
		// back to the first value (line breaks normalised): NO_EDITION again
		assertTrue(c.pasteOverrideAt(1, 9, new String[][] { a("B"), a("y\nz") }));
		assertEquals("2", c.getRow(1)[0]);
		// a first row that is not all names is data, written from columnIndex
		assertTrue(c.pasteOverrideAt(0, 1, new String[][] { a("B", "k"), a("m", "n") }));
		assertArrayEquals(a("1*", "B", "k"), c.getRow(0));
		assertArrayEquals(a("2*", "m", "n"), c.getRow(1));
		// Header names place the values, so "B","A" puts "x" in B and "1" in A: the first values
		// again.
		assertTrue(c.pasteOverrideAt(0, 2, new String[][] { a("B", "A"), a("x", "1") }));
		assertEquals("1", c.getRow(0)[0]);
		// a pasted column the target lacks is skipped
		assertTrue(c.pasteOverrideAt(0, cdh(a("C", "A"), a("?", "5"))));
		assertArrayEquals(a("1*", "5", "x"), c.getRow(0));

		// An INSERT row keeps "+" through DELETE and UPDATE; only NO_EDITION clears it.
		c.changeStatus(2, HeaderType.DELETE);
		c.changeStatus(2, HeaderType.UPDATE);
		assertEquals("3+", c.getRow(2)[0]);
		c.changeStatus(2, HeaderType.NO_EDITION);
		c.changeStatus(0, HeaderType.DELETE);
		assertArrayEquals(a("1-", "3"), new String[] { c.getRow(0)[0], c.getRow(2)[0] });

		c.addNotNullIdx("B");
		// An unknown name is ignored. Indices count ROW as 0, so B is 2.
		c.addNotNullIdx("nothing");
		assertTrue(c.isNotNullIdx(2));
		assertFalse(c.isNotNullIdx(1) || c.isNotNullIdx(-1));
		c.clearNotNullIdx();
		assertFalse(c.isNotNullIdx(2));
	}

	@Test
	public void distinct() {
		CSVRecordDataHolder c = cdh(a("A", "B"), a("1", "x"), a("1", "y"), a("1", "x"), a("2", "x"), a("1", "x"));
		// Works in place and returns the same holder, keeping the first occurrence of each
		// combination. Kept rows keep their original ROW number ("4").
		assertSame(c, c.distinct("A", "B"));
		assertEquals(3, c.getRowCount());
		assertArrayEquals(a("4", "2", "x"), c.getRow(2));
		assertEquals(2, c.distinct("B").getRowCount());
		// With no column given, every row counts as equal and one remains.
		assertEquals(1, c.distinct().getRowCount());
	}

	@Test
	public void clipping() {
		String[][] rows = { a("1", "x", "p"), a("2", "y", "q"), a("3", "z", "r") };
		// The second holder starts empty and is filled below, so the clip can be checked to keep
		// the subclass.
		for (CSVRecordDataHolder c : new CSVRecordDataHolder[] { cdh(a("A", "B", "C"), rows), new ResultSetDataHolder(a("A", "B", "C")) }) {
			if (c.getRowCount() == 0) {
				for (String[] r : rows) {
					c.addRow(r);
				}
			}
			c.changeStatus(2, HeaderType.UPDATE);
			// Arguments are first column, first row, last column, last row, all inclusive. The
			// UPDATE status of row 2 is not carried into the clip.
			CSVRecordDataHolder r = c.createIncetanceByClip(2, 1, 3, 2);
			assertSame(c.getClass(), r.getClass());
			assertArrayEquals(a("ROW", "B", "C"), r.getKey());
			assertArrayEquals(a("1", "y", "q"), r.getRow(0));
			assertArrayEquals(a("2", "z", "r"), r.getRow(1));
			assertEquals(2, r.getRowCount());
			// Rows come out in the order of the given indices and are renumbered from 1.
			r = c.createIncetanceByClipIndices(new int[] { 2, 0 });
			assertSame(c.getClass(), r.getClass());
			assertArrayEquals(a("ROW", "A", "B", "C"), r.getKey());
			assertArrayEquals(a("1", "3", "z", "r"), r.getRow(0));
			assertArrayEquals(a("2", "1", "x", "p"), r.getRow(1));
			try {
				// A clip starting at column 0, the ROW column, throws IllegalArgumentException.
				c.createIncetanceByClip(0, 0, 1, 0);
				fail();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void rowVerification() {
		CSVRecordDataHolder c = cdh(a("A", "B"), a("1", "x"), a("2", "y"), a("3", "z"));
		// Any entry of an or-map may match, but every map of the and-list must. Row 0 fails or1,
		// row 1 fails or2, and row 2 passes both ("z" in some column and B=z).
		VerifyOrMap or1 = new VerifyOrMap();
		or1.put("A", "2");
		or1.putAnyColumn("z");
		VerifyOrMap or2 = new VerifyOrMap();
		or2.put("B", "z");
		VerifyAndList and = new VerifyAndList();
		and.add(or1);
		and.add(or2);
		RowVerifyModel m = new RowVerifyModel(and);
		String[] mes = new String[3];
		for (int i = 0; i < 3; i++) {
			m.verify(c, i);
			mes[i] = m.getVerifiedMessage();
		}
		assertFalse(mes[0].isEmpty() || mes[1].isEmpty() || mes[0].equals(mes[1]));
		assertEquals("", mes[2]);

		c.addRowVerifyModel(m);
		// verify prints one line per failing row to System.err. The stream is swapped to capture
		// it and restored in finally.
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			c.verify();
		} finally {
			System.setErr(err);
		}
		assertEquals(mes[0] + System.lineSeparator() + mes[1] + System.lineSeparator(), buf.toString());
	}
}
