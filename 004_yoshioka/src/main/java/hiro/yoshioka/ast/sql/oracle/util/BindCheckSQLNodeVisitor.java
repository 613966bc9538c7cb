/*
 * Walks an Oracle SQL tree and adds one BindInfo per bind variable to the result collection v
 * inherited from DefaultSQLNodeVisitor. Inside INSERT column lists and UPDATE SET clauses it
 * records column tokens in order. It advances targetColumnsIndex per SET child or per value
 * expression, so a bind column is paired with the column at the same position. In conditions and
 * select items it counts binds in a subtree and records a token from it instead. The flags and
 * index are never reset, so reusing an instance carries them into the next walk.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.oracle.ASTConditionElement;
import hiro.yoshioka.ast.sql.oracle.ASTExpressionList;
import hiro.yoshioka.ast.sql.oracle.ASTInsertColumns;
import hiro.yoshioka.ast.sql.oracle.ASTSchemaTableColumn;
import hiro.yoshioka.ast.sql.oracle.ASTSelectColumnsElement;
import hiro.yoshioka.ast.sql.oracle.ASTSetClause;
import hiro.yoshioka.ast.sql.oracle.ASTUpdateStatement;
import hiro.yoshioka.ast.sql.oracle.ASTtableIdentifier;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserConstants;
import hiro.yoshioka.ast.sql.oracle.WolfSQLParserTreeConstants;
import hiro.yoshioka.ast.sql.util.BindInfo;
import hiro.yoshioka.sql.resource.IDBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * ステートメント中のバインド変数を集めるビジター。
 */
public class BindCheckSQLNodeVisitor extends DefaultSQLNodeVisitor {

	/**
	 * Table passed into each BindInfo; null when the no-argument constructor is used.
	 */
	IDBTable table;

	/**
	 * Column tokens in visit order, appended by the identifier visit while the INSERT or UPDATE
	 * SET flags allow it.
	 */
	List<IToken> targetColumns = new ArrayList<IToken>();

	public BindCheckSQLNodeVisitor() {
	}

	/**
	 * 
	 * @param table IDBTable
	 */
	public BindCheckSQLNodeVisitor(IDBTable table) {
		super();
		this.table = table;
	}

	boolean bindInsert;

	boolean bindUpdate;

	boolean inSetup;

	/**
	 * Position in targetColumns of the column that the next bind column pairs with.
	 */
	int targetColumnsIndex;
	
