/*
 * Runs Snippet96.main with System.out sent to a buffer and expects exactly the two lines "found:
 * true" and "5".
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Snippet96Test {
	@Test
	public void main() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Snippet96.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps later output on the console even if main
			// throws.
			System.setOut(out);
		}
		assertEquals(String.format("found: true%n5%n"), buf.toString());
	}
}
