/*
 * Checks DBResourceUtil on trees built with Trees: filtering a tree down to tables, generating
 * Java code that rebuilds a tree, and reading a serialized tree. The code check compiles the
 * generated source with the system Java compiler and runs it, so it needs a JDK rather than a bare
 * runtime.
 */
package hiro.yoshioka.ast.sql.util;

import static hiro.yoshioka.sql.resource.Trees.*;
import static org.junit.Assert.*;

import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.DBSchema;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.apache.commons.logging.Log;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;

public class DBResourceUtilTest {

	private static DBRoot tree() {
		// DBRoot("hr") leaves HR as the default schema, as the load check reads back. HR holds two
		// tables and a procedure, and SCOTT holds one table.
		DBRoot root = new DBRoot("hr");
		DBSchema hr = schema(root, "HR");
		table(hr, "EMP", "TABLE", "EMPNO", "ENAME");
		table(hr, "DEPT", "TABLE", "DEPTNO");
		table(hr, "P", "PROCEDURE");
		table(schema(root, "SCOTT"), "BONUS", "TABLE");
		return root;
	}

	@Test
	public void onlyPureTableSlimsACopy() {
		DBRoot root = tree();
		// The result is a separate copy without procedures, and the source tree keeps its
		// procedure.
		DBRoot pure = DBResourceUtil.onlyPureTable(root);
		assertNotSame(root, pure);
		assertEquals(0, pure.getSchemas()[0].getProcedures().length);
		assertEquals(2, pure.getSchemas()[0].getTables().length);
		assertEquals(1, root.getSchemas()[0].getProcedures().length);
	}

	@Test
	public void generatedCodeCompilesAndBuildsTheSameTree() throws Exception {
		String code = DBResourceUtil.generateJavaCodeForTest(tree());
		assertTrue(code.contains("root.setDefaultSchema(mschema);"));
		File dir = Files.createTempDirectory("gen").toFile();
		File src = new File(dir, "Gen.java");
		// The generated statements are wrapped in a static make() that returns root, so the code
		// must declare a variable of that name.
		Files.writeString(src.toPath(), "import hiro.yoshioka.sql.resource.*; import java.sql.*;"
				+ " public class Gen { public static DBRoot make() {" + code + " return root; } }");
		String cp = "";
		// The classpath is built from the code locations of DBRoot, StringUtil, SWT's Image and
		// commons-logging's Log.
		for (Class<?> c : new Class<?>[] { DBRoot.class, StringUtil.class, Image.class, Log.class }) {
			cp += c.getProtectionDomain().getCodeSource().getLocation().getPath() + File.pathSeparator;
		}
		// run returns 0 only when compilation succeeds.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, src.getPath()));
		// The loader's parent is this class's loader, so Gen and this class share the same DBRoot
		// class and the cast works.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader())) {
			DBRoot built = (DBRoot) loader.loadClass("Gen").getMethod("make").invoke(null);
			// Regenerating from the rebuilt tree must give identical code, which closes the round
			// trip.
			assertEquals(code, DBResourceUtil.generateJavaCodeForTest(built));
			assertEquals("EMPNO VARCHAR2(10) 【comment_0】", built.getColumn("HR", "EMP", "EMPNO").toString());
		}
		// a tree without a default schema
		DBRoot noDefault = new DBRoot();
		schema(noDefault, "HR");
		assertFalse(DBResourceUtil.generateJavaCodeForTest(noDefault).contains("setDefaultSchema"));
	}

	@Test
	public void loadDBRootReadsASerializedTree() throws Exception {
		File file = File.createTempFile("root", ".ser");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(tree());
		}
		DBRoot loaded = DBResourceUtil.loadDBRoot(file);
		assertEquals("HR", loaded.getDefaultSchema().getName());
		assertNotNull(loaded.getTable(null, "EMP").getResource("ENAME"));
		Files.writeString(file.toPath(), "no tree");
		// A file that holds no serialized tree yields null rather than an exception.
		assertNull(DBResourceUtil.loadDBRoot(file));
	}
}
