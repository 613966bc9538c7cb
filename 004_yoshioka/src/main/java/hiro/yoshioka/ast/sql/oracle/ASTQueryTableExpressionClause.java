/*
 * Parse-tree node for a table expression that adds one field for the resolved table. It sends
 * visitors to the visit overload that takes this node type.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.sql.resource.IDBTable;

/**
 * FROM、UPDATE、INSERT INTO、DELETE FROM のテーブル式。
 * スキーマ名、テーブル名、別名と、DBRootで解析した時はその表をパーサが設定する。
 */
public class ASTQueryTableExpressionClause extends ASTDefaultQueryTableExpressionClause {

	/** DBRootにある表。無ければnull */
	public IDBTable fTable;

	public ASTQueryTableExpressionClause(int id) {
		super(id);
	}

	public ASTQueryTableExpressionClause(WolfSQLParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	@Override
	public Object jjtAccept(WolfSQLParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
