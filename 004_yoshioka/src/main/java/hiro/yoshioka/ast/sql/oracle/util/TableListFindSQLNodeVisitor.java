/*
 * Finds the tables of each query in the last statement under the root whose last token is the
 * statement's last token, that is, each query still open at the caret. Each query node gets a new
 * holder, which the table clauses inside it fill. fHolder is saved before the children and
 * restored after them, so each clause lands in its innermost query. Holders of open queries join
 * fHolderList outer first, and clauses that had a table also go into v.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.oracle.ASTDeleteStatement;
import hiro.yoshioka.ast.sql.oracle.ASTInsertStatement;
import hiro.yoshioka.ast.sql.oracle.ASTQueryTableExpressionClause;
import hiro.yoshioka.ast.sql.oracle.ASTSelectBaseAndUnion;
import hiro.yoshioka.ast.sql.oracle.ASTSubquery;
import hiro.yoshioka.ast.sql.oracle.ASTUpdateStatement;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.util.ASTEditorTableListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * キャレット(文の末尾)でまだ閉じていない問い合わせ(SELECT、副問い合わせ、INSERT、UPDATE、DELETE)ごとに、
 * その問い合わせのFROMなどにある表(パーサがDBRootから引いたもの)を集めるビジター。最後の文だけを見る。
 * 閉じていない問い合わせとは、最後のトークンが文の最後のトークンであるもの。
 */
public class TableListFindSQLNodeVisitor extends DefaultSQLNodeVisitor {

	/** 一番内側の問い合わせだけにするか */
	public boolean forceClipDML;

	private List<ASTEditorTableListHolder> fHolderList = new ArrayList<ASTEditorTableListHolder>();

	/** 今見ている問い合わせの表 */
	private ASTEditorTableListHolder fHolder;

	/** 最後の文 */
	private AbsSimpleNode fStatement;

	@Override
	public Object doJob(SimpleNode node, Object data) {
		// Only the root has no parent. Visiting only its last child limits the work to the
		// statement at the caret, and a root without children leaves every list empty.
		if (node.getParent() == null) {
			if (node.jjtGetNumChildren() > 0) {
				fStatement = node.getChild(node.jjtGetNumChildren() - 1);
				((SimpleNode) fStatement).jjtAccept(this, data);
			}
			return v;
		}
		ASTEditorTableListHolder outer = fHolder;
		if (node instanceof ASTSelectBaseAndUnion || node instanceof ASTSubquery || node instanceof ASTInsertStatement
				|| node instanceof ASTUpdateStatement || node instanceof ASTDeleteStatement) {
			fHolder = new ASTEditorTableListHolder();
			// A closed subquery still gets its own holder, so its tables stay out of the enclosing
			// query's list.
			if (node.getLastToken() == fStatement.getLastToken()) {
				// With forceClipDML each open query clears the holders of the queries around it,
				// so only the innermost one is left.
				if (forceClipDML) {
					fHolderList.clear();
				}
				fHolderList.add(fHolder);
			}
		}
		// A table clause met outside any query has no holder and is ignored.
		if (node instanceof ASTQueryTableExpressionClause && fHolder != null) {
			ASTQueryTableExpressionClause clause = (ASTQueryTableExpressionClause) node;
			if (clause.fTable != null) {
				fHolder.add(clause.fTable);
				v.add(node);
			}
		}
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		fHolder = outer;
		return v;
	}

	/**
	 * 外側の問い合わせから順に、その表の一覧。
	 */
	public List<ASTEditorTableListHolder> getTableListHolder() {
		return fHolderList;
	}
}
