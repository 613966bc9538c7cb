/*
 * Exercises ReferenceTracker and ReferenceInfo. A phantom trace and a weak trace appear in dump()
 * output on System.out, leave fTraceReferenceMap once their referents are collected, and each
 * produce an "object finalized:" log line. ReferenceInfo's text lists the caller's stack frames
 * and stops changing once removed() is called.
 */
package hiro.yoshioka.util.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/** Named apart from "Reference*", whose frames ReferenceInfo leaves out. */
public class TrackerTest {

	@Test
	public void tracedObjectsAreListedThenRemovedWithALogLine() throws Exception {
		final List<String> lines = new ArrayList<String>();
		// commons-logging writes through log4j
		Logger.getLogger(ReferenceTracker.class).addAppender(new AppenderSkeleton() {
			// Records each message text so the removal lines can be checked after collection.
			protected void append(LoggingEvent e) {
				lines.add(String.valueOf(e.getMessage()));
			}
			public boolean requiresLayout() {
				return false;
			}
			public void close() {
			}
		});
		// Fresh StringBuilder objects are used instead of string literals, because literals are
		// interned and would stay reachable.
		Object a = new StringBuilder("a"), b = new StringBuilder("b");
		Reference pr = ReferenceTracker.phantomTrace(a, true);
		Reference wr = ReferenceTracker.weakTrace(b);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// dump() prints to System.out, so its output is captured in a buffer and the original
		// stream is restored in finally.
		System.setOut(new PrintStream(buf, true));
		try {
			ReferenceTracker.dump();
		} finally {
			System.setOut(out);
		}
		String dump = buf.toString();
		// Each entry shows its type tag and message, then the referent's hash code in hex.
		assertTrue(dump, dump.contains("[PHANTOM]Call finalizer  HASH-CD/ALIVED-TIME/INFO[" + Integer.toHexString(a.hashCode())));
		assertTrue(dump, dump.contains("[WEAK]lost referent  HASH-CD/ALIVED-TIME/INFO[" + Integer.toHexString(b.hashCode())));
		// Dropping the last strong references lets the collector clear both referents.
		a = b = null;
		// Polls up to 100 times, forcing a collection and pausing 20 ms each time, until neither
		// reference is left in the map, so it waits about two seconds at most.
		for (int i = 0; i < 100 && (ReferenceTracker.fTraceReferenceMap.containsKey(pr)
			|| ReferenceTracker.fTraceReferenceMap.containsKey(wr)); i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertFalse(ReferenceTracker.fTraceReferenceMap.containsKey(pr) || ReferenceTracker.fTraceReferenceMap.containsKey(wr));
		// A short pause before the lines captured by the appender are read.
		Thread.sleep(50);
		String log = lines.toString();
		assertTrue(log, log.contains("object finalized:[PHANTOM]") && log.contains("object finalized:[WEAK]"));
	}

	@Test
	public void referenceInfoText() throws Exception {
		ReferenceInfo info = new ReferenceInfo(ReferenceInfo.PHANTOM, "x", true);
		// Splits the text into lines whatever the line separator is.
		String[] t = info.toString().split("\\R");
		// the caller's frames, this test first, and at most three of them
		assertEquals(4, t.length);
		assertTrue(t[1], t[1].startsWith("  stack : 0 [" + getClass().getName() + ".referenceInfoText("));
		// The first line ends with the referent's class after a slash.
		assertTrue(t[0].endsWith("/class java.lang.String"));
		// A null referent gives hash 0 and info null, and the middle number is the elapsed time.
		assertTrue(new ReferenceInfo(ReferenceInfo.WEAK, null).toString().matches("\\[WEAK\\]lost referent  HASH-CD/ALIVED-TIME/INFO\\[0/\\d+/null"));
		// A type equal in value to ReferenceInfo.PHANTOM, but held in a distinct String object,
		// yields no tag or message, only the HASH-CD part.
		assertTrue(new ReferenceInfo(new String("PHANTOM"), "x").toString().startsWith(" HASH-CD"));
		// After removed() the alive time no longer grows, so the text is identical 5 ms later.
		info.removed();
		String frozen = info.toString();
		Thread.sleep(5);
		assertEquals(frozen, info.toString());
	}
}
