/*
 * Base for chart settings: holds a title and the query result that a chart is drawn from, and
 * gives subclasses a number parser and a title-based toString.
 */
package hiro.yoshioka.chart;

import hiro.yoshioka.sdh.ResultSetDataHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ChartInfo {
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * タイトル名
	 */
	public String title;

	/**
	 * DB検索結果
	 */
	public ResultSetDataHolder rdh;

	/**
	 * コンストラクタ.
	 * @param title タイトル名
	 * @param rdh 元となるDB検索結果
	 */
	public ChartInfo(String title,ResultSetDataHolder rdh) {
		this.title = title;
		this.rdh = rdh;
	}

	/**
	 * Trims before parsing, so " 12 " gives 12, while blank or non-numeric text throws
	 * NumberFormatException.
	 */
	protected int parseInt(String number){
		return Integer.parseInt(number.trim());
	}

	@Override
	public String toString(){
		return "TITLE:"+title;
	}
}
