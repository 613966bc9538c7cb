/*
 * Checks that ParserFactory picks WolfParserFactory for the Oracle driver class name and that its
 * utils work from a string or from a file. DefaultFactory, by contrast, gives a util that parses
 * nothing and returns null for every output.
 */
package hiro.yoshioka.ast.sql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.ast.sql.DefaultFactory;
import hiro.yoshioka.ast.sql.oracle.util.WolfParserFactory;
import hiro.yoshioka.ast.sql.oracle.util.WolfProposalParserUtil;
import hiro.yoshioka.sql.resource.DBRoot;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ParserFactoryTest {

	@Test
	public void testWolfFactory() throws Exception {
		ParserFactory factory = ParserFactory.createFactory("oracle.jdbc.OracleDriver");
		assertTrue(factory instanceof WolfParserFactory);
		assertTrue(factory.createParserUtil("SELECT * FROM EMP", new DBRoot()) instanceof WolfProposalParserUtil);
		File file = File.createTempFile("factory", ".sql");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write("select a from emp");
		// The file is closed before the util reads it.
		out.close();
		ProposalableParserUtil util = factory.createParserUtil(file, new DBRoot());
		assertTrue(util instanceof WolfProposalParserUtil);
		assertTrue(util.parse());
		assertEquals("select a" + System.lineSeparator() + "from emp", util.getFormattedString(new ASTFormatingInfo()));
		// A path that does not exist gives null instead of a util.
		assertNull(factory.createParserUtil(new File(file.getPath() + ".none")));
	}

	@Test
	public void testDefaultFactory() {
		DefaultFactory factory = new DefaultFactory();
		// Without a DBRoot, no util is made.
		assertNull(factory.createParserUtil("SELECT 1 FROM DUAL"));
		ProposalableParserUtil util = factory.createParserUtil("SELECT 1 FROM DUAL", new DBRoot());
		// This util never parses. It returns null for every output but an empty array for binds.
		assertFalse(util.parse());
		assertNull(util.getFormattedString(new ASTFormatingInfo()));
		assertNull(util.getSpecialTokenString());
		assertNull(util.getAllErrorTokens());
		assertNull(util.getFoldingNodes());
		assertEquals(0, util.binds().length);
	}
}
