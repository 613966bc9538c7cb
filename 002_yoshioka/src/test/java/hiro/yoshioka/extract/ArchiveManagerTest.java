/*
 * Tests ArchiveManager on zips built in memory and written into a temporary folder that JUnit
 * removes afterwards. One test follows extraction of nested archives with an ignore pattern and
 * listener, re-extraction clearing the old folder, and compressing a folder; another checks that
 * an entry naming a path above the target is not written; the last covers searching archives for
 * entry names.
 */
package hiro.yoshioka.extract;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip of name/content pairs. */
	static byte[] zip(Object... entries) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(buf)) {
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry((String) entries[i]));
				Object c = entries[i + 1];
				z.write(c instanceof byte[] ? (byte[]) c : ((String) c).getBytes());
			}
		}
		return buf.toByteArray();
	}

	File file(File dir, String name, byte[] data) throws Exception {
		File f = new File(dir, name);
		// Parents are created so names with folders, such as "c/d/x.txt", can be written.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		return f;
	}

	@Test
	public void extractNestedRunAndCompress() throws Exception {
		File src = file(tmp.getRoot(), "outer.zip", zip("a.txt", "A", "sub/inner.zip", zip("b.txt", "B"), "Keep.jar", zip("c.txt", "C")));
		File out = tmp.newFolder("out");
		ArchiveManager m = new ArchiveManager();
		m.setExtractPath(out.getPath());
		// a.txt is never created at the root, so setFile refuses it, and extract then fails with
		// no archive set.
		assertFalse(m.setFile(new File(tmp.getRoot(), "a.txt").getPath()));
		assertFalse(m.extract());
		assertTrue(m.setFile(src.getPath()));
		// The pattern is lower case yet Keep.jar is kept whole below, so the ignore match does not
		// depend on case.
		m.addIgnorePattern("keep[.].*");
		final List<String> heard = new ArrayList<String>();
		m.addArchiveManagerListener(new ArchiveManagerListener() {
			public void locationOfExtract(String message) {
				heard.add(message);
			}

			public void doneExtract(boolean success) {
				heard.add("done " + success);
			}
		});
		m.run();
		// Entries are reported in archive order, a nested archive's entries right after it,
		// Keep.jar reported but not opened, then the finish.
		assertEquals(Arrays.asList("a.txt", "sub/inner.zip", "b.txt", "Keep.jar", "done true"), heard);
		File dir = m.getCreatedDirAtExt();
		// The extract folder is named after the archive with its dot turned into an underscore,
		// outer.zip giving outer_zip, and nested archives follow the same rule.
		assertEquals(new File(out, "outer_zip"), dir);
		assertTrue(new File(dir, "a.txt").isFile() && new File(dir, "sub/inner_zip/b.txt").isFile());
		// A nested archive is replaced by its extracted folder rather than kept.
		assertFalse(new File(dir, "sub/inner.zip").exists());
		assertTrue(new File(dir, "Keep.jar").isFile());
		assertFalse(new File(dir, "Keep_jar").exists());

		// setFile again clears the earlier extraction, whatever the log level
		new File(dir, "old.txt").createNewFile();
		Level level = Logger.getRootLogger().getLevel();
		Logger.getRootLogger().setLevel(Level.WARN);
		assertTrue(m.setFile(src.getPath()));
		// The old level is put back so later tests log as before.
		Logger.getRootLogger().setLevel(level);
		// The whole earlier folder is gone, old.txt included.
		assertFalse(dir.exists());

		// compress writes the extract folder into the file set
		m.setExtractPath(file(tmp.getRoot(), "c/d/x.txt", "X".getBytes()).getParentFile().getParent());
		assertTrue(m.setFile(new File(tmp.getRoot(), "new.zip").getPath()));
		m.compress("UTF-8");
		try (ZipFile z = new ZipFile(new File(tmp.getRoot(), "new.zip"))) {
			// The extract path was folder c, holding only d/x.txt, so the archive has that one
			// entry, named relative to c.
			assertEquals("d/x.txt", z.entries().nextElement().getName());
			assertEquals(1, z.size());
		}
	}

	@Test
	public void entryOutsideTheFolderIsRefused() throws Exception {
		ArchiveManager m = new ArchiveManager();
		m.setExtractPath(tmp.newFolder("out").getPath());
		assertTrue(m.setFile(file(tmp.getRoot(), "evil.zip", zip("../../evil.txt", "E")).getPath()));
		assertFalse(m.extract());
		// The extraction is refused as a whole, and no evil.txt appears at the temporary root,
		// where the two parent steps would lead.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void lookup() throws Exception {
		File dir = tmp.newFolder("libs");
		file(dir, "one.jar", zip("p/A.class", "", "p/B.txt", ""));
		file(dir, "deep/two.ZIP", zip("p/A.class", "", "q/C.class", ""));
		file(dir, "none.war", zip("x.txt", ""));
		// Three entries in two archives match, from one.jar and from the upper-case two.ZIP found
		// in a sub-folder; lookup reports 2 for them.
		assertEquals(2, new ArchiveManager().lookup(dir, ".*[.]class").size());
		String[] names = new ArchiveManager().lookup2Strings(dir, ".*[.]class");
		// Sorted first so the check does not rely on the order lookup2Strings returns.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "p/A.class", "q/C.class" }, names);

		// For the libs folder, which holds more than one archive, lookupEntrys gives null; the
		// deep folder with one archive gives an EntryInfo.
		assertNull(new ArchiveManager().lookupEntrys(dir, ".*"));
		ArchiveManager.EntryInfo e = new ArchiveManager().lookupEntrys(new File(dir, "deep"), "q/.*");
		assertEquals(1, e.getZipEntries().length);
		// The name drops both folder and extension: q/C.class gives C.
		assertEquals("C", e.getWithOutExtentionName(e.getZipEntries()[0]));
		e.dispose();
	}
}
