/*
 * Visits every node depth first, adds to v each node that past reports for the position passed as
 * data, and remembers the assist of the last such node met.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.RowColumn;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.util.ASTAssist;

/**
 * 位置(RowColumn)より前で終わるノードを出現順に集めるビジター。
 */
public class PastCheckSQLNodeVisitor extends DefaultSQLNodeVisitor {

	/** 集めたノードのうち最後に補完の指定を持っていたものの指定 */
	public ASTAssist fAssist;

	@Override
	public Object doJob(SimpleNode node, Object data) {
		if (node.past((RowColumn) data)) {
			v.add(node);
			// Later nodes in the walk overwrite earlier ones, and a node without an assist leaves
			// the earlier one in place.
			if (node.fASTAssist != null) {
				fAssist = node.fASTAssist;
			}
		}
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
}
