/*
 * Token record for the generated lexer, holding the kind, the begin and end positions, and the
 * image. Each token links forward through next to the following regular token and back through
 * specialToken to the comments before it. IToken exposes these read-only.
 */
package hiro.yoshioka.ast.sql.oracle;

import hiro.yoshioka.ast.sql.IToken;

/**
 * WolfSQLParserが切り出すトークン。
 * コメントは特殊トークンとして、直後のトークンの specialToken に繋がる。
 */
public class Token implements IToken, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** トークンの種類(WolfSQLParserConstants) */
	public int kind;

	public int beginLine;
	public int beginColumn;
	public int endLine;
	public int endColumn;

	public String image;

	/** 次の通常トークン */
	public Token next;

	/** 直前の特殊トークン(コメント)。さらに前のものはその specialToken に繋がる */
	public Token specialToken;

	public Token() {
	}

	public Token(int kind) {
		this(kind, null);
	}

	public Token(int kind, String image) {
		this.kind = kind;
		this.image = image;
	}

	/**
	 * Returns no value for any token.
	 */
	public Object getValue() {
		return null;
	}

	public int getKind() {
		return kind;
	}

	public String getImage() {
		return image;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public IToken getSpecialToken() {
		return specialToken;
	}

	@Override
	public String toString() {
		// Gives the raw image, which is null for tokens made without one.
		return image;
	}

	public static Token newToken(int ofKind, String image) {
		return new Token(ofKind, image);
	}

	public static Token newToken(int ofKind) {
		return newToken(ofKind, null);
	}
}
