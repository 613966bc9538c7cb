/*
 * Keeps the distinct tables of one query in the order they were first added; add ignores a table
 * already held, going by equals.
 */
package hiro.yoshioka.ast.sql.util;

import hiro.yoshioka.sql.resource.IDBTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一つの問い合わせ(SELECT、UPDATE、DELETE、INSERT)が使う表の一覧。
 */
public class ASTEditorTableListHolder {

	private List<IDBTable> fTableList = new ArrayList<IDBTable>();

	public void add(IDBTable table) {
		if (!fTableList.contains(table)) {
			fTableList.add(table);
		}
	}

	public Iterator<IDBTable> iterator() {
		return fTableList.iterator();
	}

	/**
	 * 表が二つ以上あるか。列の候補に別名を付けるかどうかに使う。
	 */
	public boolean hasMultiTable() {
		// Because duplicates are dropped, the same table added twice counts as one.
		return fTableList.size() > 1;
	}

	@Override
	public String toString() {
		return fTableList.toString();
	}
}
