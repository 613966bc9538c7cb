package hiro.yoshioka.ast.sql.oracle;

/**
 * FROM、UPDATE、INSERT INTO、DELETE FROM のテーブル式。
 * スキーマ名、テーブル名、別名はパーサが設定する。
 */
public class ASTQueryTableExpressionClause extends ASTDefaultQueryTableExpressionClause {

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
