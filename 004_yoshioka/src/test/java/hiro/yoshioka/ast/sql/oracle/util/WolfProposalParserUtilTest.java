/*
 * Drives WolfProposalParserUtil end to end against a small schema tree: parsing, error tokens,
 * formatting, binds, folding and completion proposals. Each util comes from WolfParserFactory over
 * root(), where SCOTT is the default schema, so unqualified names resolve there. complete applies
 * each proposal to a fresh Document of the statement and keeps the last word, so results read as
 * the text after accepting that proposal. Some cases skip parse() to check the path that reads the
 * words before the caret.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.util.ASTFormatingInfo;
import hiro.yoshioka.ast.sql.util.BindInfo;
import hiro.yoshioka.ast.sql.util.ParserFactory;
import hiro.yoshioka.ast.sql.util.ParserUtil;
import hiro.yoshioka.sql.resource.DBDictionaryRoot;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.DBSchema;
import hiro.yoshioka.sql.resource.DBTable;
import hiro.yoshioka.sql.resource.Trees;
import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.junit.Test;

public class WolfProposalParserUtilTest {

	static DBRoot root() {
		DBRoot root = new DBRoot();
		DBSchema scott = Trees.schema(root, "SCOTT");
		root.setDefaultSchema(scott);
		Trees.table(scott, "EMP", "TABLE", "EMPNO", "ENAME", "DEPTNO");
		Trees.table(scott, "DEPT", "TABLE", "DEPTNO", "DNAME");
		// EPROC, and ALL_TABLES with its DBDictionaryRoot parent, sit in SCOTT so the table
		// proposals can show that they are left out. HR is a second schema that is not the
		// default.
		Trees.table(scott, "EPROC", "PROCEDURE");
		DBTable dictionary = new DBTable(new DBDictionaryRoot(root));
		dictionary.setName("ALL_TABLES");
		scott.putTable(dictionary);
		Trees.table(Trees.schema(root, "HR"), "EMPLOYEES", "TABLE", "ID");
		return root;
	}

	static WolfProposalParserUtil util(String sql) {
		return (WolfProposalParserUtil) new WolfParserFactory().createParserUtil(sql, root());
	}

	static WolfProposalParserUtil parsed(String sql) {
		// The result of parse is dropped, so statements that stop mid-clause can still be
		// completed.
		WolfProposalParserUtil u = util(sql);
		u.parse();
		return u;
	}

	/** the last word of the text as each proposal, applied at its offset, leaves it */
	static String complete(WolfProposalParserUtil u) {
		String sql = u.getSQLStatement();
		List<String> ret = new ArrayList<String>();
		// A new Document is made for each proposal because apply edits it, so every proposal
		// starts from the original text.
		for (CompletionProposal p : u.getASTProposalableAssist().getProposals()) {
			Document doc = new Document(sql);
			p.apply(doc);
			// Keeps what follows the original text's last space. For "SELECT * FROM E" and the
			// proposal EMP, the text becomes "SELECT * FROM EMP", and the text from index 14 on is
			// "EMP".
			ret.add(doc.get().substring(sql.lastIndexOf(' ') + 1).trim());
		}
		return ret.toString();
	}

	static String complete(String sql) {
		return complete(parsed(sql));
	}

	static String lines(String... lines) {
		// Expected formatter output is joined with StringUtil's separator, not "\n".
		return String.join(StringUtil.LINE_SEPARATOR, lines);
	}

	@Test
	public void testParseAndErrorTokens() {
		WolfProposalParserUtil u = util("SELECT * FROM EMP");
		assertTrue(u.parse());
		// A second parse of the same util also succeeds, so parse can be repeated.
		assertTrue(u.parse());
		assertEquals(0, u.getAllErrorTokens().length);
		assertFalse(util("").parse());
		u = util("SELECT * FROM EMP;\nSELECT FROM DEPT");
		assertFalse(u.parse());
		IToken[] errors = u.getAllErrorTokens();
		assertEquals(1, errors.length);
		assertEquals("FROM 2/8", errors[0].getImage() + " " + errors[0].getBeginLine() + "/" + errors[0].getBeginColumn());
	}

	@Test
	public void testSubqueryErrorToken() {
		// the ")" after an empty WHERE of a subquery in IN, EXISTS, ANY and a comparison
		for (String sql : new String[] { "SELECT * FROM EMP WHERE DEPTNO IN (SELECT DEPTNO FROM DEPT WHERE )",
				"SELECT * FROM EMP WHERE EXISTS (SELECT * FROM DEPT WHERE )", "SELECT * FROM EMP WHERE A = ANY (SELECT A FROM DEPT WHERE )",
				"SELECT * FROM EMP WHERE A > (SELECT A FROM DEPT WHERE )" }) {
			WolfProposalParserUtil u = util(sql);
			assertFalse(u.parse());
			IToken[] errors = u.getAllErrorTokens();
			assertEquals(1, errors.length);
			assertEquals(") 1/" + sql.length(), errors[0].getImage() + " " + errors[0].getBeginLine() + "/" + errors[0].getBeginColumn());
		}
	}

	@Test
	public void testFormattedString() {
		ASTFormatingInfo info = new ASTFormatingInfo();
		// Each clause keyword starts a line. AND and the subquery are indented by two spaces, and
		// the closing ")" ends the last subquery line.
		WolfProposalParserUtil u = parsed("select a, b from emp e where e.a = 1 and b in (select b from dept) order by a;\n"
				+ "update emp set a = 1");
		assertEquals(lines("select a, b", "from emp e", "where e.a = 1", "  and b in (", "  select b", "  from dept)",
				"order by a;", "update emp", "set a = 1"), u.getFormattedString(info));
		// A comment stays in front of the token it precedes. getSpecialTokenString lists comments
		// in order, each followed by a line separator, which gives the final empty line.
		u = parsed("-- head\nSELECT a /* c */ FROM emp");
		assertEquals(lines("-- head", "SELECT a", "/* c */ FROM emp"), u.getFormattedString(info));
		assertEquals(lines("-- head", "/* c */", ""), u.getSpecialTokenString());
		// no tree before parse(); breakKeyWord's lines for a statement that failed
		assertEquals("select * from", util("select * from").getFormattedString(info));
		assertEquals(lines("select", "  * from", "  where"), parsed("select * from where").getFormattedString(info));
	}

	static String binds(String sql) {
		StringBuilder buf = new StringBuilder();
		for (BindInfo info : parsed(sql).binds()) {
			// "+" marks a bind that resolved to a column and "-" one that did not.
			buf.append(info.getName()).append(info.getColumn() == null ? "-" : "+");
		}
		return buf.toString();
	}

	@Test
	public void testBinds() {
		assertEquals("EMPNO+ENAME+", binds("INSERT INTO EMP (EMPNO, ENAME) VALUES (:no, ?)"));
		assertEquals("ENAME+EMPNO+", binds("UPDATE EMP SET ENAME = :n WHERE EMPNO = :no"));
		// DNAME is found in DEPT even with two tables in FROM and the bind on the left.
		assertEquals("DNAME+", binds("SELECT * FROM DEPT d, EMP WHERE :n = DNAME"));
		// X is not a column of EMP, so that bind gets no column.
		assertEquals("DEPTNO+X-", binds("SELECT * FROM EMP WHERE DEPTNO = :d OR X = ?"));
	}

	@Test
	public void testFoldingNodes() {
		AbsSimpleNode[] nodes = parsed("SELECT *\nFROM EMP\nWHERE A = 1\n  AND B = 2").getFoldingNodes();
		assertEquals("Start 1-4 WhereClause 3-4 ", span(nodes));
		assertEquals("", span(parsed("SELECT * FROM EMP").getFoldingNodes()));
	}

	static String span(AbsSimpleNode[] nodes) {
		StringBuilder buf = new StringBuilder();
		for (AbsSimpleNode n : nodes) {
			// Each node prints as its own text, then its first token's begin line and its last
			// token's end line.
			buf.append(n).append(" ").append(n.getFirstToken().getBeginLine()).append("-").append(n.getLastToken().getEndLine()).append(" ");
		}
		return buf.toString();
	}

	@Test
	public void testTableProposals() {
		// no procedure, no dictionary table
		assertEquals("[EMP, DEPT]", complete("SELECT * FROM "));
		// Table names are filtered by the typed prefix.
		assertEquals("[EMP]", complete("SELECT * FROM E"));
		assertEquals("[SCOTT.EMP, SCOTT.DEPT]", complete("SELECT * FROM SCOTT."));
		assertEquals("[HR.EMPLOYEES]", complete("SELECT * FROM HR.E"));
		// A prefix that matches a schema proposes the schema name with its dot.
		assertEquals("[SCOTT.]", complete("SELECT * FROM S"));
		// a table with an alias is proposed as its alias
		assertEquals("[e, DEPT]", complete("SELECT * FROM EMP e, "));
		assertEquals("[EMP]", complete("DELETE FROM E"));
		// without a tree the words before the caret are read, over a CRLF too
		assertEquals("[EMP, DEPT]", complete(util("SELECT *\r\nFROM ")));
		assertEquals("[EMP]", complete(util("SELECT * FROM E")));
		// nor without a DBRoot
		assertEquals("[]", complete(new WolfProposalParserUtil("SELECT * FROM E", null)));
	}

	@Test
	public void testColumnProposals() {
		// After an alias and a dot, only that alias's columns are proposed, each prefixed by the
		// alias.
		assertEquals("[e.EMPNO, e.ENAME]", complete("SELECT * FROM EMP e WHERE e.E"));
		// Only the tail is checked because other proposals come before the columns.
		assertTrue(complete("SELECT * FROM EMP e WHERE e.").endsWith("e.EMPNO, e.ENAME, e.DEPTNO]"));
		// A bare prefix searches every table in FROM and prefixes each column with its table's
		// alias.
		assertEquals("[e.DEPTNO, d.DEPTNO, d.DNAME]", complete("SELECT * FROM EMP e, DEPT d WHERE D"));
		assertEquals("[e.DEPTNO]", complete("SELECT * FROM EMP e, DEPT d WHERE e.D"));
		// In INSERT ... SELECT, the columns of the target table are proposed.
		assertEquals("[EMPNO, ENAME]", complete("INSERT INTO EMP (EMPNO) SELECT E"));
		assertEquals("[EMPNO, ENAME]", complete("SELECT * FROM EMP ORDER BY E"));
		assertEquals("[DEPTNO]", complete("SELECT DEPTNO FROM EMP GROUP BY D"));
		// An empty word after WHERE gives all columns, followed by the keywords that may come
		// next.
		assertEquals("[EMPNO, ENAME, DEPTNO, WHERE, GROUP BY, ORDER BY, AND, OR]", complete("SELECT * FROM EMP WHERE "));
		// the tables of a closed subquery are not in play
		assertEquals("[DEPTNO]", complete("SELECT * FROM (SELECT * FROM DEPT) v, EMP WHERE D"));
	}

	@Test
	public void testKeyWordProposals() {
		// After a FROM item, the clauses that may come next are proposed.
		assertEquals("[WHERE, GROUP BY, ORDER BY, AND, OR]", complete("SELECT * FROM EMP "));
		assertEquals("[WHERE]", complete("SELECT * FROM EMP W"));
		// After GROUP BY, only the clauses that may follow it are left.
		assertEquals("[HAVING, ORDER BY]", complete("SELECT * FROM EMP GROUP BY DEPTNO "));
		// the tokens the parser expected
		assertEquals("[SELECT, VALUES, (]", complete("INSERT INTO EMP (EMPNO) "));
	}

	/** SCOTT with EMP, DEPT and SALGRADE; after "s." the alias itself is proposed first, so each row checks the end */
	@Test
	public void testProposalsOutsideSelectAndInSubqueries() {
		// A separate tree that adds SALGRADE, built the same way as root().
		DBRoot root = new DBRoot();
		DBSchema scott = Trees.schema(root, "SCOTT");
		root.setDefaultSchema(scott);
		Trees.table(scott, "EMP", "TABLE", "EMPNO", "ENAME", "SAL", "DEPTNO");
		Trees.table(scott, "DEPT", "TABLE", "DEPTNO", "DNAME");
		Trees.table(scott, "SALGRADE", "TABLE", "GRADE", "LOSAL", "HISAL");
		// Each row pairs a statement with the tail its proposals must end with. The rows cover
		// UPDATE, INSERT, JOIN, DELETE and SET positions, plus two subqueries whose own FROM
		// tables supply the columns.
		String[][] rows = { { "UPDATE E", "[EMP]" }, { "INSERT INTO D", "[DEPT]" }, { "INSERT INTO SCOTT.S", "[SCOTT.SALGRADE]" },
				{ "SELECT * FROM EMP e JOIN D", "[DEPT]" }, { "DELETE FROM EMP WHERE ", "[EMPNO, ENAME, SAL, DEPTNO]" },
				{ "UPDATE EMP SET ", "[EMPNO, ENAME, SAL, DEPTNO]" }, { "UPDATE emp SET SA", "[SAL]" },
				{ "UPDATE emp SET E", "[EMPNO, ENAME]" }, { "UPDATE emp SET sal = 1, E", "[EMPNO, ENAME]" },
				{ "UPDATE emp e SET e.", "e.EMPNO, e.ENAME, e.SAL, e.DEPTNO]" },
				{ "SELECT * FROM EMP WHERE DEPTNO IN (SELECT DEPTNO FROM DEPT s WHERE s.", "s.DEPTNO, s.DNAME]" },
				{ "SELECT * FROM EMP WHERE SAL > (SELECT LOSAL FROM SALGRADE WHERE ",
						"[GRADE, LOSAL, HISAL, WHERE, GROUP BY, ORDER BY, AND, OR]" } };
		for (String[] row : rows) {
			// Goes through ParserFactory with the Oracle driver name, which yields a
			// WolfProposalParserUtil, as ParserFactoryTest checks.
			ParserUtil u = ParserFactory.createFactory("oracle.jdbc.OracleDriver").createParserUtil(row[0], root);
			u.parse();
			String got = complete((WolfProposalParserUtil) u);
			assertTrue(row[0] + " " + got, got.endsWith(row[1]));
		}
	}
}
