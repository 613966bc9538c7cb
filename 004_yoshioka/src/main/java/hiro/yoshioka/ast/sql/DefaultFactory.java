package hiro.yoshioka.ast.sql;

import hiro.yoshioka.ast.sql.util.ParserFactory;
import hiro.yoshioka.ast.sql.util.ParserUtil;
import hiro.yoshioka.ast.sql.util.ProposalableParserUtil;
import hiro.yoshioka.sql.resource.DBRoot;

import java.io.File;

public class DefaultFactory extends ParserFactory {
	public DefaultFactory() {}
	/**
	 * 
	 * @param statement
	 * @return ParserUtil
	 */
	@Override
	public ParserUtil createParserUtil(String statement) {
		// Without a database root no parser util is created; callers receive null.
		return null;
	}

	/**
	 * 
	 * @param sqlFile
	 * @return ParserUtil
	 */
	@Override
	public ParserUtil createParserUtil(File sqlFile) {
		return null;
	}

	/**
	 * @param statement
	 * @param root
	 * @return ProposalableParserUtil
	 */
	@Override
	public ProposalableParserUtil createParserUtil(String statement, DBRoot root) {
		return new DefaultProposalableParserUtil(statement, root);
	}

	/**
	 * 
	 * @param file
	 * @param root
	 * @return ProposalableParserUtil
	 */
	@Override
	public ProposalableParserUtil createParserUtil(File file, DBRoot root) {
		// The file is not read; the util is built from an empty statement.
		return new DefaultProposalableParserUtil("", root);
	}
}
