/*
 * Checks that FontUtil.chageFontSize refuses size 5 and a null control, applies size 13, and keeps
 * the same Font object when asked for the current size again. Also checks fixed and system colours
 * from ColorNameEnum.
 */
package hiro.yoshioka.util;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class FontUtilTest {
	@Test
	public void chageFontSize() {
		Shell s = new Shell(Display.getDefault());
		try {
			FontUtil.getRegistry();
			Font before = s.getFont();
			// A refused change returns false and leaves the shell's font object unchanged.
			assertFalse(FontUtil.chageFontSize(s, 5));
			assertFalse(FontUtil.chageFontSize(null, 12));
			assertSame(before, s.getFont());
			assertTrue(FontUtil.chageFontSize(s, 13));
			Font f = s.getFont();
			assertEquals(13, f.getFontData()[0].getHeight());
			// Asking again for the current size returns true and creates no new font.
			assertTrue(FontUtil.chageFontSize(s, 13));
			assertSame(f, s.getFont());
		} finally {
			s.dispose();
		}
	}

	@Test
	public void colorNameEnum() {
		Display d = Display.getDefault();
		assertEquals(new RGB(136, 127, 122), ColorNameEnum.DELETE.getColor(d).getRGB());
		assertEquals(new RGB(216, 230, 152), ColorNameEnum.SIMA.getColor(d).getRGB());
		// Named system colours are the Display's own shared instances, so the test checks identity
		// with assertSame.
		assertSame(d.getSystemColor(SWT.COLOR_DARK_RED), ColorNameEnum.DARK_RED.getColor(d));
		assertSame(d.getSystemColor(SWT.COLOR_BLACK), ColorNameEnum.BLACK.getColor(d));
	}
}
