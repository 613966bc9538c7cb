/*
 * Holds one SQL text and the parser that a subclass creates for it. The caret is the end of the
 * text, and the word before it is kept as a BackWord. Subclasses supply parsing, binds, folding
 * nodes and the per-query table lists. From these the base class answers for the root node, the
 * expected tokens and the first table.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.ast.sql.AbsSQLParser;
import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.RowColumn;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL文をパーサで解析し、その結果を扱う基底クラス。
 * 補完のキャレットは与えられた文の末尾とする。
 */
abstract public class ParserUtil {

	protected Log fLogger = LogFactory.getLog(getClass());

	protected AbsSQLParser fParser;

	/** 解析済みか */
	protected boolean doneParse;

	/** 解析の結果 */
	protected boolean parseResult;

	protected String fSQL_Statement;

	/** キャレット(文の末尾)の位置 */
	protected RowColumn fRowColumn;

	/** キャレットの直前で入力中の語 */
	protected BackWord fBackWord;

	public ParserUtil(String sql) {
		fParser = createParser(new StringReader(sql));
		setStatement(sql);
	}

	public ParserUtil(File file) throws FileNotFoundException {
		// The stream constructor sets an empty text, which this one then replaces with the file's
		// text. The parser reads the stream, while the caret and back word come from the text.
		this(new FileInputStream(file));
		setStatement(FileUtil.getText(file, null));
	}

	/**
	 * ストリームはパーサが読むので、文は空として扱う。
	 */
	public ParserUtil(FileInputStream fileInputStream) {
		fParser = createParser(fileInputStream);
		setStatement("");
	}

	private void setStatement(String sql) {
		fSQL_Statement = sql;
		fRowColumn = new RowColumn(sql);
		fBackWord = new BackWord(sql);
	}

	abstract public AbsSQLParser createParser(StringReader reader);

	abstract public AbsSQLParser createParser(FileInputStream stream);

	abstract public boolean parse();

	abstract public BindInfo[] binds();

	abstract public AbsSimpleNode[] getFoldingNodes();

	public String getSQLStatement() {
		return fSQL_Statement;
	}

	/**
	 * 解析で作られた木の根。木が無ければnull。
	 */
	public AbsSimpleNode getSimpleNode() {
		if (fParser == null || !fParser.nodeCreated()) {
			return null;
		}
		return fParser.getRoot();
	}

	public Iterator getExpectedTokens() {
		return fParser.getExpectedTokens();
	}

	public BackWord getBackWord() {
		return fBackWord;
	}

	/**
	 * 指定位置までの文で入力中の語。
	 */
	public BackWord getBackWordAt(RowColumn point) {
		// The row's start is found by skipping point._row - 1 line breaks of any style. For row 2,
		// column 3 in "AB\r\nCDE" the offset is 4, and the word taken is "CDE".
		Matcher m = Pattern.compile("\r\n|\r|\n").matcher(fSQL_Statement);
		int offset = 0;
		for (int row = 1; row < point._row && m.find(); row++) {
			offset = m.end();
		}
		return new BackWord(fSQL_Statement.substring(0, offset + point._column));
	}

	/**
	 * ノードの並びのクラス名(パッケージを除く)を空白で繋げたものがパターンに合うか。
	 */
	public boolean matcheClassPattern(Vector nodes, String pattern) {
		StringBuilder buf = new StringBuilder();
		for (Object node : nodes) {
			if (buf.length() > 0) {
				buf.append(" ");
			}
			buf.append(node.getClass().getSimpleName());
		}
		// Nodes of classes Foo and Bar give "Foo Bar". String.matches needs the pattern to cover
		// the whole string.
		return buf.toString().matches(pattern);
	}

	/**
	 * キャレットの問い合わせごとの表の一覧。外側の問い合わせから並ぶ。
	 */
	abstract protected List<ASTEditorTableListHolder> getASTEditorTableListHolder();

	/**
	 * キャレットの文の一番外側の問い合わせで最初の表。無ければnull。
	 */
	public IDBTable getFirstTable() {
		List<ASTEditorTableListHolder> list = getASTEditorTableListHolder();
		if (list != null) {
			// Holders without tables are skipped, so when the outer query has none, the first
			// table of the next inner query is returned.
			for (ASTEditorTableListHolder holder : list) {
				Iterator<IDBTable> ite = holder.iterator();
				if (ite.hasNext()) {
					return ite.next();
				}
			}
		}
		return null;
	}

	/**
	 * 木をログに出す。
	 */
	public void dump() {
		AbsSimpleNode node = getSimpleNode();
		if (node != null) {
			node.dump("");
		}
	}
}
