/*
 * Checks that createCopy returns a separate FlashStringData with the same kind and other-side
 * text, and that changing the copy's kind leaves the original as it was.
 */
package hiro.yoshioka.sdh.pair;

import static org.junit.Assert.*;
import hiro.yoshioka.sdh.diff.DiffElementType;

import org.junit.Test;

public class FlashStringDataTest {
	@Test
	public void createCopy() {
		FlashStringData f = new FlashStringData(DiffElementType.NO_CHANGE);
		f.changeKind("old", DiffElementType.CHANGE);
		FlashStringData copy = (FlashStringData) f.createCopy();
		assertNotSame(f, copy);
		assertEquals(DiffElementType.CHANGE, copy.fDifferenceKind);
		assertEquals("[old]", copy.toString());
		copy.changeKind(DiffElementType.DELETION);
		assertEquals(DiffElementType.CHANGE, f.fDifferenceKind);
	}
}
