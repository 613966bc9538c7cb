/*
 * Checks that Log4JLoggingHandler writes log4j events into an SWT StyledText. It covers the level
 * filter, the line format, the colour for each level, a write from a non-UI thread and a write
 * after the widget is disposed. The handler's level is read first and restored in finally, so
 * later tests see the level it had.
 */
package hiro.yoshioka.util.logging;

import static org.junit.Assert.*;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class Log4JLoggingHandlerTest {
	@Test
	public void eventsWrittenInLevelColours() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Log4JLoggingHandler h = new Log4JLoggingHandler();
		String level = h.getLevel();
		try {
			StyledText text = new StyledText(shell, SWT.MULTI);
			h.setStyledText(text);
			h.setLevel("WARN");
			assertEquals("WARN", h.getLevel());
			Logger log = Logger.getLogger("console");
			log.info("hidden");
			log.error("first");
			// Expected line: hh:mm:ss, level, logger name and the message in brackets, then a line
			// break; the INFO event is dropped under WARN.
			assertTrue(text.getText().matches("\\d\\d:\\d\\d:\\d\\d ERROR console \\[first\\]\\R"));
			StyleRange r = text.getStyleRangeAtOffset(0);
			assertEquals(display.getSystemColor(SWT.COLOR_RED), r.foreground);
			// One style range covers the whole text written so far.
			assertEquals(text.getCharCount(), text.getStyleRanges()[0].length);
			// from another thread the write waits for the UI thread
			Thread t = new Thread(() -> log.fatal("second"));
			t.start();
			t.join();
			// Right after join the message is still absent: the write waits for the UI thread, and
			// the loop dispatches events up to 100 times until it appears.
			assertFalse(text.getText().contains("second"));
			for (int i = 0; i < 100 && !text.getText().contains("second"); i++) {
				display.readAndDispatch();
			}
			r = text.getStyleRangeAtOffset(text.getText().indexOf("second"));
			// FATAL is marked with a red background, where ERROR got a red foreground.
			assertEquals(display.getSystemColor(SWT.COLOR_RED), r.background);
			text.dispose();
			// Logging after the widget is disposed must not throw.
			log.error("after dispose");
		} finally {
			h.setLevel(level);
			shell.dispose();
		}
	}
}
