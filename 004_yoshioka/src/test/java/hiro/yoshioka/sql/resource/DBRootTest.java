/*
 * Checks DBRoot's schema list, default and current schema, and the lookups that fall back to the
 * current schema. It also covers alias bookkeeping shared with tables, product facts read from a
 * Properties object, and slimUp.
 */
package hiro.yoshioka.sql.resource;

import static hiro.yoshioka.sql.resource.Trees.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class DBRootTest {

	@Test
	public void schemasAndLookupsFallBackOnTheCurrentSchema() {
		// The default schema is named in lower case, yet getDefaultSchema is expected to return
		// the SCOTT schema.
		DBRoot root = new DBRoot("scott");
		DBSchema scott = schema(root, "SCOTT");
		DBSchema hr = schema(root, "HR");
		assertArrayEquals(new IDBSchema[] { scott, hr }, root.getSchemas());
		assertEquals(Arrays.asList(scott, hr), root.listResources());
		// The constraint root shows up in listResources only once it holds a child, and then it
		// comes ahead of the schemas.
		DBConstraint pk = new DBConstraint(root.getDBConstraintRoot());
		pk.setName("PK");
		root.getDBConstraintRoot().putResource("PK", pk);
		assertEquals(Arrays.asList(root.getDBConstraintRoot(), scott, hr), root.listResources());

		assertSame(scott, root.getDefaultSchema());
		assertSame(scott, root.getCurrentSchema());
		root.setCurrentSchema(hr);
		assertSame(hr, root.getCurrentSchema());

		DBTable emp = table(hr, "EMP", "TABLE", "EMPNO");
		// A procedure named EMP sits beside the table EMP without replacing it.
		DBTable proc = table(hr, "EMP", "PROCEDURE");
		// A null or unknown schema name ("NONE") falls back to the current schema HR. An existing
		// schema that lacks the table (SCOTT) gives null, with no fallback.
		assertSame(emp, root.getTable(null, "EMP"));
		assertSame(emp, root.getTable("NONE", "EMP"));
		assertNull(root.getTable("SCOTT", "EMP"));
		assertSame(emp.getResource("EMPNO"), root.getColumn(null, "EMP", "EMPNO"));
		assertNull(root.getColumn("HR", "DEPT", "EMPNO"));
		assertSame(proc, root.getProcedureOrFunction(null, "EMP"));
		// The prefix "h" matches HR regardless of case.
		assertEquals(Arrays.asList(hr), root.getSchemaListStartsWith("h"));

		// A root without schemas answers null instead of throwing.
		DBRoot empty = new DBRoot();
		assertNull(empty.getCurrentSchema());
		assertNull(empty.getTable(null, "EMP"));
	}

	@Test
	public void aliases() {
		DBRoot root = new DBRoot();
		DBTable emp = table(schema(root, "HR"), "EMP", "TABLE");
		assertEquals(0, root.getAlias(emp).length);
		root.clearAlias();
		// The alias is recorded both on the table and in the root.
		emp.addAlias("e");
		root.addAlias(emp, "e");
		assertArrayEquals(new String[] { "e" }, root.getAlias(emp));
		assertEquals("E", emp.getUAlias());
		// Clearing the root's aliases also clears the table's own alias.
		root.clearAlias();
		assertFalse(emp.hasAlias());
	}

	@Test
	public void propertiesTellVersionJoinAndProduct() {
		DBRoot root = new DBRoot();
		assertEquals(0d, root.getDatabaseVersion(), 0);
		assertFalse(root.isOracle());
		// The properties are filled after setProperties and are still read, so the root keeps this
		// same object.
		Properties p = new Properties();
		root.setProperties(p);
		p.setProperty("DatabaseProductVersion", "Oracle 10g Release 10.2.0.5.0");
		p.setProperty("DatabaseProductName", "ORACLE");
		p.setProperty("OuterJoins", "TRUE");
		assertEquals(10.2d, root.getDatabaseVersion(), 0);
		assertTrue(root.isOracle());
		assertTrue(root.supportJoin());
		p.setProperty("DatabaseProductVersion", "10g");
		p.setProperty("OuterJoins", "false");
		assertEquals(0d, root.getDatabaseVersion(), 0);
		assertFalse(root.supportJoin());
	}

	@Test
	public void slimUpKeepsTablesOnly() {
		DBRoot root = new DBRoot();
		DBSchema hr = schema(root, "HR");
		DBTable emp = table(hr, "EMP", "TABLE", "ID");
		table(hr, "P", "PROCEDURE");
		DBCrossRefference ref = new DBCrossRefference(root.getDBIndexRoot());
		root.getDBIndexRoot().putResource("FK", ref);
		// slimUp drops the entries under the index root and the procedures, but keeps the tables
		// together with their columns.
		root.slimUp();
		assertEquals(Arrays.asList(hr), root.listResources());
		assertEquals(Arrays.asList(emp), hr.listResources());
		assertEquals(1, emp.childrenNum());
	}
}
