/*
 * Parses Oracle SQL with WolfSQLParser and checks the resulting tree: statement wrappers, node
 * classes, fixed node ids and token kinds, error recovery, table aliases and comment tokens. The
 * static helpers root, nodes and find are shared with NodeVisitorsTest through static imports.
 * root parses a string and returns the tree whatever parse returned, nodes lists a subtree in
 * preorder, and find returns the first match in that order. classPath flattens a tree into class
 * names so that a regular expression can check the chain of nodes.
 */
package hiro.yoshioka.ast.sql.oracle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.DBSchema;
import hiro.yoshioka.sql.resource.DBTable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WolfSQLParserTest {

	static WolfSQLParser parser(String sql) {
		return new WolfSQLParser(new StringReader(sql));
	}

	/**
	 * The boolean from parse is ignored, so a tree is returned for text with errors too; callers
	 * that need success call parse themselves.
	 */
	static SimpleNode root(String sql) {
		WolfSQLParser p = parser(sql);
		p.parse();
		return (SimpleNode) p.getRoot();
	}

	/** the nodes of the tree in preorder */
	static List<SimpleNode> nodes(SimpleNode n, List<SimpleNode> list) {
		// The parent is added before its children, which gives preorder. The caller's list is
		// filled and returned, so a fresh list is passed each time.
		list.add(n);
		for (int i = 0; i < n.jjtGetNumChildren(); i++) {
			nodes((SimpleNode) n.jjtGetChild(i), list);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(SimpleNode n, Class<T> c) {
		// The whole subtree is listed before testing, so the first match in preorder wins; the
		// result is null when no node has the class.
		for (SimpleNode s : nodes(n, new ArrayList<SimpleNode>())) {
			if (c.isInstance(s)) {
				return (T) s;
			}
		}
		return null;
	}

	/** the class names of the nodes in preorder, as ProposalableParserUtil's patterns see them */
	static String classPath(String sql) {
		StringBuilder buf = new StringBuilder();
		for (SimpleNode n : nodes(root(sql), new ArrayList<SimpleNode>())) {
			// Names are joined by single spaces with no leading one, so a pattern can end exactly
			// on the last class, for example ASTIdentifier.
			buf.append(buf.length() > 0 ? " " : "").append(n.getClass().getSimpleName());
		}
		return buf.toString();
	}

	@Test
	public void testStatements() {
		// Eight statements end with ";" or with a "/" line. The DELETE and the procedure are
		// closed by "/", and the procedure's inner ";" characters stay inside its block.
		WolfSQLParser p = parser("SELECT e.ename, COUNT(*) OVER (PARTITION BY deptno) FROM emp e"
				+ " JOIN dept d ON e.deptno = d.deptno WHERE (e.sal + 1) > 10 AND (e.a, e.b) IN (SELECT 1, 2 FROM dual)"
				+ " GROUP BY e.ename;\n"
				+ "INSERT INTO emp (empno) VALUES (1);\n"
				+ "UPDATE emp SET sal = sal * 2 WHERE empno = 1;\n"
				+ "DELETE FROM emp WHERE empno = 1 RETURNING sal INTO :s\n/\n"
				+ "CREATE TABLE t (id NUMBER(10) PRIMARY KEY, name VARCHAR2(20)) TABLESPACE users;\n"
				+ "ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY';\n"
				+ "GRANT SELECT ON emp TO scott;\n"
				+ "CREATE OR REPLACE PROCEDURE p (a IN NUMBER) IS v NUMBER; BEGIN\n"
				+ " SELECT sal INTO v FROM emp WHERE empno = a;\n"
				+ " FOR i IN 1..10 LOOP v := v + i; END LOOP;\n"
				+ "END;\n/\n");
		assertTrue(p.parse());
		SimpleNode root = (SimpleNode) p.getRoot();
		// Each top-level child is a DML, DDL or DOL wrapper whose first child is the statement
		// itself; both CREATE statements map to ASTCreate.
		Class<?>[][] expected = { { ASTDML.class, ASTSelectBaseAndUnion.class }, { ASTDML.class, ASTInsertStatement.class },
				{ ASTDML.class, ASTUpdateStatement.class }, { ASTDML.class, ASTDeleteStatement.class },
				{ ASTDDL.class, ASTCreate.class }, { ASTDDL.class, ASTAlter.class }, { ASTDOL.class, ASTGrant.class },
				{ ASTDDL.class, ASTCreate.class } };
		assertEquals(expected.length, root.jjtGetNumChildren());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], root.getChild(i).getClass());
			assertEquals(expected[i][1], root.getChild(i).getChild(0).getClass());
		}
		// The SELECT must keep its analytic OVER clause, its JOIN and its row-valued IN list as
		// nodes.
		assertNotNull(find((SimpleNode) root.getChild(0), ASTAnalyticClause.class));
		assertNotNull(find((SimpleNode) root.getChild(0), ASTJoinedTable.class));
		assertNotNull(find((SimpleNode) root.getChild(0), ASTMembershipConditionList.class));
		assertNotNull(find((SimpleNode) root.getChild(3), ASTReturningClause.class));
		assertNotNull(find((SimpleNode) root.getChild(4), ASTCreateTable.class));
		assertNotNull(find((SimpleNode) root.getChild(5), ASTAlterSessionSetClause.class));
		SimpleNode procedure = (SimpleNode) root.getChild(7);
		assertNotNull(find(procedure, ASTSelectIntoStatement.class));
		// The assignment is searched for inside the loop node only, so an assignment elsewhere in
		// the procedure would not satisfy this check.
		assertNotNull(find(find(procedure, ASTLoopStatement.class), ASTAssignmentExpr.class));
	}

	@Test
	public void testNumbers() {
		// The ids and token kinds below are fixed numbers taken from the parser. A grammar change
		// that renumbers them makes these asserts fail.
		SimpleNode root = root("SELECT a FROM t WHERE a = :x AND b != ? AND c ^= 1 AND d <> 2");
		assertEquals(67, find(root, ASTFrom.class).getID());
		List<Integer> operators = new ArrayList<Integer>();
		int binds = 0;
		for (SimpleNode n : nodes(root, new ArrayList<SimpleNode>())) {
			// Each of the four conditions has a left operand and an operator node, both with
			// pinned ids; the operators' kinds are collected in text order.
			if (n instanceof ASTConditionElement) {
				assertEquals(107, n.getChild(0).getID());
				assertEquals(92, n.getChild(1).getID());
				operators.add(n.getChild(1).getFirstToken().getKind());
			}
			// Exactly two nodes pass this filter on last-token kind and id, and each must be an
			// ASTSchemaTableColumn.
			if (n.getLastToken().getKind() == 329 && (n.getID() == 113 || n.getID() == 98)) {
				assertEquals(ASTSchemaTableColumn.class, n.getClass());
				binds++;
			}
		}
		assertEquals("[319, 320, 321, 322]", operators.toString());
		assertEquals(2, binds);
		SimpleNode into = root("CREATE PROCEDURE p IS BEGIN SELECT a INTO :v FROM t; END;");
		// Child 1 of the SELECT INTO must carry id 98 and start with a token of kind 329, the same
		// values as the filter above.
		SimpleNode target = (SimpleNode) find(into, ASTSelectIntoStatement.class).getChild(1);
		assertEquals(98, target.getID());
		assertEquals(329, target.getFirstToken().getKind());
	}

	@Test
	public void testErrorRecovery() {
		// The error token is the ";" right after "e.". Parsing resumes at the next statement, so
		// the DELETE still becomes the second top-level child.
		WolfSQLParser p = parser("SELECT * FROM emp e WHERE e.; DELETE FROM dept");
		assertFalse(p.parse());
		// nodeCreated is true even though parse failed, so the partial tree can still be used.
		assertTrue(p.nodeCreated());
		SimpleNode root = (SimpleNode) p.getRoot();
		assertEquals(2, root.jjtGetNumChildren());
		// The unfinished "e." node keeps its table part "e" and its dot.
		ASTSchemaTableColumn error = find(root, ASTSchemaTableColumn.class);
		assertNotNull(error.fInfomation);
		assertEquals("e", error.getTableString());
		assertTrue(error.containDot());
		assertEquals(";", p.getException().getErrorToken().getImage());
		// only the first error of a statement is recorded: the missing comparison after "e." is not
		assertEquals(1, errors(root));
		assertNotNull(find((SimpleNode) root.getChild(1), ASTDeleteStatement.class));

		// Here "x" follows a complete alias, so the error is attached to the statement wrapper.
		// The expected list covers clauses that may follow a FROM item, but not CACHE.
		p = parser("SELECT * FROM emp e x");
		p.parse();
		// the statement was complete: what follows is its error
		assertNotNull(root(p).getChild(0).fInfomation);
		List<String> expected = p.getException().getExpectedTokenList();
		assertTrue(expected.toString(), expected.contains("WHERE") && expected.contains("ORDER"));
		assertFalse(expected.contains("CACHE"));
		assertTrue(p.getExpectedTokens().hasNext());

		// An unparseable first statement puts the error on the root itself and adds no child for
		// it; only the SELECT after ";" becomes a child.
		p = parser("FOO; SELECT 1 FROM dual");
		p.parse();
		assertNotNull(root(p).fInfomation);
		assertEquals(1, root(p).jjtGetNumChildren());
		// Empty input counts as a failed parse.
		assertFalse(parser("").parse());
		p = parser("SELECT 1 FROM dual");
		assertTrue(p.parse());
		assertFalse(p.hasException());
	}

	static SimpleNode root(WolfSQLParser p) {
		return (SimpleNode) p.getRoot();
	}

	/**
	 * Counts every node in the tree that carries error information.
	 */
	static int errors(SimpleNode root) {
		int count = 0;
		for (SimpleNode n : nodes(root, new ArrayList<SimpleNode>())) {
			count += n.fInfomation == null ? 0 : 1;
		}
		return count;
	}

	@Test
	public void testShapes() {
		// Each pattern fixes the tail of the node chain for one place in a statement: a select
		// column, a FROM table after a schema dot, the UPDATE and DELETE targets, and ORDER BY and
		// GROUP BY items.
		assertTrue(classPath("SELECT ename").matches(
				".*ASTSelectColumnsElement ASTExpr ASTExprComp ASTSimpleExpression ASTSchemaTableColumn ASTIdentifier"));
		assertTrue(classPath("SELECT * FROM scott.em").matches(
				".*ASTSelectBase.*ASTFrom.*ASTQueryTableExpressionClause.*ASTtableIdentifier.*"));
		assertTrue(classPath("UPDATE em").matches(".*UpdateStatement.*ASTQueryTableExpressionClause ASTIdentifier.*"));
		assertTrue(classPath("DELETE FROM em").matches(
				".*DeleteStatement.*ASTQueryTableExpressionClause.*ASTtableIdentifier.*"));
		assertTrue(classPath("SELECT * FROM t ORDER BY a").matches(".*ASTOrderByElement.*ASTIdentifier"));
		assertTrue(classPath("SELECT * FROM t GROUP BY a").matches(".*ASTGroupByClause.*ASTIdentifier"));
		// the visitors' shapes: SET column and value, insert columns and value list
		SimpleNode update = root("UPDATE t SET a = 1");
		// The SET element's children are the target column and the value, in that order.
		SimpleNode set = find(update, ASTSetClauseElement.class);
		assertEquals(ASTtableIdentifier.class, set.getChild(0).getClass());
		assertEquals(ASTExpr.class, set.getChild(1).getClass());
		SimpleNode insert = root("INSERT INTO t (a, b) VALUES (1, 2)");
		assertEquals(2, find(insert, ASTInsertColumns.class).jjtGetNumChildren());
		assertEquals(2, find(insert, ASTExpressionList.class).jjtGetNumChildren());
		// infomation upper-cases the schema and table names but keeps the alias as written.
		ASTQueryTableExpressionClause table = find(root("SELECT * FROM scott.emp e"), ASTQueryTableExpressionClause.class);
		assertEquals("SCOTT.EMP AS e", table.infomation());
	}

	@Test
	public void testAlias() {
		// Builds the smallest tree by hand: a DBRoot, a SCOTT schema registered under its name,
		// and EMP as a TABLE.
		DBRoot db = new DBRoot("SCOTT");
		DBSchema schema = new DBSchema(db);
		schema.setName("SCOTT");
		db.putResource(schema.getName(), schema);
		DBTable emp = new DBTable(schema);
		emp.setName("EMP");
		emp.setTableType("TABLE");
		schema.putTable(emp);
		WolfSQLParser p = new WolfSQLParser(new StringReader(
				"SELECT * FROM emp e, scott.emp f, dept d; UPDATE Emp u SET a = 1; DELETE FROM emp"));
		// parse(db) records aliases only for tables found in db. e, f and u all name EMP, whatever
		// the case and with or without the schema. dept d is unknown, and the DELETE has no alias.
		assertTrue(p.parse(db));
		String[] aliases = db.getAlias(emp);
		// Sorted so the check does not depend on the order getAlias returns.
		java.util.Arrays.sort(aliases);
		assertArrayEquals(new String[] { "e", "f", "u" }, aliases);
	}

	@Test
	public void testComments() {
		// Comments are kept as special tokens in front of the next real token, while a hint
		// comment is the token of its own ASTHint node.
		SimpleNode root = root("-- one\nSELECT /*+ FULL(t) */ a /* two */ FROM t");
		assertEquals("-- one", root.getFirstToken().getSpecialToken().getImage());
		assertEquals("/*+ FULL(t) */", find(root, ASTHint.class).getFirstToken().getImage());
		assertEquals("/* two */", find(root, ASTFrom.class).getFirstToken().getSpecialToken().getImage());
	}
}
