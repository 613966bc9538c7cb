package hiro.yoshioka.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileExtentionTypeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parseHeads() throws Exception {
		assertEquals(FileExtentionType.PNG, FileExtentionType.parse("\u0089PNG\r\n\u001a\n\u0000\u0000\u0000\rIHDR"));
		assertEquals(FileExtentionType.PDF, FileExtentionType.parse("%PDF-1.4\n%\u00e2\u00e3"));
		assertEquals(FileExtentionType.ZIP, FileExtentionType.parse("PK\u0003\u0004\u0014\u0000"));
		assertEquals(FileExtentionType.TXT, FileExtentionType.parse("hello\r\nworld\t!\n"));
		assertNull(FileExtentionType.parse(new String(new char[61])));

		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };
		File noExt = tmp.newFile("picture");
		Files.write(noExt.toPath(), png);
		assertEquals(FileExtentionType.PNG, FileExtentionType.parseByFile(noExt));
		File bin = tmp.newFile("data");
		Files.write(bin.toPath(), new byte[300]);
		assertNull(FileExtentionType.parseByFile(bin));
		// with an extension only the name decides
		File pdf = tmp.newFile("doc.PDF");
		Files.write(pdf.toPath(), png);
		assertEquals(FileExtentionType.PDF, FileExtentionType.parseByFile(pdf));
		assertNull(FileExtentionType.parseByFile(tmp.newFile("x.unknown")));
		assertNull(FileExtentionType.parseByFile(tmp.getRoot()));
		assertEquals(FileExtentionType.ZIP, FileExtentionType.parseByPath("/a/b.Zip"));
		assertNull(FileExtentionType.parseByPath("/a/zip"));
	}

	@Test
	public void splitClipboardText() {
		assertArrayEquals(new String[][] { { "a", "b\tc" }, { "x\"y\nz", "" } }, CSVUtil.splitByTAB_quoteDouble("a\t\"b\tc\"\n\"x\"\"y\nz\"\t\n"));
	}

	@Test
	public void fontsAndColoursOnADisplay() {
		Display display = Display.getDefault();
		FontData fd = FontUtil.getFont(FontNameEnum.Terminal_14).getFontData()[0];
		assertEquals(14, fd.getHeight());
		assertEquals(SWT.BOLD, FontUtil.getFont(FontNameEnum.Mono_Bold).getFontData()[0].getStyle() & SWT.BOLD);
		assertSame(FontUtil.getFont(FontNameEnum.Mono), FontUtil.getFont(FontNameEnum.Mono));
		assertEquals(new RGB(0, 163, 175), ColorNameEnum.ASAGI.getColor(display).getRGB());
		assertEquals(new RGB(240, 145, 153), ColorUtil.getColor(ColorNameEnum.CHANGE).getRGB());
		assertSame(ColorUtil.getColor(ColorNameEnum.CHANGE), ColorUtil.getColor(ColorNameEnum.CHANGE));
	}
}
