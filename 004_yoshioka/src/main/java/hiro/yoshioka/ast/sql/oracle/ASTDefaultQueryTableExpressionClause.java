/*
 * Base for table expression nodes that hold schema, table name and alias strings, assigned outside
 * this class, and return them raw or upper-cased.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.ast.sql.AbsSQLParser;
import hiro.yoshioka.ast.sql.IQueryTableExpression;

/**
 * スキーマ名、テーブル名、別名を保持するテーブル式ノードの基底クラス。
 */
public abstract class ASTDefaultQueryTableExpressionClause extends SimpleNode implements IQueryTableExpression {

	public ASTDefaultQueryTableExpressionClause(int id) {
		super(id);
	}

	public ASTDefaultQueryTableExpressionClause(AbsSQLParser p, int id) {
		super(p, id);
	}
	
	/**
	 * Empty rather than null, so the length checks and toUpperCase calls work before the parser
	 * fills them.
	 */
	public String fSchemaString = "";

	public String fAliasString = "";

	public String fTableNameString = "";

	@Override
	public String getUpperTable() {
		return fTableNameString.toUpperCase();
	}

	@Override
	public String getUpperSchema() {
		return fSchemaString.toUpperCase();
	}

	@Override
	public String getSchemaString() {
		return fSchemaString;
	}

	@Override
	public String getTableNameString() {
		return fTableNameString;
	}

	public boolean fShadowTable;

	@Override
	public String infomation() {
		// For schema "hr", table "emp", the shadow flag set and alias "e", this builds "HR.EMP【S】
		// AS e"; the alias keeps its case.
		StringBuffer buf = new StringBuffer();
		if (fSchemaString.length() > 0) {
			buf.append(getUpperSchema()).append(".");
		}
		buf.append(getUpperTable());
		if (fShadowTable) {
			buf.append("【S】");
		}
		if (fAliasString.length() > 0) {
			buf.append(" AS ").append(fAliasString);
		}
		return buf.toString();
	}
}
