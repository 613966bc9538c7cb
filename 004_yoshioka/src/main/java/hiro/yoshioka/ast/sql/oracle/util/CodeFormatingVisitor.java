/*
 * Formats a statement in two phases within one walk. On the way down, each relevant node records
 * in fBreaks the token where a new line starts and its indent depth. Once the root's children are
 * done, the root rebuilds the text from its token chain using those marks and the info's indent
 * string. fBreaks is filled per instance and never cleared, so marks from earlier statements stay
 * in it.
 */
package hiro.yoshioka.ast.sql.oracle.util;

import hiro.yoshioka.ast.sql.AbsSimpleNode;
import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.ast.sql.oracle.ASTCondition;
import hiro.yoshioka.ast.sql.oracle.ASTConditionR1;
import hiro.yoshioka.ast.sql.oracle.ASTForUpdateClause;
import hiro.yoshioka.ast.sql.oracle.ASTFrom;
import hiro.yoshioka.ast.sql.oracle.ASTGroupByClause;
import hiro.yoshioka.ast.sql.oracle.ASTHierarchicalQueryClause;
import hiro.yoshioka.ast.sql.oracle.ASTJoinedTable;
import hiro.yoshioka.ast.sql.oracle.ASTOrderByClause;
import hiro.yoshioka.ast.sql.oracle.ASTReturningClause;
import hiro.yoshioka.ast.sql.oracle.ASTSelectBase;
import hiro.yoshioka.ast.sql.oracle.ASTSetClause;
import hiro.yoshioka.ast.sql.oracle.ASTSubquery;
import hiro.yoshioka.ast.sql.oracle.ASTUnionPart;
import hiro.yoshioka.ast.sql.oracle.ASTValueClause;
import hiro.yoshioka.ast.sql.oracle.ASTWhereClause;
import hiro.yoshioka.ast.sql.oracle.SimpleNode;
import hiro.yoshioka.ast.sql.oracle.Token;
import hiro.yoshioka.ast.sql.util.ASTFormatingInfo;
import hiro.yoshioka.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 文を整形するビジター。根で整形した文字列を返す。
 * 文、句(SELECT FROM WHERE GROUP BY ORDER BY SET VALUES UNIONなど)、条件のAND ORの前で改行し、
 * 副問い合わせの深さだけ字下げする(AND ORはもう一段)。トークンの間は元の文に空白があれば空白一つ。
 * コメントは残す。
 */
public class CodeFormatingVisitor extends DefaultSQLNodeVisitor {

	/** 改行するトークンと、その字下げの段数 */
	private Map<IToken, Integer> fBreaks = new HashMap<IToken, Integer>();

	@Override
	public Object doJob(SimpleNode node, Object data) {
		// At the root, which has no parent, each top-level child starts a line with no indent.
		if (node.getParent() == null) {
			for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
				fBreaks.put(node.getChild(ord).getFirstToken(), 0);
			}
		} else if (node instanceof ASTSelectBase || node instanceof ASTFrom || node instanceof ASTWhereClause
				|| node instanceof ASTGroupByClause || node instanceof ASTOrderByClause
				|| node instanceof ASTHierarchicalQueryClause || node instanceof ASTForUpdateClause
				|| node instanceof ASTUnionPart || node instanceof ASTJoinedTable || node instanceof ASTSetClause
				|| node instanceof ASTValueClause || node instanceof ASTReturningClause) {
			// Clause nodes break before their first token, indented by the number of enclosing
			// subqueries.
			fBreaks.put(node.getFirstToken(), depth(node));
		} else if (node instanceof ASTCondition || node instanceof ASTConditionR1) {
			// ORとANDは子の間にある
			for (int ord = 1; ord < node.jjtGetNumChildren(); ord++) {
				// The token after the previous child's last token is the connective joining the
				// two children, and it breaks one level deeper than the condition.
				fBreaks.put(((Token) node.getChild(ord - 1).getLastToken()).next, depth(node) + 1);
			}
		}
		for (int ord = 0; ord < node.jjtGetNumChildren(); ord++) {
			SimpleNode n = (SimpleNode) node.jjtGetChild(ord);
			n.jjtAccept(this, data);
		}
		if (node.getParent() == null) {
			// Only the root returns the formatted string, and the other nodes return v.
			return format(node, (ASTFormatingInfo) data);
		}
		return v;
	}

	private int depth(AbsSimpleNode node) {
		int depth = 0;
		// Counts ASTSubquery ancestors. For example, a WHERE inside one subquery gets depth 1 and
		// its AND gets 2.
		for (AbsSimpleNode n = node.getParent(); n != null; n = n.getParent()) {
			if (n instanceof ASTSubquery) {
				depth++;
			}
		}
		return depth;
	}

	private String format(SimpleNode root, ASTFormatingInfo info) {
		StringBuilder buf = new StringBuilder();
		Token before = null;
		Token last = (Token) root.getLastToken();
		for (Token t = (Token) root.getFirstToken(); t != null; t = t.next) {
			LinkedList<Token> comments = new LinkedList<Token>();
			// Comments chain backward through specialToken, so addFirst restores their source
			// order.
			for (Token s = t.specialToken; s != null; s = s.specialToken) {
				comments.addFirst(s);
			}
			Token head = comments.isEmpty() ? t : comments.getFirst();
			Integer depth = fBreaks.get(t);
			// A mark never breaks before the first output. Otherwise one space is kept wherever
			// the source had a gap or a line change before the token or its first comment.
			if (depth != null && buf.length() > 0) {
				newLine(buf, info, depth);
			} else if (before != null && (before.endLine != head.beginLine || before.endColumn + 1 < head.beginColumn)) {
				buf.append(" ");
			}
			for (Token s : comments) {
				buf.append(s.image.trim());
				// A line comment must end its line or it would swallow the SQL after it, while a
				// block comment just gets a space.
				buf.append(s.image.startsWith("--") ? StringUtil.LINE_SEPARATOR : " ");
			}
			buf.append(t.image);
			before = t;
			// Stops at the root's last token, so any text after the statement is left out.
			if (t == last) {
				break;
			}
		}
		return buf.toString().trim();
	}

	private void newLine(StringBuilder buf, ASTFormatingInfo info, int depth) {
		// Drops trailing spaces and adds a line break only when one is not already there, as after
		// a line comment, so no blank line appears.
		while (buf.length() > 0 && buf.charAt(buf.length() - 1) == ' ') {
			buf.setLength(buf.length() - 1);
		}
		if (!buf.toString().endsWith(StringUtil.LINE_SEPARATOR)) {
			buf.append(StringUtil.LINE_SEPARATOR);
		}
		for (int i = 0; i < depth; i++) {
			buf.append(info.fIndent);
		}
	}
}
