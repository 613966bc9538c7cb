/*
 * Checks ArchiveManager. It extracts a zip that holds another zip, looks up entries by regex,
 * compresses the extracted tree back, clears an earlier extraction, honours ignore patterns and
 * refuses an entry whose name climbs out of the extract directory. Listeners hear each entry name
 * as it is written, then a done flag. setExtractPath and setFile must come before run or extract;
 * run with no file reports done:false.
 */
package hiro.yoshioka.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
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
	static void zip(OutputStream os, String... nameText) throws Exception {
		ZipOutputStream z = new ZipOutputStream(os);
		for (int i = 0; i < nameText.length; i += 2) {
			z.putNextEntry(new ZipEntry(nameText[i]));
			z.write(nameText[i + 1].getBytes("ISO-8859-1"));
		}
		// Closing finishes the zip and closes the given stream, which lets callers pass a new
		// FileOutputStream inline.
		z.close();
	}

	@Test
	public void extractNestedLookupAndCompress() throws Exception {
		File src = tmp.newFolder("src"), out = new File(tmp.getRoot(), "out");
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		zip(inner, "b.txt", "B", "d/C.class", "c");
		File outer = new File(src, "outer.zip");
		zip(new FileOutputStream(outer), "a.txt", "A", "inner.zip", inner.toString("ISO-8859-1"));

		ArchiveManager am = new ArchiveManager();
		// Only a.txt matches: b.txt sits inside the nested zip and is not listed.
		assertArrayEquals(new String[] { "a.txt" }, am.lookup2Strings(src, ".*[.]txt"));
		ArchiveManager.EntryInfo ei = am.lookupEntrys(src, ".*[.]zip");
		assertEquals(1, ei.getZipEntries().length);
		// The one zip entry found is inner.zip, and its name without extension is "inner".
		assertEquals("inner", ei.getWithOutExtentionName(ei.getZipEntries()[0]));
		ei.dispose();

		final List<String> heard = new ArrayList<String>();
		am.addArchiveManagerListener(new ArchiveManagerListener() {
			public void locationOfExtract(String message) {
				heard.add(message);
			}

			public void doneExtract(boolean success) {
				heard.add("done:" + success);
			}
		});
		am.run();
		assertEquals("[done:false]", heard.toString()); // no file set yet
		heard.clear();
		// A file that is not an archive is refused with false.
		assertFalse(am.setFile(new File(src, "a.txt").getPath()));
		am.setExtractPath(out.getPath());
		assertTrue(am.setFile(outer.getPath()));
		am.run();
		// Names arrive in extract order: the outer entries, then the inner entries once inner.zip
		// has been reached.
		assertEquals("[a.txt, inner.zip, b.txt, d/C.class, done:true]", heard.toString());
		File top = am.getCreatedDirAtExt();
		// Each archive becomes a directory whose dot is replaced by an underscore: outer.zip gives
		// outer_zip, and the nested inner.zip gives inner_zip inside it.
		assertEquals(new File(out, "outer_zip"), top);
		assertTrue(new File(top, "a.txt").isFile() && new File(top, "inner_zip/d/C.class").isFile());
		assertFalse(new File(top, "inner.zip").exists()); // melted once extracted
		assertNull(am.lookupEntrys(out, ".*")); // no archive left below out

		am.compress("UTF-8");
		ZipFile zf = new ZipFile(outer);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(zf.entries())) {
			names.add(e.getName());
		}
		zf.close();
		Collections.sort(names);
		// compress writes back over outer.zip with the outer_zip prefix, and inner_zip is stored
		// as plain entries, not as a zip again.
		assertEquals("[outer_zip/a.txt, outer_zip/inner_zip/b.txt, outer_zip/inner_zip/d/C.class]", names.toString());

		// setFile again clears the earlier extraction, whatever the log level
		Level level = Logger.getRootLogger().getLevel();
		// The level is raised to WARN only around this setFile, then put back.
		Logger.getRootLogger().setLevel(Level.WARN);
		assertTrue(am.setFile(outer.getPath()));
		Logger.getRootLogger().setLevel(level);
		assertFalse(top.exists());

		// an inner archive that matches an ignore pattern is kept, not expanded
		File keep = new File(src, "keep.zip");
		zip(new FileOutputStream(keep), "inner.zip", inner.toString("ISO-8859-1"));
		// The upper-case pattern still matches inner.zip, so it is left as a file.
		am.addIgnorePattern("INNER[.]zip");
		assertTrue(am.setFile(keep.getPath()));
		am.run();
		assertTrue(new File(out, "keep_zip/inner.zip").isFile());
		assertFalse(new File(out, "keep_zip/inner_zip").exists());
	}

	@Test
	public void entryOutsideTheExtractDirFails() throws Exception {
		File bad = tmp.newFile("bad.zip");
		// The name ../../evil.txt would resolve above the extract directory; extract returns false
		// and nothing is written there.
		zip(new FileOutputStream(bad), "../../evil.txt", "x");
		ArchiveManager am = new ArchiveManager();
		am.setExtractPath(new File(tmp.getRoot(), "o").getPath());
		assertTrue(am.setFile(bad.getPath()));
		assertFalse(am.extract());
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
