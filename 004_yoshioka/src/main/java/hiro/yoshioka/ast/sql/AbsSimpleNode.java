/*
 * Base class for syntax tree nodes. It records the first, second, third and last tokens a node
 * spans and offers them, or an attached error, to the Eclipse properties view. The node id indexes
 * the subclass's getNodeNames() table to give the display name. contain() and past() compare a
 * row/column point with the span from the first token's start to the last token's end, so those
 * tokens must be set before either is called. When fInfomation is set, the property keys switch
 * from the token keys to the error keys.
 */
package hiro.yoshioka.ast.sql;

import hiro.yoshioka.ast.sql.util.ASTAssist;
import hiro.yoshioka.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * 抽象構文木のノードの基底クラス。
 * プロパティビューにトークンやエラーの情報を提供する。
 */
public abstract class AbsSimpleNode implements IPropertySource {
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Keys offered when the node carries error information; getPropertyValue answers both from
	 * fInfomation.
	 */
	private static String[] ERROR_KEYS = { "ERROR", "EXPECTED" };
	/**
	 * Keys offered for a node without error information, each mapped to one stored token.
	 */
	private static String[] KEYS = { "FIRST", "SECOND", "THIRD", "LAST" };
	public boolean containErrorNode;

	/**
	 * ノードの種類を表すID。
	 */
	protected int id;
	protected AbsSQLParser parser;

