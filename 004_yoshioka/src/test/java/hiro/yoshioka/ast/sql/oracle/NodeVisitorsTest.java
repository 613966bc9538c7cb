/*
 * Runs two tree visitors over parsed SQL and checks what they produce, then checks caret positions
 * and a node's property view. Trees come from the root, nodes and find helpers of
 * WolfSQLParserTest, so each case depends on that parser's node shapes. NullCompareNodeVisitor
 * marks the nodes it flags by setting fInfomation, while BindCheckSQLNodeVisitor returns a list of
 * BindInfo from visit. A RowColumn built from a text stands at that text's end, which is how at()
 * makes caret positions.
 */
package hiro.yoshioka.ast.sql.oracle;

import static hiro.yoshioka.ast.sql.oracle.WolfSQLParserTest.find;
import static hiro.yoshioka.ast.sql.oracle.WolfSQLParserTest.nodes;
import static hiro.yoshioka.ast.sql.oracle.WolfSQLParserTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.ast.sql.RowColumn;
import hiro.yoshioka.ast.sql.oracle.util.BindCheckSQLNodeVisitor;
import hiro.yoshioka.ast.sql.oracle.util.NullCompareNodeVisitor;
import hiro.yoshioka.ast.sql.util.BindInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.Test;

public class NodeVisitorsTest {

	/**
	 * Of the five conditions, only the three that compare with NULL through =, <> or != are
	 * flagged, and a lower-case "null" counts too. "^= 1" has no NULL, and IS NULL is the form the
	 * message asks for. Messages are keyed by the flagged node's first token and collected in
	 * preorder.
	 */
	@Test
	public void testNullCompare() {
		SimpleNode root = root("SELECT * FROM t WHERE a = NULL AND b <> null AND c != NULL AND d ^= 1 AND e IS NULL");
		new NullCompareNodeVisitor().visit(root, null);
		List<String> messages = new ArrayList<String>();
		for (SimpleNode n : nodes(root, new ArrayList<SimpleNode>())) {
			if (n.fInfomation != null) {
				messages.add(n.getFirstToken().getImage() + " " + n.fInfomation.getLineMessage());
			}
		}
		assertEquals("[= you should use IS NULL in the WHERE clause, <> you should use IS NOT NULL in the WHERE clause, "
				+ "!= you should use IS NOT NULL in the WHERE clause]", messages.toString());
	}

	@Test
	public void testWarningProperties() {
		SimpleNode root = root("SELECT * FROM EMP WHERE COMM = NULL");
		new NullCompareNodeVisitor().visit(root, null);
		// The flagged node is the simple comparison. It reports ERROR and EXPECTED the way a parse
		// error does, but its expected list is empty because no token was expected.
		SimpleNode warned = find(root, ASTSimpleComparisonCondition.class);
		assertEquals("EXPECTED", warned.getPropertyDescriptors()[1].getId());
		assertEquals("you should use IS NULL in the WHERE clause", warned.getPropertyValue("ERROR"));
		assertEquals("[]", warned.getPropertyValue("EXPECTED").toString());
		assertEquals("[]", warned.getExpectedString());
	}

	static String binds(String sql) {
		// Built with a null argument; visit returns the list of BindInfo for the binds it finds,
		// in the order the statement is walked.
		BindCheckSQLNodeVisitor visitor = new BindCheckSQLNodeVisitor(null);
		List<?> v = (List<?>) visitor.visit(root(sql), null);
		List<String> names = new ArrayList<String>();
		for (Object info : v) {
			names.add(((BindInfo) info).getName());
		}
		return names.toString();
	}

	@Test
	public void testBindCheck() {
		// Each bind takes the column at the same place in the column list, so :no is empno and ?
		// is ename. sal gets the literal 1 and yields nothing.
		assertEquals("[empno, ename]", binds("INSERT INTO emp (empno, ename, sal) VALUES (:no, ?, 1)"));
		// SET binds come first in their order, comm = 1 is skipped, and then the WHERE bind takes
		// empno.
		assertEquals("[sal, ename, empno]", binds("UPDATE emp SET sal = :s, comm = 1, ename = ? WHERE empno = :no"));
		// a bind on either side of a comparison takes the other side's column; others are numbered
		assertEquals("[deptno, ename, STRING2, STRING3]",
				binds("SELECT * FROM emp WHERE deptno = :d AND :e = ename AND job IN (:a, :b)"));
		// In the case above, STRING2 and STRING3 match the zero-based places 2 and 3 of the
		// IN-list binds among the four binds. Here a bind with no column to pair with, in the
		// select list, is named by its own text.
		assertEquals("[:x]", binds("SELECT :x FROM dual"));
	}

