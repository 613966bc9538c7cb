/*
 * Builds a small DBRoot by hand: schema SCOTT holding EMP and DEPT, with SCOTT as both the default
 * and the current schema. It then creates a parser for the SQL given as the first argument and
 * prints the parse result, the formatted SQL, the bind variables and the completion proposals.
 * Without an argument, args[0] throws before any parsing.
 */
package hiro.yoshioka.example;

import hiro.yoshioka.ast.sql.util.ASTFormatingInfo;
import hiro.yoshioka.ast.sql.util.BindInfo;
import hiro.yoshioka.ast.sql.util.ParserFactory;
import hiro.yoshioka.ast.sql.util.ProposalableParserUtil;
import hiro.yoshioka.sql.resource.DBColumn;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.DBSchema;
import hiro.yoshioka.sql.resource.DBTable;

import org.eclipse.jface.text.contentassist.CompletionProposal;

/**
 * Parses the SQL given on the command line over a small DBRoot (schema SCOTT with EMP and DEPT)
 * and prints the formatted SQL, its bind variables and the completion proposals at its end.
 */
public class SqlParseExample {
	public static void main(String[] args) {
		DBRoot root = new DBRoot();
		DBSchema scott = new DBSchema(root);
		scott.setName("SCOTT");
		root.putResource(scott.getName(), scott);
		// Both the default and the current schema are set, so unqualified table names can resolve
		// in SCOTT.
		root.setDefaultSchema(scott);
		root.setCurrentSchema(scott);
		putTable(scott, "EMP", "EMPNO", "ENAME", "DEPTNO");
		putTable(scott, "DEPT", "DEPTNO", "DNAME");

		// The parser utility is chosen by the JDBC driver class name and bound to this root.
		ProposalableParserUtil util = ParserFactory.createFactory("oracle.jdbc.OracleDriver")
				.createParserUtil(args[0], root);
		System.out.println("parsed: " + util.parse());
		System.out.println(util.getFormattedString(new ASTFormatingInfo()));
		for (BindInfo bind : util.binds()) {
			System.out.println("bind: " + bind);
		}
		for (CompletionProposal proposal : util.getASTProposalableAssist().getProposals()) {
			System.out.println("proposal: " + proposal.getDisplayString());
		}
	}

	/**
	 * Each column is stored under getUName, so lookups use the upper-cased name. Every column is
	 * given type VARCHAR2 with size 10.
	 */
	static void putTable(DBSchema schema, String name, String... columns) {
		DBTable table = new DBTable(schema);
		table.setName(name);
		table.setTableType("TABLE");
		schema.putTable(table);
		for (String column : columns) {
			DBColumn col = new DBColumn(table);
			col.setName(column);
			col.setDataTypeString("VARCHAR2");
			col.setSize(10);
			table.putResource(col.getUName(), col);
		}
	}
}
