/*
 * Holds a message attached to a parse node. It is either a plain note given as text, or a syntax
 * error whose message and expected-token list come from an IParserException.
 */
package hiro.yoshioka.ast.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * ノードに付ける注意やエラーの情報。
 */
public class NodeInfomation {

	/** 構文エラーの場合の例外。注意の場合はnull */
	public IParserException exception;

	private String fMessage;

	/**
	 * 注意のメッセージを持つ情報。
	 * @param message
	 */
	public NodeInfomation(String message) {
		fMessage = message;
	}

	/**
	 * 構文エラーの情報。メッセージは例外のもの。
	 * @param e
	 */
	public NodeInfomation(IParserException e) {
		exception = e;
		// e must not be null, since its message is read at once.
		fMessage = e.getMessage();
	}

	/**
	 * 行の情報を含むメッセージ。
	 * @return String
	 */
	public String getLineMessage() {
		return fMessage;
	}

	/**
	 * 期待されたトークンの一覧。注意の場合は空。
	 * @return List
	 */
	public List<String> getExpectedTokenList() {
		// A note has no exception, so a new empty list is returned rather than null.
		return exception == null ? new ArrayList<String>() : exception.getExpectedTokenList();
	}

	@Override
	public String toString() {
		return getLineMessage();
	}
}
