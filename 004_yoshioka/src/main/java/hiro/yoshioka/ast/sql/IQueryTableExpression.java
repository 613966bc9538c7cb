/*
 * Exposes the schema and table parts of a table expression, with separate getters for their
 * upper-case forms, plus a display text.
 */
package hiro.yoshioka.ast.sql;

/**
 * [スキーマ.]テーブル [別名] の形のテーブル式。
 */
public interface IQueryTableExpression {

	String getSchemaString();

	String getTableNameString();

	String getUpperSchema();

	String getUpperTable();

	/** 表示用の説明 */
	String infomation();
}
