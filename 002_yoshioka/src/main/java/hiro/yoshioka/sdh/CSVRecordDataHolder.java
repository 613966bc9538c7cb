/*
 * Keeps a table of string cells that is read from or written to CSV. key[0] is the pseudo column
 * "ROW" ahead of the real column names, and rows added here carry a HeaderData in cell 0 that
 * holds a running row number and an edit state. The two pasteOverrideAt methods first snapshot a
 * row with createBackUp, then write cells through changeString, then call reseted to compare the
 * row against the snapshot and set it to NO_EDITION or UPDATE through changeStatus. The clip
 * methods build new holders from a region or from chosen rows, distinct drops repeated rows in
 * place, and verify runs the registered RowVerifyModel objects on every row.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.sdh.verify.RowVerifyModel;
import hiro.yoshioka.util.CSVUtil;
import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;

/**
 * <p/>
 * <pre>
 * UI View Table
 * 		key|tbl1.sd|tbl2.code...
 * 		0	ROW
 * 		1	row 1
 * 		2	row 2
 * 		3	row 3
 * </pre>
 */
public class CSVRecordDataHolder extends StringRecordDataHolder {
	private static final long	serialVersionUID	= -4781540870053999050L;
	/**
	 * Row index to a deep copy of that row taken before its first edit. The field is transient, so
	 * backups are not part of the serialized form.
	 */
	protected transient HashMap<Integer, StringRecordData[]>	fBackUpMap	= new HashMap<Integer, StringRecordData[]>();

	/**
	 * Column indices marked as not null. The set is created on the first addNotNullIdx, so it
	 * stays null until a known column name is added.
	 */
	private Set<Integer> notNullIdxSet;
	
	// VerifyModel
	private List<RowVerifyModel> rowVerifyList;
	
	public CSVRecordDataHolder() {
	}
	