	/**
	 * 
	 * @param node ASTUpdateStatement
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTUpdateStatement node, Object data) {
		// Set before the children are visited so the SET clause and the nodes below it know they
		// are inside an UPDATE.
		bindUpdate = true;
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
	
	/**
	 * 
	 * @param node ASTSetClause
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTSetClause node, Object data) {
		inSetup = true;
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
			// Advances one position per SET child, after that child's binds are recorded, so each
			// child's bind pairs with the column collected at the same position.
			if(bindUpdate) targetColumnsIndex++;
		}
		inSetup = false;
		return v;
	}

	/**
	 * 
	 * @param node ASTInsertColumns
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTInsertColumns node, Object data) {
		bindInsert = true;
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
	
	/**
	 * 
	 * @param node ASTtableIdentifier
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTtableIdentifier node, Object data) {
		// Identifiers are collected whenever bindInsert is set, or inside an UPDATE SET clause;
		// the identifier's first token names the column.
		if(bindInsert || (bindUpdate && inSetup)) targetColumns.add(node.getFirstToken());
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		return v;
	}
	
	/**
	 * 
	 * @param node ASTExpressionList
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTExpressionList node, Object data) {
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
			// For INSERT, each value expression moves to the next column, so values (:x, :y)
			// against columns (a, b) pair :x with a and :y with b.
			if(bindInsert) targetColumnsIndex ++;
		}
		return v;
	}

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

	/**
	 * 左右の片側だけにバインド変数がある条件は、反対側のトークンをバインド情報として登録する。
	 * @param node ASTConditionElement
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTConditionElement node, Object data) {
		AbsSimpleNode[] children = node.getChildren();

		if (log.isInfoEnabled()) {
			log.info("♪ children.length=" + children.length);
		}
		// A two-child condition with exactly one bind on one side is recorded as one entry, and
		// its children are not visited. Counts 1 and 0 use the right child's last token; counts 0
		// and 1 use the left child's first token.
		if (children.length == 2) {
			int leftCount = countBind(children[0]);
			int rightCount = countBind(children[1]);
			BindInfo info = null;
			if (log.isInfoEnabled()) {
				log.info("♪ bind Count Left=" + leftCount + " bind Count right=" + rightCount);
			}
			if (leftCount == 1 && rightCount == 0) {
				info = new BindInfo(table, children[1].getLastToken(), null);
				v.add(info);
				return data;
			} else if (leftCount == 0 && rightCount == 1) {
				info = new BindInfo(table, children[0].getFirstToken(), null);
				v.add(info);
				return data;
			}
		}
		// Any other shape, including binds on both sides, visits every child so nested binds are
		// still found.
		for (int i = 0; i < children.length; i++) {
			((SimpleNode) children[i]).jjtAccept(this, data);
		}

		return data;
	}

	/**
	 * バインド変数を含む最初の子ノードの先頭トークンをバインド情報として登録する。
	 * 
	 * @param node ASTSelectColumnsElement
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTSelectColumnsElement node, Object data) {
		AbsSimpleNode[] children = node.getChildren();

		for (int i = 0; i < children.length; i++) {
			int count = countBind(children[i]);
			BindInfo info = null;
			if (count > 0) {
				// The first child holding any bind supplies its first token's image as the name,
				// and the remaining children are skipped.
				info = new BindInfo((children[i].getFirstToken().getImage()));
				v.add(info);
				return data;
			}
		}
		// Reached only when no child holds a bind.
		for (int i = 0; i < children.length; i++) {
			((SimpleNode) children[i]).jjtAccept(this, data);
		}
		return data;
	}

	private int countBind(AbsSimpleNode node) {
		return sub_countBind(node, 0);
	}

	/**
	 * Counts, depth first, the nodes whose last token is a bind and whose id is a
	 * schema-table-column or identifier node, threading the total through sum. Every node in the
	 * subtree must have a last token.
	 */
	private int sub_countBind(AbsSimpleNode node, int sum) {
		if (node.getLastToken().getKind() == WolfSQLParserConstants.BIND) {
			if (node.getID() == WolfSQLParserTreeConstants.JJTSCHEMATABLECOLUMN || node.getID() == WolfSQLParserTreeConstants.JJTIDENTIFIER) {
				if (log.isInfoEnabled()) {
					log.info("♪♪ node=" + node);
				}
				sum++;
			}
		}
		AbsSimpleNode[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {

			sum = sub_countBind(children[i], sum);
		}
		return sum;
	}

	/**
	 * @param node ASTSchemaTableColumn
	 * @param data Object
	 * @return Object
	 */
	@Override
	public Object visit(ASTSchemaTableColumn node, Object data) {
		IToken last = node.getLastToken();
		// Only a column whose last token is a bind produces an entry, and its children are not
		// visited.
		if (last.getKind() == WolfSQLParserConstants.BIND) {
			boolean insertOrUpdate = bindInsert ||  bindUpdate;
			// Outside INSERT/UPDATE, or with no collected column at the current position, the bind
			// gets a generated name: "STRING" plus the current result count, such as STRING2 when
			// two entries already exist.
			if (insertOrUpdate && targetColumns.size() > targetColumnsIndex) {
				v.add(new BindInfo(table, targetColumns.get(targetColumnsIndex), last));
			} else {
				v.add(new BindInfo("STRING" + v.size(),null, last));
			}
		}
		return data;
	}

}
