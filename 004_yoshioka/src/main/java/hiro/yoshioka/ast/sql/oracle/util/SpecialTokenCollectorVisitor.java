/*
 * Joins the special tokens hung on each token from a node's first token to its last, plus the
 * token after it, each trimmed and on its own line.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.Token;
import hiro.yoshioka.util.StringUtil;

import java.util.LinkedList;

/**
 * ノードのトークンに付いた特殊トークン(コメント)を、出現順に一行ずつ並べた文字列を返すビジター。
 * 最後のトークンの後のコメントも含む。
 */
public class SpecialTokenCollectorVisitor extends DefaultSQLNodeVisitor {

	@Override
	public Object doJob(SimpleNode node, Object data) {
		StringBuilder buf = new StringBuilder();
		Token last = (Token) node.getLastToken();
		for (Token t = (Token) node.getFirstToken(); t != null; t = t.next) {
			append(buf, t);
			if (t == last) {
				// The token after the last carries the comments that end the node.
				if (t.next != null) {
					append(buf, t.next);
				}
				break;
			}
		}
		return buf.toString();
	}

	private void append(StringBuilder buf, IToken t) {
		LinkedList<String> comments = new LinkedList<String>();
		// Special tokens chain backwards from their token, so addFirst puts them back in source
		// order.
		for (IToken s = t.getSpecialToken(); s != null; s = s.getSpecialToken()) {
			comments.addFirst(s.getImage().trim());
		}
		for (String comment : comments) {
			StringUtil.appendln(buf, comment);
		}
	}
}
