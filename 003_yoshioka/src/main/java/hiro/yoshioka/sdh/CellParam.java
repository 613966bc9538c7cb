package hiro.yoshioka.sdh;

/**
 * CellParamList の１セル（１カラム）分の割付情報。
 */
public class CellParam {
	/** カラム名 */
	String name;
	/** 最大文字数 */
	int maxLength;
	/** 表示する行番号（１から） */
	int row = 1;
	/** 第一行のセルをいくつ跨ぐか */
	int colSpan = 0;

	/**
	 * row and colSpan keep their defaults: first line, no span.
	 */
	public CellParam(String name, int maxLength) {
		this.name = name;
		this.maxLength = maxLength;
	}
}
