package hiro.yoshioka.ast.sql.util;

/**
 * 整形の指定。
 */
public class ASTFormatingInfo {

	/** 字下げ一段の文字列 */
	public String fIndent = "  ";
}
