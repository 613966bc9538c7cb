/*
 * Describes a pie chart: one result-set column supplies slice titles, another supplies slice
 * values, and topCout is an optional count. It is built either from a string array or from
 * explicit values.
 */
package hiro.yoshioka.chart;

import hiro.yoshioka.sdh.ResultSetDataHolder;

public class PieChartInfo extends ChartInfo {
	public int	titleIndex;
	public int	valueIndex;
	public int  topCout;
	
	
	/**
	 * コンストラクター
	 * @param args args[0]:チャートに表示するタイトル 、 args[1]:ResultSetのタイトル用のインデックス、 args[2]:ResultSetの値用のインデックス、 args[3]:topCout(省略可)
	 */
	public PieChartInfo(String[] args) {
		// The data holder stays null here, so it is passed to the superclass later or not at all.
		super(args[0],null);
		titleIndex = parseInt(args[1]);
		valueIndex = parseInt(args[2]);
		// With only three arguments, topCout keeps the int default of 0.
		if( args.length > 3 )
			topCout = parseInt(args[3]);
	}

	public PieChartInfo(String title, ResultSetDataHolder rdh, int titleIndex, int valueIndex, int topCout) {
		super(title, rdh);
		this.titleIndex 	= titleIndex;
		this.valueIndex		= valueIndex;
		this.topCout		= topCout;
	}

	@Override
	public String toString(){
		return getClass().getName() + " [" + super.toString() + " titleIndex:" + titleIndex + " valueIndex:" + valueIndex + "] ";
	}	
}
