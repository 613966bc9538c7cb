package hiro.yoshioka.ast.sql;

/**
 * [スキーマ.][テーブル.]列 の形の名前。
 */
public interface ISchemaTableColumn {

	/** スキーマ部。無ければ空文字 */
	String getSchemaString();

	/** テーブル(または別名)部。無ければ空文字 */
	String getTableString();

	/** 列部。ドットの後がまだ無ければ空文字 */
	String getColumnString();

	/** ドットを含むか */
	boolean containDot();

	/** 表示用の説明 */
	String infomation();
}
