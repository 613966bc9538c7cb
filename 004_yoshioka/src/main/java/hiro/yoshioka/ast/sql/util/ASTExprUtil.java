package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.sql.resource.DBExprColumn;
import hiro.yoshioka.util.StringUtil;

/**
 * Helpers for columns built from parsed expressions.
 */
public class ASTExprUtil {

	/**
	 * The column's name (the expression's alias) when it has one, else the expression's text.
	 */
	public static String getProposalString(DBExprColumn column){
		// When getName() is empty, toString() is offered instead.
		if(StringUtil.isEmpty(column.getName()))return column.toString();
		return column.getName();
	}
}
