/*
 * Checks DBTable's column proposals, filtered by schema, table name or alias, and by a column
 * prefix that can also match a comment. It also checks the kind predicates and contain.
 */
package hiro.yoshioka.sql.resource;

import static hiro.yoshioka.sql.resource.Trees.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class DBTableTest {

	@Test
	public void proposalFiltersBySchemaTableOrAliasAndColumnPrefix() {
		DBRoot root = new DBRoot();
		DBSchema hr = schema(root, "HR");
		DBTable emp = table(hr, "EMP", "TABLE", "ENAME", "JOB", "EMPNO");
		IDBColumn job = emp.getColumns()[1];
		job.setComment("職種");
		emp.addAlias("e");
		// Empty filters return every column in insertion order.
		assertEquals(Arrays.asList(emp.getColumns()), emp.getProposal(hr, "", "", ""));
		// The filters match case-insensitively, and the prefix "e" keeps ENAME and EMPNO.
		assertEquals(Arrays.asList(emp.getColumns()[0], emp.getColumns()[2]), emp.getProposal(hr, "hr", "emp", "e"));
		// The alias E stands in for the table name, and "職" matches JOB through its comment.
		assertEquals(Arrays.asList(job), emp.getProposal(hr, "", "E", "職"));
		assertEquals(0, emp.getProposal(hr, "", "DEPT", "").size());
		assertEquals(0, emp.getProposal(hr, "SCOTT", "EMP", "").size());
	}

	@Test
	public void kindsAndContain() {
		DBRoot root = new DBRoot();
		// A table under the dictionary root is a dictionary even though no type is set.
		DBTable dict = new DBTable(root.getDBDictionaryRoot());
		assertTrue(dict.isDictionary());
		DBTable emp = table(schema(root, "HR"), "EMP", "VIEW", "ENAME");
		assertTrue(emp.isView());
		assertFalse(emp.isTable() || emp.isDictionary() || emp.isProcudeure() || emp.isFunction());
		assertTrue(emp.contain("nam"));
		assertFalse(emp.contain("job"));
	}
}
