/*
 * Checks that DBCrossRefference joins its primary-key columns, foreign-key columns and rules into
 * one text, and that it refuses generic children. It also checks that DBConstraint.contain looks
 * only at the constraint's own name and comment.
 */
package hiro.yoshioka.sql.resource;

import static hiro.yoshioka.sql.resource.Trees.*;
import static org.junit.Assert.*;

import java.sql.DatabaseMetaData;

import org.junit.Test;

public class DBCrossRefferenceTest {

	@Test
	public void pkAndFkColumnsWithRules() {
		DBRoot root = new DBRoot();
		DBSchema hr = schema(root, "HR");
		DBTable dept = table(hr, "DEPT", "TABLE", "DEPTNO", "LOC");
		DBTable emp = table(hr, "EMP", "TABLE", "DEPTNO");
		DBCrossRefference ref = new DBCrossRefference(root.getDBIndexRoot());
		ref.setName("FK_DEPT");
		// The columns are put as LOC, DEPTNO, DEPTNO, yet the expected text lists DEPTNO then LOC,
		// each once. The columns print as "null(0)" because the Trees helper sets no data type or
		// size.
		ref.putPkColumn(dept.getColumns()[1]);
		ref.putPkColumn(dept.getColumns()[0]);
		ref.putPkColumn(dept.getColumns()[0]);
		ref.putFkColumn(emp.getColumns()[0]);
		ref.setDeleteRule(DatabaseMetaData.importedKeyCascade);
		// 99 is not an importedKey constant, so the update rule is expected to render as
		// "unKnown".
		ref.setUpdateRule(99);
		assertEquals("FK_DEPT:[DEPTNO null(0), LOC null(0)] ⇒[DEPTNO null(0)] U[unKnown] D[importedKeyCascade]", ref.toString());
		assertTrue(ref.isPk(dept.getColumns()[0]));
		assertFalse(ref.isPk(emp.getColumns()[0]));
		// putResource must throw, so that foreign-key columns go in only through putFkColumn.
		try {
			ref.putResource("X", dept);
			fail();
		} catch (RuntimeException e) {
			assertEquals("use putFkColumn method", e.getMessage());
		}
	}

	@Test
	public void constraintMatchesOnlyItsOwnNameOrComment() {
		DBConstraint c = new DBConstraint(new DBRoot().getDBConstraintRoot());
		c.setName("PK_EMP");
		c.setComment("主キー");
		c.putResource("ID", new DBColumn(null));
		// "pk" matches the name PK_EMP regardless of case, and "キー" matches the comment. The child
		// key "ID" is not searched.
		assertTrue(c.contain("pk"));
		assertTrue(c.contain("キー"));
		assertFalse(c.contain("ID"));
	}
}
