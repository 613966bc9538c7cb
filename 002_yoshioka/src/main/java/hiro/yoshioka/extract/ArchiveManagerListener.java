package hiro.yoshioka.extract;

public interface ArchiveManagerListener {
	/**
	 * Extractの途中経過通知が入ります。<br>
	 * 非同期実行時に使ってください！
	 * 通知される文字列はエントリ名。
	 * @param message
	 */
	void locationOfExtract(String message);
	/**
	 * 非同期実行時、extract()を呼び出した後に返答があります。<br>
	 * booleanの値は、extract()の実行結果です。
	 */
	void doneExtract(boolean success);
}
