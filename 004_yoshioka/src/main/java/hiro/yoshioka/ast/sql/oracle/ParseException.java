/*
 * Syntax error from the generated parser. It builds a readable message from the current token, the
 * expected kind sequences and the token image table, and derives a list of expected keywords and
 * symbols for IParserException. Only the three-argument constructor stores this data. The other
 * constructors leave it null, so getErrorToken returns null and the expected list is empty.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.ast.sql.IParserException;
import hiro.yoshioka.ast.sql.IToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * WolfSQLParserの構文エラー。
 */
public class ParseException extends Exception implements IParserException {

	private static final long serialVersionUID = 1L;

	/**
	 * Line separator used in the message, falling back to LF when the property is unset.
	 */
	protected static String EOL = System.getProperty("line.separator", "\n");

	/** 最後に正しく読めたトークン。次のトークンでエラーになった */
	public Token currentToken;

	/** 期待されたトークンの種類の並び */
	public int[][] expectedTokenSequences;

	/** パーサのトークン表記の表 */
	public String[] tokenImage;

	/**
	 * 生成されたパーサの generateParseException が使う。
	 */
	public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
		super(initialise(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	public IToken getErrorToken() {
		if (currentToken == null) {
			return null;
		}
		// The failure is at the token after the last one that was read correctly.
		return currentToken.next;
	}

	/**
	 * 引用符で囲まれた表記(キーワードや記号)だけを、引用符を外して並べる。
	 * 識別子にもなるキーワードは識別子として期待されているので除く。
	 * 複数トークンの並びは空白で繋ぐ。
	 */
	public List<String> getExpectedTokenList() {
		// A LinkedHashSet drops duplicate texts while keeping first-seen order.
		Set<String> set = new LinkedHashSet<String>();
		if (expectedTokenSequences != null) {
			sequences: for (int[] sequence : expectedTokenSequences) {
				StringBuilder buf = new StringBuilder();
				for (int kind : sequence) {
					String image = tokenImage[kind];
					// A whole sequence is skipped if any kind in it has an unquoted image or is
					// non-reserved. For example, images "ORDER" and "BY" in quotes give "ORDER
					// BY", while a sequence containing an unquoted image contributes nothing.
					if (!image.startsWith("\"") || WolfSQLParser.isNonReserved(kind)) {
						continue sequences;
					}
					if (buf.length() > 0) {
						buf.append(" ");
					}
					// Drops the first and last characters, which are the quotes.
					buf.append(image.substring(1, image.length() - 1));
				}
				set.add(buf.toString());
			}
		}
		return new ArrayList<String>(set);
	}

	public Iterator<String> getExpectedTokenIterator() {
		// The list is rebuilt on every call.
		return getExpectedTokenList().iterator();
	}

	/**
	 * 「Encountered ... at line 1, column 8. Was expecting one of: ...」の形のメッセージ。
	 */
	private static String initialise(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		StringBuilder expected = new StringBuilder();
		// maxSize is the length of the longest expected sequence, and that many tokens from the
		// error point are quoted in the message.
		int maxSize = 0;
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
			}
			// A sequence whose last kind is not 0 is followed by "...".
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				expected.append("...");
			}
			expected.append(EOL).append("    ");
		}
		StringBuilder retval = new StringBuilder("Encountered \"");
		Token tok = currentToken.next;
		// Quotes up to maxSize tokens, each as its kind image followed by its escaped text, and
		// stops after writing the image for a kind 0 token.
		for (int i = 0; i < maxSize; i++) {
			if (i != 0) {
				retval.append(" ");
			}
			if (tok.kind == 0) {
				retval.append(tokenImage[0]);
				break;
			}
			retval.append(" ").append(tokenImage[tok.kind]).append(" \"").append(add_escapes(tok.image)).append(" \"");
			tok = tok.next;
		}
		if (currentToken.next != null) {
			retval.append("\" at line ").append(currentToken.next.beginLine).append(", column ").append(currentToken.next.beginColumn);
		}
		retval.append(".").append(EOL);
		// The header wording depends on whether one or several sequences were expected. With none,
		// only the location line is produced.
		if (expectedTokenSequences.length == 1) {
			retval.append("Was expecting:").append(EOL).append("    ");
		} else if (expectedTokenSequences.length > 1) {
			retval.append("Was expecting one of:").append(EOL).append("    ");
		}
		retval.append(expected);
		return retval.toString();
	}

	static String add_escapes(String str) {
		StringBuilder retval = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case '\b':
				retval.append("\\b");
				break;
			case '\t':
				retval.append("\\t");
				break;
			case '\n':
				retval.append("\\n");
				break;
			case '\f':
				retval.append("\\f");
				break;
			case '\r':
				retval.append("\\r");
				break;
			case '\"':
				retval.append("\\\"");
				break;
			case '\'':
				retval.append("\\\'");
				break;
			case '\\':
				retval.append("\\\\");
				break;
			default:
				if (ch < 0x20 || ch > 0x7e) {
					String s = "0000" + Integer.toString(ch, 16);
					retval.append("\\u").append(s.substring(s.length() - 4));
				} else {
					retval.append(ch);
				}
			}
		}
		return retval.toString();
	}
}
