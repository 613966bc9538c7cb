/*
 * Pie chart settings: label column, value column and topCout, built either from a text row or from
 * values passed in directly.
 */
package hiro.yoshioka.chart;

import hiro.yoshioka.sdh.ResultSetDataHolder;

public class PieChartInfo extends ChartInfo {
	public int titleIndex;
	public int valueIndex;
	public int topCout;

	/**
	 * items holds the title, label column, value column and an optional count; {"Sales"," 1","2"}
	 * gives 1, 2 and topCout 0, with rdh left null.
	 */
	public PieChartInfo(String[] items){
		super(items[0],null);
		titleIndex = parseInt(items[1]);
		valueIndex = parseInt(items[2]);
		if(items.length > 3){
			topCout = parseInt(items[3]);
		}
	}
	public PieChartInfo(String title,ResultSetDataHolder rdh,int titleIndex,int valueIndex,int topCout){
		super(title, rdh);
		this.titleIndex = titleIndex;
		this.valueIndex = valueIndex;
		this.topCout = topCout;
	}
	@Override
	public String toString(){
		return this.getClass().getName() + "【" + super.toString()+" titleIndex:"+titleIndex+" valueIndex:"+valueIndex+"】";
	}
}