	/**
	 * 
	 * @param id int
	 */
	public AbsSimpleNode(int id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @param parser
	 * @param id int
	 */
	public AbsSimpleNode(AbsSQLParser parser, int id) {
		this(id);
		this.parser = parser;
	}

	public abstract void dump(String prefix);
	public abstract void dump2(String prefix);

	/**
	 * 
	 * @return Token
	 */
	public IToken getFirstToken() {
		return first;
	}
	
	/**
	 * 
	 * @return Token
	 */
	public IToken getSecondToken() {
		return second;
	}

	/**
	 * 
	 * @return Token
	 */
	public IToken getThirdToken() {
		return third;
	}

	/**
	 * 
	 * @return Token
	 */
	public IToken getLastToken() {
		return last;
	}

	public int getID() {
		return id;
	}

	/**
	 * 子ノードの1件を取得する為のメソッドだ。
	 * 
	 * @param index int
	 * @return AbsSimpleNode
	 */
	public abstract AbsSimpleNode getChild(int index);

	public abstract AbsSimpleNode[] getChildren();

	protected IToken first;
	protected IToken second;
	protected IToken third;
	
	protected IToken last;

	/**
	 * IDで引くノード名の一覧。
	 * 
	 * @return <code>String[]</code>
	 */
	protected abstract String[] getNodeNames();

	/**
	 * 
	 * @return String
	 */
	public String getNodeName() {
		// The id must be a valid index into getNodeNames(); an id outside it throws
		// ArrayIndexOutOfBoundsException.
		return getNodeNames()[id];
	}
	public String _string = "";

	/**
	 * Both ends are inclusive. For a node spanning row 2 column 5 to row 4 column 8, the points
	 * (2,5) and (4,8) are inside, while (2,4) fails the first-row column check and (4,9) fails the
	 * last-row column check.
	 */
	public boolean contain(RowColumn point) {
		if(getLastToken() ==  null || getFirstToken() == null) {
			// Thrown when the parser never set the boundary tokens on this node, instead of
			// answering for an unknown span.
			throw new IllegalStateException("SimpeNodeのjjtOpenとか設定してないでしょ");
		} else {
			if( ( getFirstToken().getBeginLine() <= point._row
						&& getLastToken().getEndLine() >= point._row)
			) {
				if(getFirstToken().getBeginLine() == point._row && getFirstToken().getBeginColumn() > point._column ) return false;
				if(getLastToken().getEndLine() == point._row && getLastToken().getEndColumn() < point._column ) return false;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * No null check here, so the last token must be set. For a node ending at row 3 column 10, the
	 * points (3,10) and (4,1) are past it, but (3,9) is not.
	 */
	public boolean past(RowColumn point) {
		if ( getLastToken().getEndLine() < point._row ) {
			return true;
		} else if ( getLastToken().getEndLine() == point._row && getLastToken().getEndColumn() <= point._column ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return String
	 */
	@Override
	public String toString() {
		if (fASTAssist == null) {
			return getNodeName();
		} else {
			return getNodeName() + "<" + fASTAssist + ">";
		}
	}

	/**
	 * 
	 * @return String
	 */
	public String toString(String prefix) {
		return prefix + this.toString() + " [" + getFirstToken() + "/" + getLastToken() + "]";
	}
	
	/**
	 * dumpより詳細な情報を提供する。
	 * 
	 * @return String
	 */
	public String toString2(String prefix) {
		// Unlike toString(String), the tokens go through informToken, so positions and any special
		// token text appear.
		return prefix + this.toString() + " [" + informToken(getFirstToken()) + "/" + informToken(getLastToken()) + "]";
	}

	/**
	 * 
	 * @return String
	 */
	public String informToken(IToken t) {
		// A token that was never set shows as empty, like a key the node does not offer.
		if (t == null) {
			return "";
		} else if (t.getSpecialToken() != null) {
			// Line breaks are removed from the special token text so the whole description stays
			// on one line.
			return " [" + t + "] BEGIN[" + t.getBeginLine() + "/" + t.getBeginColumn() + "] END[" + t.getEndLine() + "/" + t.getEndColumn() + "] SP["
					+ t.getSpecialToken().getImage().replaceAll("[\r\n]", "") + "]";
		} else {
			return " [" + t + "] BEGIN[" + t.getBeginLine() + "/" + t.getBeginColumn() + "] END[" + t.getEndLine() + "/" + t.getEndColumn() + "]";
		}
	}

	/**
	 * When set, toString appends it in angle brackets after the node name.
	 */
	public ASTAssist fASTAssist;

	public void setAssist(ASTAssist assist) {
		fASTAssist = assist;
	}

	public abstract AbsSimpleNode getParent();

	/**
	 * 
	 * @return IPropertyDescriptor[]
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] descriptor = new IPropertyDescriptor[0];
		String[] keys = null; 
		if( fInfomation == null ) {
			keys = KEYS;
		} else {
			keys = ERROR_KEYS;
		}
		descriptor = new IPropertyDescriptor[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Each key serves as both the property id and its display name.
			descriptor[i] = new TextPropertyDescriptor(keys[i], keys[i]);
		}
		return descriptor;
	}

	/**
	 * 
	 * @param id
	 * @return boolean
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}
	
	/**
	 * 
	 * @return Object
	 */
	public Object getEditableValue() {
		return null;
	}

	public String getErrorString() {
		if( fInfomation != null ) {
			String line = StringUtil.nvl(fInfomation.getLineMessage());
			// Each CR becomes LF, then each run of line breaks collapses to a comma and space, so
			// "a\r\nb" becomes "a, b".
			line = line.replaceAll("\r", "\n");
			line = line.replaceAll("\n+", ", ");
			return line;
		}		
		return null;
	}

	public String getExpectedString() {
		if( fInfomation != null ) {
			return fInfomation.getExpectedTokenList().toString();
		}		
		return null;
	}
	
	/**
	 * 
	 * @param id
	 * @return Object
	 */
	public Object getPropertyValue(Object id) {
		// ERROR and EXPECTED read fInfomation without a null check; they are only offered by
		// getPropertyDescriptors when fInfomation is set. Unknown ids yield an empty string.
		if ("ERROR".equals(id)) {
			return fInfomation.getLineMessage();
		} else if ("EXPECTED".equals(id)) {
			return fInfomation.getExpectedTokenList();
		} else if ("FIRST".equals(id)) {
			return informToken(getFirstToken());
		} else if ("SECOND".equals(id)) {
			return informToken(getSecondToken());
		} else if ("THIRD".equals(id)) {
			return informToken(getThirdToken());
		} else if ("LAST".equals(id)) {
			return informToken(getLastToken());
		} else {
			return "";
		}
	}
	
	/**
	 * 
	 * @param id
	 * @param value
	 */
	public void setPropertyValue(Object id, Object value) {
	}
	
	/**
	 * 
	 * @param id
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Set by visitors such as the null comparison check to flag this node; it switches the
	 * property keys and feeds both error strings.
	 */
	public NodeInfomation fInfomation;

}
