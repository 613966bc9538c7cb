/*
 * Parse-tree node holding a possibly qualified column name as three strings and a dot flag, all
 * filled from outside. It answers ISchemaTableColumn with them and builds an upper-cased dotted
 * text.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.ast.sql.ISchemaTableColumn;

/**
 * [スキーマ.][テーブル.]列 の形の名前、またはバインド変数。
 * 各部の文字列はパーサが設定する。
 */
public class ASTSchemaTableColumn extends SimpleNode implements ISchemaTableColumn {

	/**
	 * The parts start as empty strings so that infomation() can test their lengths before they are
	 * set.
	 */
	public String fSchemaString = "";

	public String fTableString = "";

	public String fColumnString = "";

	public boolean fContainDot;

	public ASTSchemaTableColumn(int id) {
		super(id);
	}

	public ASTSchemaTableColumn(WolfSQLParser p, int id) {
		super(p, id);
	}

	public String getSchemaString() {
		return fSchemaString;
	}

	public String getTableString() {
		return fTableString;
	}

	public String getColumnString() {
		return fColumnString;
	}

	public boolean containDot() {
		return fContainDot;
	}

	/**
	 * 例: スキーマ scott、テーブル e、列 ename で "SCOTT.E.ENAME"、"e." で "E."。
	 */
	public String infomation() {
		StringBuilder buf = new StringBuilder();
		if (fSchemaString.length() > 0) {
			buf.append(fSchemaString.toUpperCase()).append(".");
		}
		// Each non-empty prefix part is followed by a dot, so a name with a table part and an
		// empty column ends with a dot.
		if (fTableString.length() > 0) {
			buf.append(fTableString.toUpperCase()).append(".");
		}
		buf.append(fColumnString.toUpperCase());
		return buf.toString();
	}

	/** Accept the visitor. **/
	@Override
	public Object jjtAccept(WolfSQLParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
