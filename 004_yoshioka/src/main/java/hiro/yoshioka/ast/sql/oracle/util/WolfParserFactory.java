/*
 * Creates ParserUtil objects backed by WolfProposalParserUtil. The one-argument forms pass a null
 * DBRoot to the two-argument forms, so string and file input share one path.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.util.ParserFactory;
import hiro.yoshioka.ast.sql.util.ParserUtil;
import hiro.yoshioka.ast.sql.util.ProposalableParserUtil;
import hiro.yoshioka.sql.resource.DBRoot;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Oracle SQLのパーサ(WolfSQLParser)を使うParserUtilを作る。
 */
public class WolfParserFactory extends ParserFactory {

	protected Log fLogger = LogFactory.getLog(getClass());

	@Override
	public ParserUtil createParserUtil(String pSQL) {
		return createParserUtil(pSQL, null);
	}

	@Override
	public ParserUtil createParserUtil(File pFile) {
		return createParserUtil(pFile, null);
	}

	@Override
	public ProposalableParserUtil createParserUtil(String pSQL, DBRoot pDBRoot) {
		return new WolfProposalParserUtil(pSQL, pDBRoot);
	}

	/**
	 * ファイルが無ければnull。
	 */
	@Override
	public ProposalableParserUtil createParserUtil(File pFile, DBRoot pDBRoot) {
		// A missing file is logged and gives null rather than an exception, so callers must check
		// the result.
		try {
			return new WolfProposalParserUtil(pFile, pDBRoot);
		} catch (FileNotFoundException e) {
			fLogger.error("", e);
			return null;
		}
	}
}
