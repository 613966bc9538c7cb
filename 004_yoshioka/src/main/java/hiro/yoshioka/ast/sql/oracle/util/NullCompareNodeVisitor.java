package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.NodeInfomation;
import hiro.yoshioka.ast.sql.oracle.ASTConditionElement;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;

/**
 * NULLとの比較演算子による比較を検出するビジター。
 */
public class NullCompareNodeVisitor extends DefaultSQLNodeVisitor {

	/**
	 * 
	 * @param node SimpleNode
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object doJob(SimpleNode node, Object data) {
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}


	@Override
	public Object visit(ASTConditionElement node, Object data) {
		AbsSimpleNode[] children = ((SimpleNode)node).getChildren();
		// Only two-operand conditions are examined; the subtree is still traversed in every case.
		if(children.length == 2) {
			// 107 / 92: node ids of the left and right operand
			if(children[0].getID() == 107 && children[1].getID() == 92 ) {
				IToken t = children[1].getFirstToken();
				// 319: equality operator token kind
				if(t.getKind() == 319) {
					// Assumes the operator node has a second token holding the right operand.
					if(children[1].getSecondToken().getImage().equalsIgnoreCase("null")) {
						children[1].fInfomation = new NodeInfomation("you should use IS NULL in the WHERE clause");
					}				}
				// 320 / 321 / 322: inequality operator token kinds
				if((t.getKind() == 320) 
					|| (t.getKind() == 321)
					|| (t.getKind() == 322)
				) {
					if(children[1].getSecondToken().getImage().equalsIgnoreCase("null")) {
						children[1].fInfomation = new NodeInfomation("you should use IS NOT NULL in the WHERE clause");
					}				}				
			} 		
		} 
		// Traversal continues after marking, so nested conditions are checked as well.
		return doJob((SimpleNode)node, data);
	}


}
