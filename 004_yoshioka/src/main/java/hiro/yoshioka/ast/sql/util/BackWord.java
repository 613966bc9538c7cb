/*
 * Takes the trailing run of word characters, $, # and dots from the text up to the caret, and
 * answers questions about it: its dot parts, the word before it and the range a proposal replaces.
 * The pattern may match empty, so find always succeeds, and fLastWord is "" after a space or
 * comma.
 */
package hiro.yoshioka.ast.sql.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * キャレットの直前で入力中の語。例えば"SELECT * FROM SCOTT.EM"なら"SCOTT.EM"。
 */
public class BackWord {

	/** getWordsで[スキーマ, 表]に分ける */
	public static final int LEVEL_TABLE = 2;

	/** getWordsで[スキーマ, 表, 列]に分ける */
	public static final int LEVEL_COLUMN = 3;

	private static final Pattern PATTERN_LAST_WORD = Pattern.compile("[\\w$#.]*$");

	/** キャレットまでの文 */
	private String fText;

	private String fLastWord;

	public boolean hasDot;

	public boolean endOfDot;

	public BackWord(String text) {
		fText = text;
		Matcher m = PATTERN_LAST_WORD.matcher(text);
		m.find();
		fLastWord = m.group();
		hasDot = fLastWord.indexOf('.') >= 0;
		endOfDot = fLastWord.endsWith(".");
	}

	public String getLastWord() {
		return fLastWord;
	}

	/**
	 * 入力中の語の前の語(空白を除く)。
	 */
	public BackWord getNextBackWord() {
		// Drops the current word and the trailing whitespace. For "SELECT A, B" the result has the
		// text "SELECT A," and an empty word.
		return new BackWord(fText.substring(0, fText.length() - fLastWord.length()).replaceAll("\\s+$", ""));
	}

	/**
	 * 入力中の語をドットで分け、右に寄せて返す。
	 * 例えばLEVEL_COLUMNで"E.NA"は["", "E", "NA"]、LEVEL_TABLEで"SCOTT."は["SCOTT", ""]。
	 */
	public String[] getWords(int level) {
		String[] words = new String[level];
		String[] parts = fLastWord.split("\\.", -1);
		for (int i = 0; i < level; i++) {
			// split with -1 keeps empty parts, so "SCOTT." gives ["SCOTT", ""]. A negative p pads
			// the left side with empty strings.
			int p = parts.length - level + i;
			words[i] = p < 0 ? "" : parts[p];
		}
		return words;
	}

	/**
	 * 入力中の語がカンマの後にある(並びの次の項目)。
	 */
	public boolean isFollow() {
		return getNextBackWord().fText.endsWith(",");
	}

	/**
	 * 入力中の語がwordsのどれかの書き始めか、isFollow()。
	 */
	public boolean startsWithOrFollow(String[] words) {
		if (fLastWord.length() > 0) {
			for (String word : words) {
				if (word.toUpperCase().startsWith(fLastWord.toUpperCase())) {
					return true;
				}
			}
		}
		return isFollow();
	}

	/**
	 * 置き換えの開始位置。
	 * @param all trueなら入力中の語全体、falseなら最後のドットの後を置き換える
	 */
	public int getReplacementOffset(boolean all) {
		return fText.length() - getReplacementLength(all);
	}

	public int getReplacementLength(boolean all) {
		if (all) {
			return fLastWord.length();
		}
		// With no dot, lastIndexOf is -1, so the whole word is replaced. For "SCOTT.EM" the length
		// is 8 - 5 - 1 = 2.
		return fLastWord.length() - fLastWord.lastIndexOf('.') - 1;
	}

	@Override
	public String toString() {
		return "BackWord[" + fLastWord + "]";
	}
}
