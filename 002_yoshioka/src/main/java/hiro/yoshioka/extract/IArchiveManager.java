package hiro.yoshioka.extract;

import java.io.File;

public interface IArchiveManager {

	/**
	 * 解析対象ファイルを決定します。
	 * @param filePath 対象ファイルのパス
	 * @return 設定したファイルが解析可能か否か
	 */
	boolean setFile(String filePath);

	/**
	 * extractionされているファイルが格納されるフォルダを示します。
	 * @return extractionされているファイルが格納されるフォルダ
	 */
	String getExtractPath();

	/**
	 * extractionの結果を格納するディレクトリを指定します。
	 * @param path extractionされているファイルが格納されるフォルダ
	 */
	void setExtractPath(String path);

	/**
	 * extractionの結果を格納したディレクトリのFileが取得できます。
	 */
	File getCreatedDirAtExt();
	/**
	 * 解析対象外とするパターンを追加してください。
	 * @param pattern エントリ名の正規表現を指定してください。
	 */
	String addIgnorePattern(String pattern);

	/**
	 * 解析対象のファイルを解析します。
	 * @return 解析に失敗すればfalse
	 */
	boolean extract();

	/**
	 * リスナーを追加。
	 * @param listener
	 */
	void addArchiveManagerListener(ArchiveManagerListener listener);
}
