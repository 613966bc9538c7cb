/*
 * Collects into the inherited list v, depth first, the nodes that span more than one line, and
 * returns v after the children are visited.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;

/**
 * 複数行にわたるノードを折り畳める範囲として集めるビジター。
 * 親と同じ行の範囲のノードは親と重なるので除く。
 */
public class FoldingSQLNodeVisitor extends DefaultSQLNodeVisitor {

	@Override
	public Object doJob(SimpleNode node, Object data) {
		int begin = node.getFirstToken().getBeginLine();
		int end = node.getLastToken().getEndLine();
		AbsSimpleNode parent = node.getParent();
		if (begin < end
				&& (parent == null || parent.getFirstToken().getBeginLine() != begin || parent.getLastToken().getEndLine() != end)) {
			v.add(node);
		}
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
}
