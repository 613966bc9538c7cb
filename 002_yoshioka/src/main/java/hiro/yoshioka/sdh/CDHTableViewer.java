/*
 * Shows the rows of a CSVRecordDataHolder in a JFace table and lets the user edit, sort, copy and
 * paste them. Each setInput call rebuilds one column per holder key and picks per-column or
 * owner-draw label providers, sorters and cell editors. A mouse-down records the clicked cell as a
 * holder row and a table column in lastSelectedRow/lastSelectedColumn; canDoOperation, the paste
 * methods and hyperlink activation all read that state. Table indices shift when a column is
 * sorted, so they are mapped back to holder rows through the holder's list. Edits, pastes and the
 * Delete key write into the holder and change the row's HeaderType status.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.CSVUtil;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.util.Util;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * CSVRecordDataHolder の内容を表示・編集する TableViewer
 */

public class CDHTableViewer extends TableViewer implements IDiffSupport {
	/**
	 * Target sample size for specialPack. Rows are sampled every getRowCount()/37 rows only when
	 * that step is at least 37. For example, 2000 rows give a step of 54, so about 38 rows are
	 * sampled, while 1000 rows give 27, which is reset to 1 so every row is measured.
	 */
	private static final int SAMPLING_COUNT_AT_VIRTUAL_PACK = 37;

	protected transient Log log = LogFactory.getLog(getClass());

	//--- Action相当 ここから
	public static final int COPY = 4;

	public static final int COPY_WITH_HEAD = 44;

	public static final int PASTE = 5;

	public static final int PASTE_IN_A_CELL = 55;

	public static final int SELECT_ALL = 6;

	/**
	 * Holder row of the cell under the last mouse-down, or -1 when the click hit no item; it is
	 * reset to -1 at the start of every mouse-down.
	 */
	protected int lastSelectedRow = -1;

	/**
	 * Table column index of that cell, counting column 0, or -1 when none was hit.
	 */
	protected int lastSelectedColumn = -1;

	protected boolean supportDiff;

	protected IRDHHyperLinkAction fICDHHyperLinkAction;

	protected boolean isVirtual;

	protected boolean supportChart;

	/**
	 * A value above 1 makes setInput install the owner-draw label provider instead of per-column
	 * providers.
	 */
	protected int maxMultiLine = 1;

	/**
	 * @return same as {@link org.eclipse.swt.SWT#VIRTUAL}
	 */
	public boolean isVirtual() {
		return isVirtual;
	}

	/**
	 * 選択状態を解除
	 */
	public void clearSelectedCell() {
		lastSelectedColumn = -1;
		lastSelectedRow = -1;
	}

	protected void right_clicked() {
	}

	protected void clicked(MouseEvent e) {
		// A hyperlink fires only when the click landed inside a cell and the action reports that
		// column as a link.
		if ((lastSelectedRow >= 0) && (lastSelectedColumn >= 0)) {
			if ((fICDHHyperLinkAction != null) && fICDHHyperLinkAction.isHyperLinkColumn(lastSelectedColumn)) {
				fICDHHyperLinkAction.activateHyperLink(getCDH(), lastSelectedColumn, lastSelectedRow);
			}
		}
	}

