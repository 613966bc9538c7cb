/*
 * Checks that a log4j warning sent through a Log4JLoggingHandler bound to an SWT StyledText shows
 * up as one timestamped line, coloured from the handler's fColorMap for its level. It also checks
 * that an event logged from another thread appears only after the display queue is run, and that
 * setting the handler's level to ERROR hides a later warning.
 */
package hiro.yoshioka.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class Log4JLoggingHandlerTest {

	@Test
	public void eventsReachTheConsoleInTheirLevelsColours() throws Exception {
		Display d = Display.getDefault();
		Shell sh = new Shell(d);
		StyledText st = new StyledText(sh, SWT.MULTI);
		Log4JLoggingHandler h = new Log4JLoggingHandler();
		h.setStyledText(st);
		final Logger log = Logger.getLogger("t003");
		try {
			log.warn("hello");
			// The expected form is the time as HH:MM:SS, two spaces, the level, the logger name,
			// the message in brackets, and then a line break.
			assertTrue(st.getText(), st.getText().matches("\\d\\d:\\d\\d:\\d\\d  WARN t003 \\[hello\\]\\R"));
			assertEquals(h.fColorMap.get("WARN_F"), st.getStyleRangeAtOffset(0).foreground);
			assertEquals(h.fColorMap.get("WARN_B"), st.getStyleRangeAtOffset(0).background);
			int end = st.getCharCount();
			Thread t = new Thread(() -> log.error("far"));
			t.start();
			t.join();
			assertEquals(end, st.getCharCount()); // handed to the UI thread
			// This drains the pending display runnables so that the error line from the worker
			// thread is written.
			while (d.readAndDispatch()) {
			}
			assertTrue(st.getText().endsWith("ERROR t003 [far]" + System.lineSeparator()));
			assertEquals(h.fColorMap.get("ERROR_F"), st.getStyleRangeAtOffset(end).foreground);
			h.setLevel("ERROR");
			assertEquals("ERROR", h.getLevel());
			log.warn("quiet");
			assertFalse(st.getText().contains("quiet"));
		} finally {
			h.setLevel("DEBUG");
			sh.dispose();
		}
		log.warn("after"); // a disposed console is skipped
	}
}