	/**
	 * A null config means the delimiter and quoting are worked out from the file text itself. The
	 * first split line becomes the column names and each later line becomes a data row.
	 */
	public CSVRecordDataHolder(File file, String encoding, CsvConfig config, boolean ignoreFirstRowColumnStack) {
		super();
		String target = FileUtil.getText(file, encoding);
		if (config == null) {
			this.csv_config = CSVUtil.parseCsvConfig(target);
		} else {
			this.csv_config = config;
		}
		boolean ignoreFirstRowColumn = false;
		String[][] lists = CSVUtil.split(target, this.csv_config);
		if (lists.length > 0) {
			if (ignoreFirstRowColumnStack) {
				if (lists[0].length > 0) {
					// A header cell of "ROW" in any case marks a row-number column written by
					// saveCSV or toCSV with withRowColumn. That column is cut so initKeys does not
					// add a second one.
					if ("ROW".equalsIgnoreCase(lists[0][0])) {
						ignoreFirstRowColumn = true;
						lists[0] = Arrays.copyOfRange(lists[0], 1, lists[0].length);
					}
				}
			}
			this.initKeys(lists[0]);
			for (int i = 1; i < lists.length; i++) {
				if (ignoreFirstRowColumn) {
					// Every data line loses its first cell as well, so its values stay lined up
					// with the shortened header.
					lists[i] = Arrays.copyOfRange(lists[i], 1, lists[i].length);
				}
				this.addRow(lists[i]);
			}
		} else {
			// An empty file still gets a key array holding only "ROW".
			this.initKeys(new String[0]);
		}

	}
	public CSVRecordDataHolder(String[] argNames) throws NullPointerException {
		super();
		initKeys(argNames);
	}
	/**
	 * Builds a key one slot longer with "ROW" at index 0; for example ["a","b"] becomes
	 * ["ROW","a","b"].
	 */
	private void initKeys(String[] argNames) {
		String[] nargNames = new String[argNames.length + 1];
		for (int i = 0; i < argNames.length; i++) {
			nargNames[i + 1] = argNames[i];
		}
		nargNames[0] = "ROW";
		key = nargNames;
	}
	public String[] getNoRowKeys() {
		String[] ret = new String[key.length - 1];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = key[i + 1];
		}
		return ret;
	}
	public CsvConfig getCsvConfig() {
		return this.csv_config;
	}
	/**
	 * Cell 0 of datas is discarded and replaced by a fresh header with state NO_EDITION, and cells
	 * 1 onward are cloned. Rows taken from another holder are therefore renumbered here; with 3
	 * rows present, the new row gets "4".
	 */
	public void addRowRelpaceHead(StringRecordData[] datas) {
		HeaderData head = new HeaderData(Integer.toString(this.getRowCount() + 1));
		StringRecordData[] in = new StringRecordData[datas.length];
		for (int i = 1; i < datas.length; i++) {
			try {
				in[i] = (StringRecordData) datas[i].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		in[0] = head;
		list.add(in);
	}
	@Override
	public void addRow(StringRecordData[] datas) {
		// Row numbers are 1-based text taken from the current count, so the first row added is
		// "1".
		HeaderData head = new HeaderData(Integer.toString(this.getRowCount() + 1));
		if (datas != null) {
			StringRecordData[] in = new StringRecordData[datas.length + 1];
			for (int i = 0; i < datas.length; i++) {
				in[i + 1] = datas[i];
			}
			in[0] = head;
			list.add(in);
		} else {
			// A null argument appends a blank row marked INSERT. The array from createEmptyRow is
			// used as is, and its cell 0 is overwritten with the header.
			datas = createEmptyRow();
			head.type = HeaderType.INSERT;
			datas[0] = head;
			list.add(datas);
		}
	}
	/**
	 * A row marked INSERT stays INSERT when asked to become UPDATE or DELETE. Every other change
	 * of state is applied as given.
	 */
	public void changeStatus(int index, HeaderType new_type) {
		if (((HeaderData) this.getStringRecordRow(index)[0]).insert() && (HeaderType.UPDATE.equals(new_type) || HeaderType.DELETE.equals(new_type))) {
		} else {
			((HeaderData) this.getStringRecordRow(index)[0]).type = new_type;
		}
	}
	/**
	 * CSVロード
	 * 
	 * @param file
	 * @param encoding
	 * @param config
	 * @return
	 */
	public CSVRecordDataHolder load(File file, String encoding, CsvConfig config) {
		// Builds and returns a new holder and leaves this one untouched. Row 0 of the file gives
		// the column names. The result is null when the file has no rows or when loading throws
		// IOException, which is logged.
		CSVRecordDataHolder ret = null;
		try {
			List<String[]> csvList = Csv.load(file, encoding, config, new StringArrayListHandler());
			if (csvList == null || csvList.size() == 0) {
				return null;
			}

			ret = new CSVRecordDataHolder(csvList.get(0));
			for (int i = 1; i < csvList.size(); i++) {
				ret.addRow(csvList.get(i));
			}

		} catch (IOException e) {
			log.error(e);
		}
		return ret;
	}

	public boolean saveCSV(File file, String encoding, CsvConfig config,boolean withRowColumn) {
		try {
			// withRowColumn decides whether the row-number column is written. An IOException is
			// logged and reported as false.
			Csv.save(getAllRecordList(true,withRowColumn), file, encoding, config, new StringArrayListHandler());
		} catch (IOException e) {
			log.error(e);
			return false;
		}
		return true;
	}
	public String toCSV(CsvConfig config,boolean withRowColumn) {
		StringWriter writer = new StringWriter();
		try {
			Csv.save(getAllRecordList(true,withRowColumn), writer, config, new StringArrayListHandler());
		} catch (Throwable e) {
			log.error(e);
			return "Error" + StringUtil.LINE_SEPARATOR + "Cant convert CSV check CsvConfig";
		}
		return writer.toString();
	}
	/**
	 * 行バックアップ作成（未作成の場合のみ）
	 * @param row
	 * @throws CloneNotSupportedException
	 */
	public void createBackUp(int row) throws CloneNotSupportedException {
		// Only the first backup for a row is kept, so later edits still compare against the state
		// before editing began. An index past the last row is silently ignored, and every cell,
		// the header included, is cloned.
		StringRecordData[] data = fBackUpMap.get(new Integer(row));
		if (getRowCount() <= row) {
			return;
		}
		if (data == null) {
			data = getStringRecordRow(row);
			StringRecordData[] clones = new StringRecordData[data.length];
			for (int i = 0; i < clones.length; i++) {
				clones[i] = (StringRecordData) data[i].clone();
			}
			fBackUpMap.put(new Integer(row), clones);
		}
	}
	/**
	 * 指定範囲を切り出した新しいインスタンスを作成
	 */
	public CSVRecordDataHolder createIncetanceByClip(int x1, int y1, int x2, int y2) {
		if (log.isDebugEnabled()) {
			log.debug("x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2);
		}
		// x1 and x2 index key directly, and index 0 is "ROW", so data columns start at 1. For
		// example x1=2, x2=3 copies key[2] and key[3]; rows y1 through y2 are both inclusive.
		if (!(x1 >= 1 && x2 >= 1)) {
			throw new IllegalArgumentException("x1 ,x2  >= 1!!!!");
		}
		String newkey[] = new String[x2 - x1 + 1];
		//KeyIndex is key[0] is row number...
		for (int i = 0, j = x1; i < newkey.length; i++, j++) {
			newkey[i] = key[j];
		}
		CSVRecordDataHolder cdh = new CSVRecordDataHolder(newkey);
		for (int i = y1; i <= y2; i++) {
			if (log.isDebugEnabled()) {
				log.debug("i:" + i + " row_count:" + getRowCount());
			}
			cdh.addRow(cdh.createNewIndexOf(getRow(i), x1, x2));
		}
		return cdh;
	}
	public CSVRecordDataHolder createIncetanceByClipIndices(int[] selectionIndices) {
		// The new holder gets every real column. The chosen rows are cloned in the order given and
		// renumbered from 1, with NO_EDITION state.
		String newkey[] = new String[key.length - 1];
		for (int i = 0, j = 1; i < newkey.length; i++, j++) {
			newkey[i] = key[j];
		}
		CSVRecordDataHolder cdh = new CSVRecordDataHolder(newkey);
		for (int i = 0; i < selectionIndices.length; i++) {
			cdh.addRowRelpaceHead(getStringRecordRow(selectionIndices[i]));
		}
		return cdh;
	}
	/**
	 * 指定行から別ホルダーの内容を列名で上書き貼り付け
	 */
	public boolean pasteOverrideAt(int from, CSVRecordDataHolder pasetDataHolder) {
		// from must name an existing row. Pasted rows that run past the end append blank INSERT
		// rows first.
		if (from < 0 || from >= getRowCount()) {
			return false;
		}
		for (int i = 0; i < pasetDataHolder.getRowCount(); i++) {
			if (this.list.size() <= from + i) {
				if (log.isDebugEnabled()) {
					log.debug("extended row..." + list.size());
				}
				this.addRow((StringRecordData[]) null);

			}
			try {
				this.createBackUp(from + i);
			} catch (CloneNotSupportedException e) {
				log.fatal("", e);
				return false;
			}
			String key2[] = pasetDataHolder.getKey();
			// Columns are matched by name, starting at 1 to skip "ROW". Names that this holder
			// lacks are skipped.
			for (int j = 1; j < key2.length; j++) {
				int col = this.getIndexByName(key2[j]);
				if (col >= 0) {
					changeString(from + i, col, pasetDataHolder.getStringData(i, key2[j]));
				}
			}
			// If the pasted values equal the backup, the row returns to NO_EDITION; otherwise it
			// becomes UPDATE. changeStatus keeps rows that were appended as INSERT.
			if (reseted(from + i)) {
				this.changeStatus(from + i, HeaderType.NO_EDITION);
			} else {
				this.changeStatus(from + i, HeaderType.UPDATE);
			}
		}
		return true;
	}

	/**
	 * 元に戻ったか調べる
	 * 
	 * @param index
	 * @return
	 */
	public boolean reseted(int index) {
		StringRecordData[] data1 = fBackUpMap.get(new Integer(index));
		StringRecordData[] data2 = list.get(index);
		if (data1 == null || data2 == null) {
			return false;
		}
		// Cell 0 is skipped because HeaderData.getString carries the state mark. Runs of CR and LF
		// fold to one "\n", so "a\r\nb" equals "a\nb".
		for (int i = 1; i < data1.length; i++) {
			String d1 = data1[i].getString().replaceAll("([\r\n]+)", "\n");
			String d2 = data2[i].getString().replaceAll("([\r\n]+)", "\n");
			if (d1.equals(d2) == false) {
				return false;
			}
		}
		// Dropping the backup once the row matches it means the next edit takes a new snapshot.
		fBackUpMap.remove(new Integer(index));
		return true;
	}
	/** 
	 * 指定位置から文字列配列を上書き貼り付け（先頭行が列名なら列名で対応付け）
	 */
	public boolean pasteOverrideAt(int from, int columnIndex, String datum[][]) {
		if (from < 0 || from >= getRowCount() || datum.length == 0) {
			return false;
		}
		// datum[0] counts as a header only if every cell in it names an existing column. A
		// zero-length first row also counts as a header.
		boolean FirstIsHeader = true;
		for (int j = 0; j < datum[0].length; j++) {
			if (getIndexByName(datum[0][j]) < 0) {
				FirstIsHeader = false;
				break;
			}
		}
		// myrow counts target rows apart from i, so a skipped header row does not leave a gap;
		// with a header and datum.length 3, rows from and from+1 are written.
		int myrow = 0;
		for (int i = (FirstIsHeader) ? 1 : 0; i < datum.length; i++) {
			if (this.list.size() <= from + myrow) {
				if (log.isDebugEnabled()) {
					log.debug("extended row..." + list.size());
				}
				this.addRow((StringRecordData[]) null);

			}
			try {
				this.createBackUp(from + myrow);
			} catch (CloneNotSupportedException e) {
				log.fatal("", e);
				return false;
			}
			if (FirstIsHeader) {
				for (int j = 0; j < datum[0].length; j++) {
					int col = this.getIndexByName(datum[0][j]);
					if (log.isDebugEnabled()) {
						log.debug(from + "/" + myrow + "/" + columnIndex + "/" + j + " datum=" + datum[i][j]);
					}
					if (col >= 0) {
						changeString(from + myrow, col, datum[i][j]);
					}
				}
				if (reseted(from + myrow)) {
					this.changeStatus(from + myrow, HeaderType.NO_EDITION);
				} else {
					this.changeStatus(from + myrow, HeaderType.UPDATE);
				}
			} else {
				// Without a header, i starts at 0 and equals myrow. Cells go into consecutive
				// columns from columnIndex.
				for (int j = 0; j < datum[myrow].length; j++) {
					if (log.isDebugEnabled()) {
						log.debug(from + "/" + myrow + "/" + columnIndex + "/" + j + " datum=" + datum[i][j]);
					}
					changeString(from + myrow, columnIndex + j, datum[i][j]);
				}
				if (reseted(from + myrow)) {
					this.changeStatus(from + myrow, HeaderType.NO_EDITION);
				} else {
					this.changeStatus(from + myrow, HeaderType.UPDATE);
				}
			}
			myrow++;
		}
		return true;
	}
	
	/**
	 * Keeps the first row for each combination of values in the named columns and deletes later
	 * ones in place. Rows (1,2),(1,2) on keys "a","b" keep only the first, and null keys leave the
	 * holder unchanged.
	 */
	public CSVRecordDataHolder distinct(String... keys) {
		if(keys == null) {
			return this;
		}
		Set<List<String>> duplicateCheck = new HashSet<List<String>>();
		for(int i = 0;i < getRowCount();i++) {
			List<String> matcheKeys = getDistinctCheckKeys(i,this,keys);
			if(duplicateCheck.contains(matcheKeys)) {
				this.deleteRow(i);
				// Steps back so that the same index is checked again after the delete.
				i--;
			} else {
				duplicateCheck.add(matcheKeys);
			}
			
		}
		return this;
		
	}
	
	private List<String> getDistinctCheckKeys(int iRow,StringRecordDataHolder cdh, String ... keys){
		List<String> retList = new ArrayList<String>();
		for(int i = 0; i < keys.length;i++) {
			retList.add(cdh.getStringData(iRow, keys[i]));
		}
		return retList;
	}
	
	public boolean isNotNullIdx(int columnIdx) {
		if(this.notNullIdxSet == null) {
			return false;
		}
		return notNullIdxSet.contains(columnIdx);
	}
	public void clearNotNullIdx() {
		if(notNullIdxSet != null) {
			notNullIdxSet.clear();
		}
	}
	/**
	 * Unknown column names are ignored; indices include the "ROW" offset.
	 */
	public void addNotNullIdx(String columnName) {
		int idx = getIndexByName(columnName);
		if(idx >= 0) {
			if(notNullIdxSet == null) {
				notNullIdxSet = new TreeSet<Integer>();
			}
			notNullIdxSet.add(idx);
		}
	}
	/**
	 * 行ヘッダ（行番号と編集状態）
	 */
	public class HeaderData extends StringRecordData {
		/**
		 * A new header starts as NO_EDITION.
		 */
		HeaderType type = HeaderType.NO_EDITION;
		public HeaderData(String string) {
			super(string);
		}
		public HeaderData(String string, HeaderType type) {
			super(string);
			this.type = type;
		}
		public boolean evenNumber() {
			if (fString == null) {
				return false;
			}
			// The row number must be numeric text, or Integer.parseInt throws
			// NumberFormatException.
			if (Integer.parseInt(fString) % 2 == 0) {
				return true;
			} else {
				return false;
			}
		}
		@Override
		public String getString() {
			// The display text is the row number followed by the state's mark, so it differs from
			// fString whenever the mark is not empty.
			return fString + type.getMark();
		}
		public boolean update() {
			return HeaderType.UPDATE.equals(type);
		}
		public boolean insert() {
			return HeaderType.INSERT.equals(type);
		}
		public boolean delete() {
			return HeaderType.DELETE.equals(type);
		}
	}
	/**
	 * Set only by the file constructor; the other constructors leave it null.
	 */
	private CsvConfig	csv_config;
	
	/**
	 * 全行を検証し、メッセージを標準エラーに出力する
	 */
	public void verify() {
		// Does nothing until a model is added. Rows are checked in order, each by every model in
		// the order the models were added, and non-empty messages go to standard error.
		if(rowVerifyList == null) {
			return;
		}
		for(int iRow = 0; iRow < getRowCount();iRow++) {
			for(RowVerifyModel verifyModel : rowVerifyList) {
				verifyModel.verify(this, iRow);
				String mes = verifyModel.getVerifiedMessage();
				if(!StringUtil.isEmpty(mes)) {
					System.err.println(mes);
				}
			}
		}
	}
	public void addRowVerifyModel(RowVerifyModel model) {
		if(rowVerifyList == null) {
			rowVerifyList = new ArrayList<RowVerifyModel>();
		}
		rowVerifyList.add(model);
	};
}
