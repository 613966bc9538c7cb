/*
 * Base for SQL parsers that build a syntax tree. parse(DBRoot) stores the database root and then
 * runs the subclass's parse(). Afterwards callers read the tree through getRoot() and any parse
 * error through hasException(), getException() and getExpectedTokens(). The error is held in a
 * static field, so every parser instance shares one value.
 */
package hiro.yoshioka.ast.sql;

import hiro.yoshioka.ast.sql.util.ASTAssist;
import hiro.yoshioka.sql.resource.DBRoot;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQLを解析して抽象構文木を構築するパーサの基底クラス。
 */
public abstract class AbsSQLParser {
	
	public static IParserException _INTERNAL_EXCEPTION;
	
	protected Log fLogger = LogFactory.getLog(getClass());
	
	protected int lastDML;
	
	protected ASTAssist fAssist;
	
	protected boolean hasDBRoot() {
		if( fDBRoot != null ) {
			return true;
		} else {
			return false;
		}
	}
	
	protected DBRoot fDBRoot;
	public boolean parse(DBRoot root) {
		// The root is set before parse() runs so the subclass can consult it through hasDBRoot()
		// while parsing.
		fDBRoot = root;
		return parse();
	}
	public abstract boolean parse();
	public boolean hasException() {
		if( _INTERNAL_EXCEPTION != null ) {
			return true;
		}
		return false;
	}

	/**
	 * 解析中に発生した例外を返す。
	 */
	public IParserException getException() {
		return _INTERNAL_EXCEPTION;
	}

	/**
	 * Call only when hasException() is true, since this reads the stored exception directly.
	 */
	public Iterator getExpectedTokens() {
		return _INTERNAL_EXCEPTION.getExpectedTokenIterator();
	}

	public abstract AbsSimpleNode getRoot();
	
	public abstract boolean nodeCreated();

	public abstract void enable_tracing();
	public abstract void disable_tracing();

	/**
	 * コンストラクタ
	 */
	public AbsSQLParser() {
		lastDML = 0;
	}
	
	protected boolean fOpen;

	protected void open() {
		fOpen = true;
	}
	
	protected void close() {
		fOpen = false;
	}

	protected String printToken(IToken t) {
		return "This Token [" + t.getImage() + "] [" + t.getBeginLine() + "/" + t.getBeginColumn() + "]";
	}
}
