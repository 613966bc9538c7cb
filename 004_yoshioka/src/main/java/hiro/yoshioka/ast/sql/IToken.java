package hiro.yoshioka.ast.sql;

/**
 * パーサが切り出したトークン。
 * 行と桁は1から数え、終了桁はトークンの最後の文字の桁。
 */
public interface IToken {

	/** トークンの種類(パーサの定数) */
	int getKind();

	/** トークンの文字列 */
	String getImage();

	/**
	 * A one-character token has equal begin and end columns, since the end is its last
	 * character's.
	 */
	int getBeginLine();

	int getBeginColumn();

	int getEndLine();

	int getEndColumn();

	/**
	 * このトークンの直前にある特殊トークン(コメント)。無ければnull。
	 * 複数ある場合は直前のものが返り、それより前のものはさらにその getSpecialToken で辿る。
	 */
	IToken getSpecialToken();
}