	/**
	 * CDHTableViewer( parent, style ) with style SWT.MULTI | SWT.H_SCROLL |
	 * SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION.
	 * 
	 * @param parent
	 */
	public CDHTableViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION
				| SWT.FULL_SELECTION);

	}

	protected void keyReleasedAtCell(KeyEvent e) {
		// The Delete key only sets the DELETE status on each selected holder row; the records stay
		// in the holder's list.
		if (e.character == SWT.DEL) {
			// 選択行を削除
			int[] indices = getSelectionHolderRows();
			for (int i = 0; i < indices.length; i++) {
				getCDH().changeStatus(indices[i], HeaderType.DELETE);
			}

			if (indices.length > 0) {
				// renew color 
				TableItem[] items = getTable().getSelection();
				for (int i = 0; i < items.length; i++) {
					// delayRefresh is a Thread used only as a Runnable: preservingSelection calls
					// its run directly, so internalRefresh executes on this thread and no thread
					// is started.
					preservingSelection(new delayRefresh(items[i].getData()));
				}
			}
			e.doit = false;
			return;
		}
	}

	public CDHTableViewer(Composite parent, int style) {
		super(parent, style);
		// The VIRTUAL flag later turns off column resizing and sorting and routes width fitting
		// through specialPack.
		isVirtual = (style & SWT.VIRTUAL) != 0;
		// Creation
		setContentProvider(new SDHTableContentProvider());
		//
		//measure selection rectangle for mouse cursor  point.
		getTable().addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Clearing first means a click on empty space leaves both fields at -1, which
				// disables the copy and paste operations.
				clearSelectedCell();
				Point p = new Point(e.x, e.y);
				TableItem item = getTable().getItem(p);
				// Returns the item at the given point in the receiver or null if no such item exists. 
				// The point is in the coordinate system of the receiver.

				int selectedRow = -1;
				int selectedColumn = -1;
				if (item == null) {
					return;
				}
				TableItem[] items = getTable().getItems();
				int cols = getTable().getColumnCount();

				// Finds the clicked item's index by scanning all items, then tests each column's
				// bounds; if several bounds contain the point, the last such column wins.
				for (int i = 0; i < items.length; i++) {
					if (items[i] == item) {
						for (int coli = 0; coli < cols; coli++) {
							if (item.getBounds(coli).contains(p)) {
								// The index is converted so the stored row stays correct after the
								// view has been sorted.
								selectedRow = toHolderRow(i);
								selectedColumn = coli;
							}
						}
					}
				}

				lastSelectedRow = selectedRow;
				lastSelectedColumn = selectedColumn;

				// Button 3 goes to the right_clicked hook, which is empty here; any other button
				// may activate a hyperlink.
				if (e.button == 3) {
					right_clicked();

				} else {
					clicked(e);
				}
			}
		});
		// others 
		getTable().setLinesVisible(true);
		getTable().setHeaderVisible(true);
		// add key Listener
		getTable().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				keyReleasedAtCell(e);
			}
		});
	}

	/**
	 * @return the holder's row of the record shown at the table's index, also after a sort
	 */
	protected int toHolderRow(int index) {
		// The elements are StringRecordData arrays, whose equals is identity, so indexOf finds the
		// exact record and returns -1 if the holder no longer holds it.
		return getCDH().list.indexOf(getElementAt(index));
	}

	/**
	 * @return the holder's rows of the selected records, in the order they are shown
	 */
	protected int[] getSelectionHolderRows() {
		// Converts each selected table index in place into a holder row.
		int[] indices = getTable().getSelectionIndices();
		for (int i = 0; i < indices.length; i++) {
			indices[i] = toHolderRow(indices[i]);
		}
		return indices;
	}

	protected boolean wasSelected() {
		if (lastSelectedColumn >= 0 && lastSelectedRow >= 0) {
			return true;
		}
		return false;
	}

	public int getLastSelectedColumn() {
		return lastSelectedColumn;
	}

	public int getLastSelectedRow() {
		return lastSelectedRow;
	}

	public boolean canDoOperation(int operation) {
		// SELECT_ALL is always allowed, the four copy and paste codes need a recorded cell, and
		// any other code is refused.
		switch (operation) {
			case SELECT_ALL :
				return true;
			case COPY :
				return wasSelected();
			case COPY_WITH_HEAD :
				return wasSelected();
			case PASTE_IN_A_CELL :
				return wasSelected();
			case PASTE :
				return wasSelected();
			default :
				return false;

		}
	}

	protected Transfer getTransfer() {
		return CSVDataHolderTransfer.getInstance();
	}

	protected void paste() {
		// Prefers the holder clipboard format and pastes it at the recorded row without checking
		// the column. Otherwise it falls back to plain text.
		CSVRecordDataHolder targetCDH = (CSVRecordDataHolder) getInput();
		CSVRecordDataHolder rdh = (CSVRecordDataHolder) Util.getClipboard().getContents(getTransfer());
		if (rdh != null) {
			log.info("PASTE Action rdh is  not null");
			targetCDH.pasteOverrideAt(lastSelectedRow, rdh);
			refresh();
			getTable().update();
		} else {
			log.info("PASTE Action rdh is  null");
			// This for loop acts as an if: because of the break it runs at most once, and only
			// when text exists and a cell is recorded.
			for (String str = (String) Util
				.getClipboard()
				.getContents(TextTransfer.getInstance()); (str != null) && (lastSelectedRow >= 0)
				&& (lastSelectedColumn >= 0);) {
				getTable().deselectAll();
				// The text is split into rows and cells on tabs and double quotes, then written
				// starting at the recorded row and column.
				String[][] datum = CSVUtil.splitByTAB_quoteDouble(str);
				targetCDH.pasteOverrideAt(lastSelectedRow, lastSelectedColumn, datum);
				refresh();
				getTable().update();
				break;
			}
		}
	}

	/**
	 * doOperation does not consult canDoOperation. Any exception is logged and swallowed, and
	 * unknown codes do nothing.
	 */
	public final void doOperation(int operation) {

		try {
			switch (operation) {
				case SELECT_ALL : {
					getTable().selectAll();
					return;
				}
				case COPY_WITH_HEAD : {
					// Both copy operations place plain text and a holder copy of the selected rows
					// on the clipboard together.
					setContents(getClipDataByStringWithHead(), getClipDataOfCSVRecordDataHolder());
					return;
				}
				case COPY : {
					setContents(getClipDataByString(), getClipDataOfCSVRecordDataHolder());
					return;
				}
				case PASTE_IN_A_CELL : {
					pasetFromClipData();
					return;
				}
				case PASTE : {
					paste();
					return;
				}
				default : {

				}
			}
		} catch (Exception e) {
			log.fatal("", e);
			return;
		}
	}

	/**
	 * アクセスを許可しないと外部で呼び出す術がない!!!!
	 */
	public void applyEditorValue() {
		super.applyEditorValue();
	}

	/**
	 * @param copyTo -
	 *            textの場合
	 * @param o -
	 *            データフレームワーク標準フォーマット
	 */
	protected final void setContents(String copyTo, Object o) {
		// Each data object is paired by position with a transfer: the text with TextTransfer
		// first, the holder with getTransfer() second.
		Util.getClipboard().setContents(new Object[] { copyTo, o }, new Transfer[] { TextTransfer.getInstance(), getTransfer() });
	}

	/**
	 *  data部の列幅を、自動調節します。
	 *  this method will adjust column weght at data.
	 *  @param rdh -
	 * 
	 */
	public void setInputAdjustDatum(CSVRecordDataHolder rdh) {
		setInput(rdh, true);
	}

	/**
	 * Headerの幅を、自動調節します。
	 * this method will adjust column weght at header.
	 * @param rdh -
	 */
	public void setInputAdjustHeader(CSVRecordDataHolder rdh) {
		setInput(rdh, false);

	}

	/**
	 * Packs columns to their headers, then scales columns 1 and up so that together they fill the
	 * width left after border, column 0 and, if needed, the scroll bar. For example, a width of
	 * 800 with border 1 leaves 798; subtracting column 0 at 98 leaves 700; columns of 200 and 150
	 * give a ratio of 2.0 and become 400 and 300.
	 */
	public void setInputAdjustArea(CSVRecordDataHolder rdh) {
		setInput(rdh, false);

		Table table = getTable();
		Rectangle area = table.getBounds();
		Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		int width = area.width - 2 * table.getBorderWidth();
		// When the content is taller than the visible area plus the header, a vertical scroll bar
		// appears and its width is subtracted.
		if (preferredSize.y > area.height + table.getHeaderHeight()) {
			Point vBarSize = table.getVerticalBar().getSize();
			width -= vBarSize.x;
		}

		TableColumn[] cols = table.getColumns();
		double totalColWitdh = 0;
		width -= cols[0].getWidth();
		for (int i = 1; i < cols.length; i++) {
			totalColWitdh += cols[i].getWidth();
		}

		double bai = 1.0 * width / totalColWitdh;

		for (int i = 1; i < cols.length; i++) {
			cols[i].setWidth((int) (cols[i].getWidth() * bai));
		}

		table.setSize(area.width, area.height);
		table.redraw();
	}

	public CSVRecordDataHolder getCDH() {
		return (CSVRecordDataHolder) getInput();
	}

	private void setInput(CSVRecordDataHolder rdh, boolean adjustDatum) {
		if (log.isDebugEnabled()) {
			if (rdh != null) {
				log.debug("adjustDatum[" + adjustDatum + "] count[" + rdh.getRowCount() + "]");
			}
		}

		// Redraw stays off while every item and column is torn down and rebuilt, until the end of
		// this method.
		getTable().setRedraw(false);

		getTable().removeAll();
		TableColumn[] cols = getTable().getColumns();
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				// Disposing a column also disposes its cell editor through the listener added
				// below.
				cols[i].dispose();
			}
		}

		// Set-up widget
		// Creates data and time columns
		// 0 row are Header informations.
		for (int i = 0; i < rdh.getKey().length; i++) {
			TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
			// Columns the holder marks as not-null get a "(*)" prefix, which then also appears in
			// copied header lines.
			if (rdh.isNotNullIdx(i)) {
				column.getColumn().setText("(*)" + rdh.getKey()[i]);
			} else {
				column.getColumn().setText(rdh.getKey()[i]);
			}
			column.getColumn().setMoveable(false);
			column.getColumn().setResizable(!isVirtual);
			// Per-column label providers are used only when neither charts nor multi-line cells
			// are on; otherwise one owner-draw provider is set after the loop.
			if (!(supportChart() || (maxMultiLine > 1))) {
				column.setLabelProvider(new RDHTableLabelProvider(this, i));

			}

			// Virtual tables get no sorter, so their headers do not react to clicks.
			if (!isVirtual) {
				new ColumnViewerSorter(this, column, i) {
					protected int doCompare(Viewer viewer, Object e1, Object e2) {
						StringRecordData[] p1 = (StringRecordData[]) e1;
						StringRecordData[] p2 = (StringRecordData[]) e2;
						// e1 e2 are  can have header information.
						String s1 = p1[colIdx].getString();
						String s2 = p2[colIdx].getString();
						// Two plain unsigned decimals compare as numbers, so "9" sorts before
						// "10", whereas the case-insensitive string order puts "10" first.
						// Negative, signed or mixed values fall back to string order. Only the
						// sign of ±100 matters to the caller.
						if (s1.matches("\\d+([.]\\d+)?") && s2.matches("\\d+([.]\\d+)?")) {
							// NUMBERS
							if (s1.equals(s2)) {
								return 0;
							}
							double d1 = Double.parseDouble(s1);
							double d2 = Double.parseDouble(s2);
							if (d1 > d2) {
								return 100;
							} else if (d1 < d2) {
								return -100;
							}
							return 0;

						} else {
							return s1.compareToIgnoreCase(s2);
						}
					}
				};
			}

			// Column 0 and hyperlink columns get no editor. Each editor listens for its column's
			// disposal, so it is freed when the next setInput disposes the columns.
			boolean setEditorable = true;
			if (fICDHHyperLinkAction != null) {
				setEditorable = !fICDHHyperLinkAction.isHyperLinkColumn(i);
			}
			if (setEditorable && (i > 0)) {
				RDHEditingSupport editingSupport = new RDHEditingSupport(i, true);
				column.setEditingSupport(editingSupport);
				column.getColumn().addDisposeListener(editingSupport);
			}
			// Without adjustDatum the table has no items yet, so packing fits each column to its
			// header text.
			if (!adjustDatum) {
				column.getColumn().pack();
			}
		}

		if (supportChart() || (maxMultiLine > 1)) {
			setLabelProvider(new RDHOwnerTableLabelProvider(this, supportChart(), maxMultiLine));
			OwnerDrawLabelProvider.setUpOwnerDraw(this);
		}

		// Set the data as input to the viewer
		super.setInput(rdh);

		// After the input is set, non-virtual columns are packed to their content and capped at
		// 500 pixels; column 0 is packed again afterwards, so the cap does not apply to it.
		if (adjustDatum) {

			if (!isVirtual) {
				TableColumn[] columns = getTable().getColumns();
				for (int i = 0; i < columns.length; i++) {
					columns[i].pack();
					if (columns[i].getWidth() > 500) {
						columns[i].setWidth(500);
					}
				}
				columns[0].pack();
			} else {
				// special measure for it can not  measure adjust each column size 
				// in SWT.VIRTUAL table.
				specialPack(getTable(), rdh);
			}
		}

		getTable().setRedraw(true);
	}

	/**
	 * @return data部にchartを描画する列をサポートするか
	 */
	public boolean supportChart() {
		return supportChart;
	}

	/**
	 * レコード数が大きい時に列幅を調節する  <br>
	 * adjust column size between  moto and cdh <br>
	 * @param moto -
	 * @param cdh -
	 */
	@SuppressWarnings("boxing")
	protected void specialPack(Table moto, CSVRecordDataHolder cdh) {
		// Builds a hidden table on the same shell with one column per key, fills it with sampled
		// rows, packs it, and copies the widths to moto by index. Any Throwable disposes the
		// temporary table and sets every column of moto to 120.
		Table t = null;
		try {
			t = new Table(moto.getShell(), SWT.NONE);
			t.setVisible(false);
			for (int i = 0; i < cdh.getKey().length; i++) {
				new TableColumn(t, SWT.NONE);
			}
			int div = cdh.getRowCount() / SAMPLING_COUNT_AT_VIRTUAL_PACK;
			if (div < SAMPLING_COUNT_AT_VIRTUAL_PACK) {
				div = 1;
			}
			for (int i = 0; i < cdh.getRowCount(); i = i + div) {
				TableItem itm = new TableItem(t, SWT.NONE);
				itm.setText(cdh.getRow(i));
			}

			TableColumn[] columns = t.getColumns();
			for (int i = 0; i < columns.length; i++) {
				columns[i].pack();
			}

			columns[0].pack();

			for (int i = 0; i < columns.length; i++) {
				moto.getColumn(i).setWidth(columns[i].getWidth());
				if (log.isTraceEnabled()) {
					log.trace(moto.getColumn(i).getText() + "[" + columns[i].getWidth() + "]");
				}
			}
			t.dispose();
			t = null;
		} catch (Throwable e1) {
			e1.printStackTrace();
			if (t != null) {
				t.dispose();
			}

			TableColumn[] columns = moto.getColumns();
			for (int i = 0; i < columns.length; i++) {
				columns[i].setWidth(120);
			}
			return;
		}
	}

	/**
	 * Carries one element so that its run method can refresh just that row.
	 */
	class delayRefresh extends Thread {
		Object o;

		public delayRefresh(Object o) {
			this.o = o;
		}

		public void run() {
			internalRefresh(o);
		}
	}

	/**
	 * Cell単位での貼り付けを行います。
	 */
	@SuppressWarnings("boxing")
	public void pasetFromClipData() {
		// Pastes the clipboard text into the recorded cell only. Column 0 and unrecorded cells are
		// rejected, matching the editor rules.
		try {
			if (log.isInfoEnabled()) {
				log.info(" paste[" + lastSelectedRow + "/" + lastSelectedColumn + "]");
			}

			if ((lastSelectedColumn <= 0) || (lastSelectedRow < 0)) {
				return;
			}

			String value = (String) Util.getClipboard().getContents(TextTransfer.getInstance());

			CSVRecordDataHolder cdh = getCDH();

			// The row is backed up before the change; the status then becomes NO_EDITION when
			// reseted reports true and UPDATE otherwise.
			cdh.createBackUp(lastSelectedRow);

			if (log.isInfoEnabled()) {
				log.info("PASTE value [" + value + "]");
			}

			cdh.changeString(lastSelectedRow, lastSelectedColumn, value);
			if (cdh.reseted(lastSelectedRow)) {
				cdh.changeStatus(lastSelectedRow, HeaderType.NO_EDITION);
			} else {
				cdh.changeStatus(lastSelectedRow, HeaderType.UPDATE);
			}
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * return clip data (as CSVRecordDataHolder) of the selected rows<br>
	 * please use {@link #getClipDataByStringWithHead()} to fetch only String data.<br>
	 */
	public CSVRecordDataHolder getClipDataOfCSVRecordDataHolder() {
		CSVRecordDataHolder rdh = (CSVRecordDataHolder) getInput();
		try {
			// The selection is passed as holder rows, so the copy holds the right records after a
			// sort; a RuntimeException yields null.
			return rdh.createIncetanceByClipIndices(getSelectionHolderRows());
		} catch (RuntimeException e) {
			log.fatal("", e);
			return null;
		}
	}

	/**
	 * return clip data (as String) with the column titles as the first line<br>
	 * it not includes original <i>header</i> informations <br>
	 * @see #getClipDataByString()
	 * @see #getClipDataOfCSVRecordDataHolder()
	 */
	public String getClipDataByStringWithHead() {
		StringBuilder buf = new StringBuilder();
		TableColumn[] columns = getTable().getColumns();
		// Joins the column titles from column 1 with tabs, then setLength drops the trailing tab.
		for (int i = 1; i < columns.length; i++) {
			buf.append(columns[i].getText()).append("\t");
		}
		buf.setLength(buf.length() - 1);
		buf.append(StringUtil.LINE_SEPARATOR);

		buf.append(getClipDataByString());

		return buf.toString();
	}

	/**
	 * return clip data (as String)<br>
	 * it not includes original <i>header</i> informations <br>
	 *
	 * @see #getClipDataByStringWithHead()
	 * @see #getClipDataOfCSVRecordDataHolder()
	 */
	public String getClipDataByString() {
		// Each selected row becomes one line of its cells from column 1 on, joined by tabs. A null
		// cell adds nothing, so the row [h, "a", null, "c"] gives "a\t\tc" plus a line separator.
		// An empty selection yields "".
		StringBuilder buf = new StringBuilder();

		IStructuredSelection selection = (IStructuredSelection) getSelection();
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			StringRecordData[] items = (StringRecordData[]) iter.next();
			for (int j = 1; j < items.length; j++) { // column 0 is skipped
				// items[j] may be null
				if (items[j] != null) {
					String str = items[j].getString();
					buf.append(str);

				}
				buf.append("\t");
			}
			buf.setLength(buf.length() - 1);
			buf.append(StringUtil.LINE_SEPARATOR);
		}
		return buf.toString();
	}

	/**
	 * One multi-line TextCellEditor per editable column, owned by the table and freed when its
	 * column is disposed.
	 */
	private class RDHEditingSupport extends EditingSupport implements DisposeListener {
		protected int colIdx;

		private TextCellEditor editor;

		public RDHEditingSupport(int colIdx, boolean doMulti) {
			super(CDHTableViewer.this);
			this.colIdx = colIdx;
			if (doMulti) {
				editor = new TextCellEditor(getTable(), SWT.MULTI | SWT.V_SCROLL);
			} else {
				editor = new TextCellEditor(getTable(), SWT.SINGLE);
			}
		}

		protected boolean canEdit(Object element) {
			return true;
		}

		// The editor's control belongs to the table, so it goes with its column.
		public void widgetDisposed(DisposeEvent e) {
			editor.dispose();
		}

		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@SuppressWarnings("boxing")
		protected void setValue(Object element, Object value) {
			doSetValue(element, value);
			// The row's labels are refreshed after the write so that the status colouring follows.
			update(element, null);

		}

		@SuppressWarnings("boxing")
		protected Object getValue(Object element) {
			StringRecordData[] data = (StringRecordData[]) element;
			// A null cell reads as "", as in the copy code.
			return data[colIdx] == null ? "" : data[colIdx].getString();
		}

		// Only update if the input value is different from the current value
		@SuppressWarnings("boxing")
		protected void doSetValue(Object element, Object value) {
			try {
				CSVRecordDataHolder rdh = getCDH();
				// The edited row is the element's own row in the holder, also after a sort.
				int row = rdh.list.indexOf(element);
				if (row < 0) {
					return;
				}

				// An unchanged value returns early, so opening and closing an editor does not mark
				// the row UPDATE. A failed backup is only logged and the edit still goes ahead.
				if (value.equals(rdh.getRow(row)[colIdx])) {
					return;
				}
				try {
					getCDH().createBackUp(row);
				} catch (Exception e) {
					if (log.isWarnEnabled()) {
						log.warn("", e);
					}
				}
				getCDH().changeString(row, colIdx, (String) value);
				if (getCDH().reseted(row)) {
					getCDH().changeStatus(row, HeaderType.NO_EDITION);
				} else {
					getCDH().changeStatus(row, HeaderType.UPDATE);
				}
			} catch (RuntimeException e) {
				log.warn("", e);
			}
		}
	}

	/**
	 * Each header click cycles this column's sort through ASC, DESC and NONE; when sorting by
	 * another column or by none, a click starts at ASC.
	 */
	abstract static class ColumnViewerSorter extends ViewerComparator {
		public static final int ASC = 1;

		public static final int NONE = 0;

		public static final int DESC = -1;

		private int direction = 0;

		private TableViewerColumn column;

		private ColumnViewer viewer;

		public ColumnViewerSorter(ColumnViewer viewer, TableViewerColumn column, int colIdx) {
			this.column = column;
			this.viewer = viewer;
			this.colIdx = colIdx;
			this.column.getColumn().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (ColumnViewerSorter.this.viewer.getComparator() != null) {
						if (ColumnViewerSorter.this.viewer.getComparator() == ColumnViewerSorter.this) {
							int tdirection = ColumnViewerSorter.this.direction;
							if (tdirection == ASC) {
								setSorter(ColumnViewerSorter.this, DESC);
							} else if (tdirection == DESC) {
								setSorter(ColumnViewerSorter.this, NONE);
							}
						} else {
							setSorter(ColumnViewerSorter.this, ASC);
						}
					} else {
						setSorter(ColumnViewerSorter.this, ASC);
					}
				}
			});
		}

		/**
		 * NONE removes the sort indicator and the comparator, which restores the holder's order.
		 * Otherwise ASC shows SWT.DOWN and DESC shows SWT.UP.
		 */
		public void setSorter(ColumnViewerSorter sorter, int direction) {
			if (direction == NONE) {
				column.getColumn().getParent().setSortColumn(null);
				column.getColumn().getParent().setSortDirection(SWT.NONE);
				viewer.setComparator(null);
			} else {
				column.getColumn().getParent().setSortColumn(column.getColumn());
				sorter.direction = direction;

				if (direction == ASC) {
					column.getColumn().getParent().setSortDirection(SWT.DOWN);
				} else {
					column.getColumn().getParent().setSortDirection(SWT.UP);
				}

				// The same sorter is already installed, so a refresh re-sorts it with the new
				// direction; a different one is installed instead.
				if (viewer.getComparator() == sorter) {
					viewer.refresh();
				} else {
					viewer.setComparator(sorter);
				}
			}
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			// Multiplying by direction reverses doCompare for DESC; NONE never reaches here
			// because it removes the comparator.
			return direction * doCompare(viewer, e1, e2);
		}

		protected abstract int doCompare(Viewer viewer, Object e1, Object e2);

		/**
		 * Set by the constructor and read by the doCompare implementations to pick the cell to
		 * compare.
		 */
		protected int colIdx;
	}

	/**
	 * @return Diff mode
	 */
	public boolean supportDiff() {
		return supportDiff;
	}

	/**
	 *  data에 chart를 그려야하는 칼럼이 있는가
	 * @param supportChart -
	 */
	public void setSupportChart(boolean supportChart) {
		// Label providers are chosen only in setInput, so this takes effect at the next setInput.
		if (log.isInfoEnabled()) {
			log.info("supportChart=" + supportChart);
		}
		this.supportChart = supportChart;
	}

	/**
	 * enable Diff mode
	 * @param supportDiff -
	 */
	public void setSupportDiff(boolean supportDiff) {
		this.supportDiff = supportDiff;
	}

	/**
	 *  data 부분에 multi line을 지원하는, 칼럼이 있는가
	 * 
	 * @param maxLineNum (デフォルトは1)
	 */
	public void setMaxMultiLine(int maxLineNum) {
		if (log.isInfoEnabled()) {
			log.info("maxLineNum=" + maxLineNum);
		}
		// Like supportChart, this is read only when setInput rebuilds the columns.
		this.maxMultiLine = maxLineNum;
	}

	/**
	 * data部 内部へのHyper Linkをサポートします。
	 * @param hyperLinkAction
	 * @see #removeSupportHyperLink()
	 */
	public void setSupportHyperLink(IRDHHyperLinkAction hyperLinkAction) {
		// Editability is fixed per column at setInput, whereas clicks consult this field each
		// time.
		this.fICDHHyperLinkAction = hyperLinkAction;
	}

	/**
	 * hyper linkのサポートを消去します
	 * @see #setSupportHyperLink(IRDHHyperLinkAction)
	 */
	public void removeSupportHyperLink() {
		this.fICDHHyperLinkAction = null;
	}

	/**
	 * @param colIdx 
	 * @return 
	 */
	public boolean isHyperLinkColumn(int colIdx) {
		if (fICDHHyperLinkAction == null) {
			return false;
		} else {
			return fICDHHyperLinkAction.isHyperLinkColumn(colIdx);
		}
	}
}
