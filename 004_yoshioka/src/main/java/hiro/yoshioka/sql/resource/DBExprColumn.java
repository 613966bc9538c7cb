/*
 * Stands for a column built from an SQL expression. It keeps the parsed expression object, prints
 * it with String.valueOf, giving "null" when absent, and hands completion text to ASTExprUtil.
 */
package hiro.yoshioka.sql.resource;

import hiro.yoshioka.ast.sql.util.ASTExprUtil;

public class DBExprColumn extends DBColumn{
	private static final long serialVersionUID = 99996325406456L;
	public Object fASTExpr;
	public DBExprColumn(IDBTable table,Object astExpr){
		super(table);
		this.fASTExpr=astExpr;
	}
	
	public String toString() {
		return String.valueOf(fASTExpr);
	}

	
	public String getProposalString(){
		if(fLogger.isDebugEnabled())fLogger.debug("fASTExpr=" + fASTExpr);
		return ASTExprUtil.getProposalString(this);
	}
}
