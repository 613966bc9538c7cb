/*
 * Walks every node depth first and adds to v the error token of each node whose information holds
 * a parse exception, in visit order.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.oracle.SimpleNode;

/**
 * 構文エラーのあったノードから、エラーのトークンを集めるビジター。
 */
public class WolfParserExceptionCollatorSQLNodeVisitor extends DefaultSQLNodeVisitor {

	@Override
	public Object doJob(SimpleNode node, Object data) {
		if (node.fInfomation != null && node.fInfomation.exception != null) {
			v.add(node.fInfomation.exception.getErrorToken());
		}
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
}
