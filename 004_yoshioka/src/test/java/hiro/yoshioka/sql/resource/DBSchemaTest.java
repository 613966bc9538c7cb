/*
 * Checks how DBSchema keeps tables, views, procedures and functions apart by kind while allowing
 * the same name across kinds. It also checks case handling in lookups, prefix listing, triggers
 * and sequences, slimUp, and the marks telling whether a schema is the default or the current one.
 */
package hiro.yoshioka.sql.resource;

import static hiro.yoshioka.sql.resource.Trees.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class DBSchemaTest {

	@Test
	public void tablesAndProceduresAreKeptApartByKind() {
		DBSchema hr = schema(new DBRoot(), "HR");
		DBTable emp = table(hr, "EMP", "TABLE", "ENAME");
		DBTable view = table(hr, "EMP_V", "VIEW");
		DBTable proc = table(hr, "EMP", "PROCEDURE");
		DBTable calc = table(hr, "CALC", "PROCEDURE");
		DBTable func = table(hr, "F", "FUNCTION");
		assertSame(emp, hr.getTable("EMP"));
		assertSame(proc, hr.getProcedure("EMP"));
		// For EMP, which is both a table and a procedure, getResource answers the table. For CALC,
		// which is only a procedure, it finds the procedure.
		assertSame(emp, hr.getResource((Object) "EMP"));
		assertSame(calc, hr.getResource((Object) "CALC"));
		// Plain getTable is case-sensitive. With the flag, "emp" finds EMP, but the test expects
		// null for the view EMP_V.
		assertNull(hr.getTable("emp"));
		assertSame(emp, hr.getTable("emp", true));
		assertNull(hr.getTable("emp_v", true));
		// Views are listed with the tables, in insertion order. Functions, though added through
		// putTable, come out only from getFunctions.
		assertArrayEquals(new IDBTable[] { emp, view }, hr.getTables());
		assertArrayEquals(new IDBTable[] { proc, calc }, hr.getProcedures());
		assertArrayEquals(new IDBTable[] { func }, hr.getFunctions());
		// The prefix "em" matches case-insensitively across tables, views and procedures.
		assertEquals(Arrays.asList(emp, view, proc), hr.getResourceListStartsWith("em"));
		// contain also searches column names, here ENAME.
		assertTrue(hr.contain("ename"));
		assertFalse(hr.contain("dept"));
	}

	@Test
	public void triggersAndSequencesFollowTheChildren() {
		DBSchema hr = schema(new DBRoot(), "HR");
		DBTable emp = table(hr, "EMP", "TABLE");
		table(hr, "P", "PROCEDURE");
		DBTrigger trg = new DBTrigger(hr);
		trg.setName("TRG");
		hr.putTrigger(trg);
		DBSequence seq = new DBSequence(hr);
		seq.setName("SEQ");
		hr.putSequence(seq);
		assertSame(trg, hr.getTrigger("TRG"));
		assertSame(seq, hr.getSequence("SEQ"));
		// listResources gives tables, then procedures, then triggers, then sequences.
		assertEquals(Arrays.asList(emp, hr.getProcedure("P"), trg, seq), hr.listResources());
		// once threw ClassCastException on the trigger
		assertArrayEquals(new String[] { "EMP" }, hr.getTableNames());
		// A trigger name counts for contain, but a sequence name does not.
		assertTrue(hr.contain("trg"));
		assertFalse(hr.contain("seq"));

		hr.slimUp();
		assertEquals(Arrays.asList(emp), hr.listResources());
	}

	@Test
	public void currentDefaultString() {
		DBRoot root = new DBRoot();
		DBSchema a = schema(root, "A");
		DBSchema b = schema(root, "B");
		// Neither a default nor a current schema is set yet, so the string is empty.
		assertEquals("", a.getCurrentDefaultString());
		root.setDefaultSchema(a);
		// Setting only the default schema gives both marks, so the current schema falls back to
		// the default.
		assertEquals("ⒹⒸ", a.getCurrentDefaultString());
		root.setCurrentSchema(b);
		assertEquals("Ⓓ", a.getCurrentDefaultString());
		assertEquals("Ⓒ", b.getCurrentDefaultString());
		// A schema with no root shows no marks.
		assertEquals("", new DBSchema(null).getCurrentDefaultString());
	}
}
