/*
 * Checks PieChartInfo built from a string array of title, title index, value index and an optional
 * top count, whose items are trimmed before parsing. It is also built from a title, a holder and
 * indexes. toString shows the class name, title and indexes.
 */
package hiro.yoshioka.chart;

import static org.junit.Assert.assertEquals;

import hiro.yoshioka.sdh.ResultSetDataHolder;

import org.junit.Test;

public class PieChartInfoTest {

	@Test
	public void fromItemsAndFromHolder() {
		PieChartInfo p = new PieChartInfo(new String[] { "t", " 1", "2 " });
		// With no fourth item, topCout stays 0.
		assertEquals("1/2/0", p.titleIndex + "/" + p.valueIndex + "/" + p.topCout);
		assertEquals("hiro.yoshioka.chart.PieChartInfo【TITLE:t titleIndex:1 valueIndex:2】", p.toString());
		assertEquals(5, new PieChartInfo(new String[] { "t", "1", "2", " 5 " }).topCout);
		p = new PieChartInfo("pie", new ResultSetDataHolder(new String[] { "a" }), 3, 4, 1);
		assertEquals("hiro.yoshioka.chart.PieChartInfo【TITLE:pie titleIndex:3 valueIndex:4】", p.toString());
	}

	/**
	 * An index that is not a number fails in parsing with NumberFormatException.
	 */
	@Test(expected = NumberFormatException.class)
	public void notANumberThrows() {
		new PieChartInfo(new String[] { "t", "x", "2" });
	}
}
