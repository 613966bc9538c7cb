/*
 * Records what completion should offer at the caret: a type code fixed by the constructor, the
 * column or table being typed, and a list of keywords. Keywords come from the parser's expected
 * tokens through setExpedtedTokens and are kept trimmed, without duplicates, in first-seen order.
 * getKeyWords then filters them by the word before the caret.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.ast.sql.IQueryTableExpression;
import hiro.yoshioka.ast.sql.ISchemaTableColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 補完すべきものの種類を表す。
 * 0:なし 10:列 100:表 1000:予約語(解析エラー時に期待されたトークン)
 */
public class ASTAssist {

	protected int fAssistType;

	/** 入力途中の列 */
	public ISchemaTableColumn fASTSchemaTableColumn;

	/** 入力途中の表 */
	public IQueryTableExpression fASTQueryTableExpressionClause;

	/** 提案する予約語 */
	protected List<String> fKeyWords = new ArrayList<String>();

	protected BackWord fBackWord;

	public ASTAssist(int assistType) {
		fAssistType = assistType;
	}

	public ASTAssist(int assistType, ISchemaTableColumn column) {
		this(assistType);
		fASTSchemaTableColumn = column;
	}

	public ASTAssist(int assistType, IQueryTableExpression table) {
		this(assistType);
		fASTQueryTableExpressionClause = table;
	}

	public boolean isNothing() {
		// An assist of type 0 still counts as something once keywords have been added.
		return fAssistType == 0 && fKeyWords.isEmpty();
	}

	public boolean isColumn() {
		return fAssistType == 10;
	}

	public boolean isTable() {
		return fAssistType == 100;
	}

	public boolean isKey() {
		return fAssistType == 1000;
	}

	/**
	 * 解析エラーで期待されたトークンを予約語として加える。
	 */
	public void setExpedtedTokens(Iterator<String> tokens) {
		while (tokens.hasNext()) {
			addKeyWords(new String[] { tokens.next() });
		}
	}

	public void addKeyWords(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			// Trimming before the contains check makes " FROM" and "FROM" one entry.
			String key = keys[i].trim();
			if (!fKeyWords.contains(key)) {
				fKeyWords.add(key);
			}
		}
	}

	/**
	 * 入力途中の語で始まる予約語を返す。
	 */
	public String[] getKeyWords(BackWord backWord) {
		// The match ignores case: with the word "SE", the keys "SELECT" and "set" are both
		// returned in stored order. An empty word returns every key.
		String word = backWord.getLastWord().toUpperCase();
		List<String> ret = new ArrayList<String>();
		for (String key : fKeyWords) {
			if (key.toUpperCase().startsWith(word)) {
				ret.add(key);
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	public void setBackWord(BackWord backWord) {
		fBackWord = backWord;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("ASSIST[").append(fAssistType).append("]");
		if (fASTSchemaTableColumn != null) {
			buf.append(" COLUMN[").append(fASTSchemaTableColumn.infomation()).append("]");
		}
		if (fASTQueryTableExpressionClause != null) {
			buf.append(" TABLE[").append(fASTQueryTableExpressionClause.infomation()).append("]");
		}
		if (!fKeyWords.isEmpty()) {
			buf.append(" KEY").append(fKeyWords);
		}
		return buf.toString();
	}
}
