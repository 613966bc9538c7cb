/*
 * Parse-tree node for the generated parser that records its token span and keeps a growable child
 * array. jjtOpen must run before jjtClose. Open remembers the token already read and the next one,
 * and close uses them to set the first, second, third and last tokens. The child accessors,
 * visitor dispatch and dump methods all walk the same children array.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.ast.sql.AbsSQLParser;
import hiro.yoshioka.ast.sql.AbsSimpleNode;

/**
 * WolfSQLParserの構文木のノード。
 * ノードを開いた時に最初のトークンを、閉じた時に最後のトークンを覚え、
 * 2番目と3番目のトークンはその間から取る。
 */
public class SimpleNode extends AbsSimpleNode implements Node {

	protected Node parent;

	protected Node[] children;

	/** ノードを開いた時点で最後に読まれていたトークン */
	private Token fBefore;

	public SimpleNode(int i) {
		super(i);
	}

	public SimpleNode(AbsSQLParser p, int i) {
		super(p, i);
	}

	private WolfSQLParser getParser() {
		return (WolfSQLParser) parser;
	}

	public void jjtOpen() {
		// getToken(0) is the last consumed token and getToken(1) is the next one, which becomes
		// this node's first token.
		fBefore = getParser().getToken(0);
		first = getParser().getToken(1);
	}

	/**
	 * トークンを1つも読まずに閉じたノードは、次のトークンだけを持つ。
	 * 2番目と3番目はノードの中で取れなければ最後のトークン。
	 */
	public void jjtClose() {
		Token end = getParser().getToken(0);
		// If no token was consumed since open, getToken(0) would be the token before the node, so
		// the node spans only its first token instead.
		if (end == fBefore) {
			end = (Token) first;
		}
		last = end;
		// For example, tokens A B C D with first A and last D give second B and third C. When
		// first equals last, all three equal it.
		second = (first == last || ((Token) first).next == null) ? last : ((Token) first).next;
		third = (second == last || ((Token) second).next == null) ? last : ((Token) second).next;
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			// Grows the array to exactly index+1 and copies the old entries. Skipped slots stay
			// null but are still counted by jjtGetNumChildren.
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node c[] = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public int getId() {
		return id;
	}

	/** Accept the visitor. **/
	public Object jjtAccept(WolfSQLParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** Accept the visitor. **/
	public Object childrenAccept(WolfSQLParserVisitor visitor, Object data) {
		// Visits each child in index order and returns the data object unchanged.
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				children[i].jjtAccept(visitor, data);
			}
		}
		return data;
	}

	@Override
	public AbsSimpleNode getChild(int index) {
		return (AbsSimpleNode) children[index];
	}

	@Override
	public AbsSimpleNode[] getChildren() {
		// Casts every child to AbsSimpleNode, so every child must be of that type.
		AbsSimpleNode[] ret = new AbsSimpleNode[jjtGetNumChildren()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (AbsSimpleNode) children[i];
		}
		return ret;
	}

	@Override
	public AbsSimpleNode getParent() {
		return (AbsSimpleNode) parent;
	}

	@Override
	protected String[] getNodeNames() {
		return WolfSQLParserTreeConstants.jjtNodeName;
	}

	/**
	 * ノード名と最初と最後のトークンを字下げして出力する。
	 */
	@Override
	public void dump(String prefix) {
		System.out.println(toString(prefix));
		for (AbsSimpleNode n : getChildren()) {
			n.dump(prefix + " ");
		}
	}

	/**
	 * dumpにトークンの位置とコメントを加えて出力する。
	 */
	@Override
	public void dump2(String prefix) {
		System.out.println(toString2(prefix));
		for (AbsSimpleNode n : getChildren()) {
			n.dump2(prefix + " ");
		}
	}
}
