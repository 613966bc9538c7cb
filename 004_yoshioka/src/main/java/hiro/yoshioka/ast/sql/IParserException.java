/*
 * Describes a parse failure as a message, the token where parsing failed, and the expected tokens,
 * given either as a list or as an iterator over it.
 */
package hiro.yoshioka.ast.sql;

import java.util.Iterator;
import java.util.List;

/**
 * 構文解析の失敗を表す例外。
 */
public interface IParserException {

	String getMessage();

	/**
	 * 解析に失敗したトークン(最後に正しく読めたトークンの次)。
	 */
	IToken getErrorToken();

	/**
	 * 失敗した位置で期待されていたトークンの文字列の一覧。
	 * キーワードや記号を入力する形のまま(引用符なし)重複なしで並べる。
	 * 識別子のように名前でしか表せない種類は含まない。
	 */
	List<String> getExpectedTokenList();

	/**
	 * getExpectedTokenList の反復子。
	 */
	Iterator<String> getExpectedTokenIterator();
}
