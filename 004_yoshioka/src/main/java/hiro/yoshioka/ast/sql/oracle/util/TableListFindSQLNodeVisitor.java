package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IQueryTableExpression;
import hiro.yoshioka.ast.sql.oracle.ASTDeleteStatement;
import hiro.yoshioka.ast.sql.oracle.ASTInsertStatement;
import hiro.yoshioka.ast.sql.oracle.ASTSelectBaseAndUnion;
import hiro.yoshioka.ast.sql.oracle.ASTSubquery;
import hiro.yoshioka.ast.sql.oracle.ASTUpdateStatement;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.util.ASTEditorTableListHolder;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * キャレット(文の末尾)でまだ閉じていない問い合わせ(SELECT、副問い合わせ、INSERT、UPDATE、DELETE)ごとに、
 * その問い合わせのFROMなどにある表をDBRootから引いて集めるビジター。最後の文だけを見る。
 * 閉じていない問い合わせとは、最後のトークンが文の最後のトークンであるもの。
 */
public class TableListFindSQLNodeVisitor extends DefaultSQLNodeVisitor {

	/** 一番内側の問い合わせだけにするか */
	public boolean forceClipDML;

	private DBRoot fDBRoot;

	private List<ASTEditorTableListHolder> fHolderList = new ArrayList<ASTEditorTableListHolder>();

	/** 今見ている問い合わせの表 */
	private ASTEditorTableListHolder fHolder;

	/** 最後の文 */
	private AbsSimpleNode fStatement;

	public TableListFindSQLNodeVisitor(DBRoot root) {
		fDBRoot = root;
	}

	@Override
	public Object doJob(SimpleNode node, Object data) {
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
			if (node.getLastToken() == fStatement.getLastToken()) {
				if (forceClipDML) {
					fHolderList.clear();
				}
				fHolderList.add(fHolder);
			}
		}
		if (node instanceof IQueryTableExpression && fHolder != null && fDBRoot != null) {
			IQueryTableExpression clause = (IQueryTableExpression) node;
			if (clause.getTableNameString().length() > 0) {
				IDBTable table = fDBRoot.getTable(clause.getUpperSchema(), clause.getUpperTable());
				if (table != null) {
					fHolder.add(table);
					v.add(node);
				}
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
