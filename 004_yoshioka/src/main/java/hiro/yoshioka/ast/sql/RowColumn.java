/*
 * Models a caret position in a text split into lines. It starts at the end of the text and derives
 * earlier positions from it: one character back, or back to the start of the word being typed.
 * Every derived position shares the same line array.
 */
package hiro.yoshioka.ast.sql;

/**
 * テキスト中の位置(キャレット)。
 * _row はトークンと同じく1から数える行、_column はその行でキャレットより前にある文字数で、
 * キャレット直前の文字のトークン上の桁(1から)に等しい。行頭は0。
 */
public class RowColumn {

	public int _row;

	public int _column;

	/** 位置を含むテキストの行(改行を除く) */
	private String[] fLines;

	/**
	 * テキストの末尾の位置。
	 * @param text
	 */
	public RowColumn(String text) {
		// Splits on CRLF, CR or LF, and the limit of -1 keeps trailing empty lines, so text ending
		// in a newline leaves the caret at column 0 of an empty last row. For example, "ab\nc"
		// gives row 2, column 1.
		this(text.split("\r\n|\r|\n", -1));
	}

	private RowColumn(String[] lines) {
		this(lines, lines.length, lines[lines.length - 1].length());
	}

	private RowColumn(String[] lines, int row, int column) {
		fLines = lines;
		_row = row;
		_column = column;
	}

	/**
	 * 1文字前の位置。行頭なら前の行の末尾。テキストの先頭ならnull。
	 * @return RowColumn
	 */
	public RowColumn back() {
		if (_column > 0) {
			return new RowColumn(fLines, _row, _column - 1);
		}
		if (_row > 1) {
			// From column 0 of row 3 this moves to row 2, whose text is fLines[1], at that line's
			// length.
			return new RowColumn(fLines, _row - 1, fLines[_row - 2].length());
		}
		return null;
	}

	/**
	 * 入力途中の語(英数字と _ $ # .)を遡った、その語の始まりの位置。
	 * 直前が語でなければ同じ位置。
	 * @return RowColumn
	 */
	public RowColumn backWord() {
		String line = fLines[_row - 1];
		int column = _column;
		// For example, on the line "x sc.e" with column 6 it walks back over e, the dot, c and s,
		// and stops at column 2, just after the space.
		while (column > 0 && isWordChar(line.charAt(column - 1))) {
			column--;
		}
		return new RowColumn(fLines, _row, column);
	}

	private boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.';
	}

	@Override
	public String toString() {
		return "[" + _row + "/" + _column + "]";
	}
}
