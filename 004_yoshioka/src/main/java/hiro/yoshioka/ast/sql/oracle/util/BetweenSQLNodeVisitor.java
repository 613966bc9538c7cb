/*
 * Walks every node depth-first with a RowColumn as the data. It collects the nodes that contain
 * the position into v and records the last completion hint seen. It also records the alias-free
 * table expression and the column node that contain the position or start right after it. Later
 * matches overwrite earlier ones, so the last one in visit order wins.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.IQueryTableExpression;
import hiro.yoshioka.ast.sql.ISchemaTableColumn;
import hiro.yoshioka.ast.sql.RowColumn;
import hiro.yoshioka.ast.sql.oracle.ASTDefaultQueryTableExpressionClause;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.util.ASTAssist;

/**
 * 入力中の語の始まりの位置(RowColumn.backWord()、語の直前の文字の桁)を含むノードを木の順に集めるビジター。
 * 入力中の語そのものが列か表であれば、それも覚える。
 */
public class BetweenSQLNodeVisitor extends DefaultSQLNodeVisitor {

	/** 位置を含むノードのうち最後に補完の指定を持っていたものの指定 */
	public ASTAssist fLastAssist;

	/** 入力中の列(位置の直後から始まる列) */
	public ISchemaTableColumn fASTSchemaTableColumn;

	/** 位置を含むか位置の直後から始まる表(別名まで書いたものは除く) */
	public IQueryTableExpression fASTQueryTableExpressionClause;

	@Override
	public Object doJob(SimpleNode node, Object data) {
		RowColumn point = (RowColumn) data;
		boolean atWord = node.getFirstToken().getBeginLine() == point._row
				&& node.getFirstToken().getBeginColumn() == point._column + 1;
		if (node.contain(point)) {
			v.add(node);
			if (node.fASTAssist != null) {
				fLastAssist = node.fASTAssist;
			}
		}
		if ((node.contain(point) || atWord) && node instanceof ASTDefaultQueryTableExpressionClause
				&& ((ASTDefaultQueryTableExpressionClause) node).fAliasString.length() == 0) {
			fASTQueryTableExpressionClause = (IQueryTableExpression) node;
		}
		if (node instanceof ISchemaTableColumn && atWord) {
			fASTSchemaTableColumn = (ISchemaTableColumn) node;
		}
		// エラーで閉じたノードの子は親の範囲の外にあることがあるので、全ての子を見る
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		// Every node returns the same shared v list.
		return v;
	}
}
