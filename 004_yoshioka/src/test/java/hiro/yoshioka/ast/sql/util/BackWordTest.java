/*
 * Checks BackWord, which splits the text before a caret into dotted words and judges what the
 * caret follows. Words are read backward from the end of the text, and getNextBackWord moves one
 * word further back.
 */
package hiro.yoshioka.ast.sql.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackWordTest {

	@Test
	public void testWordsAndReplacement() {
		BackWord w = new BackWord("SELECT s.t.co");
		assertArrayEquals(new String[] { "s", "t", "co" }, w.getWords(BackWord.LEVEL_COLUMN));
		assertArrayEquals(new String[] { "t", "co" }, w.getWords(BackWord.LEVEL_TABLE));
		// "co" starts at offset 11, so without the prefix the replacement is offset 11 for 2
		// characters. With the prefix it covers "s.t.co", offset 7 for 6 characters.
		assertEquals("11 2 7 6", w.getReplacementOffset(false) + " " + w.getReplacementLength(false) + " "
				+ w.getReplacementOffset(true) + " " + w.getReplacementLength(true));
		w = new BackWord("FROM SCOTT.");
		assertTrue(w.hasDot && w.endOfDot);
		// A trailing dot leaves an empty last word, and the column level pads the missing first
		// part with a leading "".
		assertArrayEquals(new String[] { "SCOTT", "" }, w.getWords(BackWord.LEVEL_TABLE));
		assertArrayEquals(new String[] { "", "SCOTT", "" }, w.getWords(BackWord.LEVEL_COLUMN));
		assertEquals("FROM", w.getNextBackWord().getLastWord());
		w = new BackWord("FROM\n EMP ");
		// A trailing space gives an empty last word, so the first word back is EMP.
		assertEquals("", w.getLastWord());
		assertEquals("EMP", w.getNextBackWord().getLastWord());
		assertEquals("FROM", w.getNextBackWord().getNextBackWord().getLastWord());
	}

	@Test
	public void testFollow() {
		String[] words = { "WHERE", "ORDER BY" };
		// A comma before the caret counts as following; a bare word does not.
		assertTrue(new BackWord("FROM A, B").isFollow());
		assertTrue(new BackWord("FROM A ,").startsWithOrFollow(words));
		assertFalse(new BackWord("FROM A B").isFollow());
		// "w" and "ORDER" start one of the given words, ignoring case. "x" starts none of them,
		// and an empty word never matches.
		assertTrue(new BackWord("FROM A w").startsWithOrFollow(words));
		assertTrue(new BackWord("FROM A ORDER").startsWithOrFollow(words));
		assertFalse(new BackWord("FROM A x").startsWithOrFollow(words));
		assertFalse(new BackWord("FROM A ").startsWithOrFollow(words));
	}
}
