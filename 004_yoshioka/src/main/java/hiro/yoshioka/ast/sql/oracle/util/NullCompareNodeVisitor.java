/*
 * Walks a tree and flags comparisons of an expression with NULL through equality or inequality
 * operators. It attaches a NodeInfomation message to the comparison node so its properties show
 * the error. It then visits every child and returns the base visitor's result v.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.NodeInfomation;
import hiro.yoshioka.ast.sql.oracle.ASTConditionElement;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserConstants;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserTreeConstants;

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
		AbsSimpleNode[] children = node.getChildren();
		if(children.length == 2) {
			// Only the shape "expression followed by simple comparison" is checked. The
			// comparison's first token is the operator and its second is the right operand, so x =
			// NULL matches "null" in any letter case.
			if(children[0].getID() == WolfSQLParserTreeConstants.JJTEXPR && children[1].getID() == WolfSQLParserTreeConstants.JJTSIMPLECOMPARISONCONDITION ) {
				IToken t = children[1].getFirstToken();
				if(t.getKind() == WolfSQLParserConstants.EQ) {
					if(children[1].getSecondToken().getImage().equalsIgnoreCase("null")) {
						children[1].fInfomation = new NodeInfomation("you should use IS NULL in the WHERE clause");
					}				}
				// Any of the three inequality token kinds gives the IS NOT NULL message.
				if((t.getKind() == WolfSQLParserConstants.NE) 
					|| (t.getKind() == WolfSQLParserConstants.NE2)
					|| (t.getKind() == WolfSQLParserConstants.NE3)
				) {
					if(children[1].getSecondToken().getImage().equalsIgnoreCase("null")) {
						children[1].fInfomation = new NodeInfomation("you should use IS NOT NULL in the WHERE clause");
					}				}				
			} 		
		} 
		// Children are visited after the check so nested conditions are flagged too.
		return doJob(node, data);
	}


}
