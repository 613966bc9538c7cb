/*
 * Parser utility that performs no parsing. Each factory and query method returns null, except
 * binds(), which returns an empty array. The statement text and database root go straight to the
 * ProposalableParserUtil constructor, so any further behaviour comes from that base class. Callers
 * must handle null parsers, trees, tokens and formatted strings.
 */
package hiro.yoshioka.ast.sql;

import hiro.yoshioka.ast.sql.util.ASTAssist;
import hiro.yoshioka.ast.sql.util.ASTEditorTableListHolder;
import hiro.yoshioka.ast.sql.util.ASTFormatingInfo;
import hiro.yoshioka.ast.sql.util.BindInfo;
import hiro.yoshioka.ast.sql.util.ProposalableParserUtil;
import hiro.yoshioka.sql.resource.DBRoot;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.List;

/**
 * 解析を行わないデフォルトのParserUtil
 */
public class DefaultProposalableParserUtil extends ProposalableParserUtil {

	/**
	 * 
	 * @param file
	 * @param root
	 */
	public DefaultProposalableParserUtil(String file, DBRoot root) {
		// The first argument is the statement text; DefaultFactory passes an empty string when
		// given a file.
		super(file, root);
	}

	/**
	 * @param assist hiro.yoshioka.ast.sql.util.ASTAssist
	 */
	@Override
	protected ASTAssist createAssist(ASTAssist assist) {
		return null;
	}

	/**
	 * 
	 * @return ASTAssist
	 */
	@Override
	protected ASTAssist createAssistWithBetween() {
		return null;
	}

	/**
	 * Created once per instance and reused on every binds() call, so callers can loop over the
	 * result without a null check.
	 */
	BindInfo[] DEFAULT_BIND_INFO = new BindInfo[0];

	/**
	 * 
	 * @return List&lt;ASTEditorTableListHolder&gt;
	 */
	@Override
	protected List<ASTEditorTableListHolder> getASTEditorTableListHolder() { 
		return null;
	}

	/**
	 * @return IToken[]
	 */
	@Override
	public IToken[] getAllErrorTokens() {
		return null;
	}

	/**
	 * @return String
	 */
	@Override
	public String getFormattedString(ASTFormatingInfo info) {
		return null;
	}

	/**
	 * 
	 * @return BindInfo[]
	 */
	@Override
	public BindInfo[] binds() { 
		return DEFAULT_BIND_INFO;
	}

	/**
	 * 
	 * @param reader
	 * @return AbsSQLParser
	 */
	@Override
	public AbsSQLParser createParser(StringReader reader) {
		return null;
	}

	/**
	 * 
	 * @param stream
	 * @return AbsSQLParser
	 */
	@Override
	public AbsSQLParser createParser(FileInputStream stream) {
		return null;
	}

	/**
	 * 
	 * @return AbsSimpleNode[]
	 */
	@Override
	public AbsSimpleNode[] getFoldingNodes() {
		return null;
	}

	/**
	 * 
	 * @return String
	 */
	@Override
	public String getSpecialTokenString() {
		return null;
	}
}
