/*
 * Gives the text a hyperlink cell shows, by passing the value through StringUtil.nvl.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

/**
 * ハイパーリンク列の表示。
 */
public class DefaultHyperLinkAction {

	/**
	 * @return リンクのセルに表示する文字列（null は ""）
	 */
	public static String getDisplayString(String value) {
		return StringUtil.nvl(value);
	}
}