	/** the end of a text of row - 1 empty lines and a last line of column characters */
	static RowColumn at(int row, int column) {
		StringBuilder buf = new StringBuilder();
		for (int i = 1; i < row; i++) {
			buf.append("\n");
		}
		for (int i = 0; i < column; i++) {
			buf.append("x");
		}
		return new RowColumn(buf.toString());
	}

	@Test
	public void testContainAndPast() {
		// FROM is at line 2, columns 3 to 6; its table at columns 8 to 10
		SimpleNode from = find(root("SELECT a\n  FROM emp"), ASTFrom.class);
		assertFalse(from.contain(at(1, 9)));
		assertFalse(from.contain(at(2, 2)));
		assertTrue(from.contain(at(2, 3)));
		assertTrue(from.contain(at(2, 10)));
		assertFalse(from.contain(at(2, 11)));
		// past turns true once the caret reaches the node's last column, 10, and stays true on
		// later lines.
		assertFalse(from.past(at(2, 9)));
		assertTrue(from.past(at(2, 10)));
		assertTrue(from.past(at(3, 0)));
		// In "SELECT e.na" the space is column 7 and "a" is column 11. backWord lands on the space
		// before "e.na", and back goes one column before the end.
		RowColumn caret = new RowColumn("SELECT e.na");
		assertEquals("[1/7]", caret.backWord().toString());
		assertEquals("[1/10]", caret.back().toString());
		assertEquals("[1/1]", new RowColumn("a\n").back().toString());
	}

	@Test
	public void testProperties() {
		// "SELECT a FROM emp" puts FROM at columns 10-13 and emp at 15-17. The node has only two
		// tokens, so SECOND, THIRD and LAST all describe emp.
		SimpleNode from = find(root("SELECT a FROM emp"), ASTFrom.class);
		IPropertyDescriptor[] descriptors = from.getPropertyDescriptors();
		assertEquals(4, descriptors.length);
		assertEquals("LAST", descriptors[3].getId());
		assertEquals(" [FROM] BEGIN[1/10] END[1/13]", from.getPropertyValue("FIRST"));
		assertEquals(" [emp] BEGIN[1/15] END[1/17]", from.getPropertyValue("SECOND"));
		assertEquals(" [emp] BEGIN[1/15] END[1/17]", from.getPropertyValue("THIRD"));
		assertEquals(" [emp] BEGIN[1/15] END[1/17]", from.getPropertyValue("LAST"));
		assertEquals("> From [ [FROM] BEGIN[1/10] END[1/13]/ [emp] BEGIN[1/15] END[1/17]]", from.toString2("> "));
		SimpleNode select = find(root("/* c */ SELECT a FROM emp"), ASTSelectBase.class);
		assertEquals(" [SELECT] BEGIN[1/9] END[1/14] SP[/* c */]", select.getPropertyValue("FIRST"));
		// a node never closed has no second token
		assertEquals("", new SimpleNode(0).getPropertyValue("SECOND"));

		// The text ends after WHERE (columns 19-23), so the parser meets EOF at column 23. It
		// records the error on the condition node, whose only descriptors are ERROR and EXPECTED.
		SimpleNode error = find(root("SELECT a FROM emp WHERE"), ASTConditionR3.class);
		descriptors = error.getPropertyDescriptors();
		assertEquals(2, descriptors.length);
		assertEquals("EXPECTED", descriptors[1].getId());
		assertTrue(((String) error.getPropertyValue("ERROR")).startsWith("Encountered \"<EOF>\" at line 1, column 23."));
		assertTrue(error.getPropertyValue("EXPECTED").toString().contains("EXISTS"));
		// getErrorString joins the lines of the parser message with ", " instead of line breaks.
		String message = error.getErrorString();
		assertTrue(message, message.startsWith("Encountered \"<EOF>\" at line 1, column 23., Was expecting one of:, "));
		assertFalse(message.contains("\n"));
	}
}
