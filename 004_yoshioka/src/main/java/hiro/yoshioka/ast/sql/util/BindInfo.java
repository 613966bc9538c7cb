/*
 * Ties a bind variable token to the column it fills. The name comes from the column token's image,
 * and the column is looked up in the table by the upper-cased name.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.ast.sql.IToken;
import hiro.yoshioka.sql.resource.IDBColumn;
import hiro.yoshioka.sql.resource.IDBTable;

/**
 * バインド変数の情報。どの列の値として渡されるかを持つ。
 */
public class BindInfo {

	/** 列名(列が分からなければ仮の名前) */
	private String fName;

	/** 表の列。表に無ければnull */
	private IDBColumn fColumn;

	/** バインド変数のトークン */
	private IToken fBindToken;

	public BindInfo(String name) {
		this(name, null, null);
	}

	public BindInfo(String name, IDBColumn column, IToken bindToken) {
		fName = name;
		fColumn = column;
		fBindToken = bindToken;
	}

	/**
	 * columnTokenが名指す列を表から引く。
	 */
	public BindInfo(IDBTable table, IToken columnToken, IToken bindToken) {
		this(columnToken.getImage(), null, bindToken);
		if (table != null) {
			// The column stays null when the table is null or the lookup finds nothing, while
			// fName keeps the token's own case.
			fColumn = (IDBColumn) table.getResource(fName.toUpperCase());
		}
	}

	public String getName() {
		return fName;
	}

	public IDBColumn getColumn() {
		return fColumn;
	}

	public IToken getBindToken() {
		return fBindToken;
	}

	@Override
	public String toString() {
		return new StringBuilder(fName).append("[").append(fColumn).append("]").toString();
	}
}
