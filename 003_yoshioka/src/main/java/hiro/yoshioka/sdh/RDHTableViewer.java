/*
 * A table viewer for ResultSetDataHolder input. setInput rebuilds every column with its label
 * provider, an optional sorter and an editing support. It then hands the holder to the superclass
 * and sizes the columns. Pressing DEL marks the selected rows as deleted, but only when the holder
 * has metadata and primary key positions. A cell edit goes through doSetValue, which saves a
 * backup of the row, writes the converted value and sets the row's status to UPDATE, or back to
 * NO_EDITION.
 */
package hiro.yoshioka.sdh;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class RDHTableViewer extends CDHTableViewer {

	public RDHTableViewer(Composite parent) {
		this(parent, SWT.FULL_SELECTION |
			SWT.HIDE_SELECTION |
			SWT.MULTI |
			SWT.BORDER |
			SWT.V_SCROLL |
			SWT.H_SCROLL);
	}

	public RDHTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void keyReleasedAtCell(KeyEvent e) {
		// The selected rows are only marked DELETE here and stay in the table. Each selected item
		// is then refreshed through preservingSelection, and e.doit is cleared.
		if (e.character == SWT.DEL) {
			ResultSetDataHolder rdh = this.getRDH();
			if (rdh == null || !rdh.hasResultSetMetaData()) {
				return;
			} else if (rdh.getPkPositions().length == 0) {
				// 主キーがないと、デリートは行えない
				return;
			} else if (e.character == SWT.DEL) {
				int[] indices = this.getTable().getSelectionIndices();
				for (int i = 0; i < indices.length; i++) {
					this.getRDH().changeStatus(indices[i], HeaderType.DELETE);
				}
				if (indices.length > 0) {
					TableItem[] items = this.getTable()
						.getSelection();
					for (int j = 0; j < items.length; j++) {
						preservingSelection(new delayRefresh(items[j]
							.getData()));
					}
				}
				e.doit = false;
				return;
			}
		}
	}

	@Override
	public boolean canDoOperation(int operation) {
		// Unknown operations return false. Both paste operations also need result set metadata.
		switch (operation) {
			// These operation codes are passed in by the caller. PASTE and PASTE_IN_A_CELL also
			// need result set metadata.
			case COPY:
				return wasSelected();
			case PASTE:
				if (wasSelected() &&
					getRDH().hasResultSetMetaData()) {
					return true;
				}
				return false;
			case SELECT_ALL:
				return true;
			case COPY_WITH_HEAD:
				return wasSelected();
			case PASTE_IN_A_CELL:
				if (wasSelected() &&
					getRDH().hasResultSetMetaData()) {
					return true;
				}
				return false;
		}
		return false;
	}

	@Override
	protected Transfer getTransfer() {
		return ResultSetDataHolderTransfer.getInstance();
	}

	/**
	 * Packs the columns to the data after the input is set.
	 */
	public void setInputAdjustDatum(ResultSetDataHolder rdh) {
		this.setInput(rdh, true);
	}

	/**
	 * Packs each column while the table is still empty, so widths follow the header text.
	 */
	public void setInputAdjustHeader(ResultSetDataHolder rdh) {
		this.setInput(rdh, false);
	}

	public ResultSetDataHolder getRDH() {
		return (ResultSetDataHolder) this.getInput();
	}

	/** super methodを呼ぶ */
	private void setInput(ResultSetDataHolder rdh, boolean adjustDatum) {
		if (log.isDebugEnabled()) {
			log.debug("adjustDatum["
				+ adjustDatum
				+ "] count[" + rdh.getRowCount() + "]");
		}
		// Redraw stays off while the columns are rebuilt and is turned back on at the end.
		this.getTable().setRedraw(false);

		this.getTable().removeAll();
		TableColumn[] cols = this.getTable().getColumns();
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				// Disposing a column also disposes its cell editor through the listener added
				// further down.
				cols[i].dispose();
			}
		}
		for (int i = 0; i < rdh.getKey().length; i++) {
			TableViewerColumn column = new TableViewerColumn(this,
				SWT.NONE);
			column.getColumn().setText(rdh.getKey()[i]);
			column.getColumn().setMoveable(false);
			// Columns in a virtual table cannot be resized.
			column.getColumn().setResizable(!this.isVirtual);
			// With charts or multi-line cells, no per-column provider is set. One owner-draw
			// provider covers the whole viewer after the loop.
			if (this.supportChart() ||
				this.maxMultiLine > 1) {
				// process at next time
			} else {
				column.setLabelProvider(new RDHTableLabelProvider(this, i));
			}
			// A sorter is added only when there is no metadata and the table is not virtual.
			if (!rdh.hasResultSetMetaData() &&
				!isVirtual) {// メタデータがない場合のみソート可能
				new ColumnViewerSorter(this, column, i) {
					@Override
					protected int doCompare(Viewer viewer, Object e1, Object e2) {
						StringRecordData[] p1 = (StringRecordData[]) e1;
						StringRecordData[] p2 = (StringRecordData[]) e2;
						String s1 = p1[colIdx].getString();
						String s2 = p2[colIdx].getString();
						// Strings of digits with an optional fraction are compared as numbers, so
						// "9" sorts before "10". Negative or signed values, and pairs where only
						// one side is numeric, fall back to case-insensitive text order.
						if (s1.matches("\\d+([.]\\d+)?") &&
							s2.matches("\\d+([.]\\d+)?")) {
							if (s1.equals(s2))
								return 0;
							double d1 = Double.parseDouble(s1);
							double d2 = Double.parseDouble(s2);
							if (d1 > d2) {
								return 100;
							} else if (d1 < d2) {
								return -100;
							}
							return 0;
						}
						return s1.compareToIgnoreCase(s2);
					}
				};
			}

			// Hyperlink columns and column 0 get no editor.
			boolean setEditorable = true;
			if (fICDHHyperLinkAction != null) {
				setEditorable = !fICDHHyperLinkAction
					.isHyperLinkColumn(i);
			}
			if (setEditorable &&
				i > 0) {
				boolean doMulti = false;
				// A multi-line editor is used only for string-typed columns, and only when there
				// is metadata and maxMultiLine is above 1.
				if (rdh.hasResultSetMetaData() &&
					maxMultiLine > 1) {
					doMulti = rdh.meta.isTypeString(i);
				}
				MyRDHEditingSupport editingSupport = new MyRDHEditingSupport(i,
					doMulti);
				column.setEditingSupport(editingSupport);
				column.getColumn().addDisposeListener(editingSupport);
			}
			if (!adjustDatum) {
				column.getColumn().pack();
			}
		}
		if (this.supportChart()
			|| this.maxMultiLine > 1) {
			this.setLabelProvider(new RDHOwnerTableLabelProvider(this, this.supportChart(),
				this.maxMultiLine));
			OwnerDrawLabelProvider.setUpOwnerDraw(this);
		}
		super.setInput(rdh);
		if (adjustDatum) {
			// A virtual table with more than 200 rows is sized by specialPack. Otherwise every
			// column is packed and capped at 500, and column 0 is packed again last, so it alone
			// may end up wider than 500.
			if (this.isVirtual && rdh
				.getRowCount() > 200) {
				specialPack(this.getTable(), rdh);
			} else {
				TableColumn[] columns = this.getTable().getColumns();
				for (int i = 0; i < columns.length; i++) {
					columns[i].pack();
					if (columns[i].getWidth() > 500) {
						columns[i].setWidth(500);
					}
				}
				columns[0].pack();
			}
		}
		this.getTable().setRedraw(true);
	}

	/** 項目直接編集的なよう。 */
	private class MyRDHEditingSupport extends EditingSupport implements DisposeListener {

		protected int colIdx;
		/**
		 * One editor per column, created up front and disposed together with the column.
		 */
		private TextCellEditor editor;

		public MyRDHEditingSupport(int colIdx, boolean doMulti) {
			super(RDHTableViewer.this);
			this.colIdx = colIdx;
			if (doMulti) {
				this.editor = new TextCellEditor(RDHTableViewer.this.getTable(),
					SWT.MULTI | SWT.V_SCROLL);
			} else {
				this.editor = new TextCellEditor(RDHTableViewer.this.getTable(),
					SWT.SINGLE);
			}
		}

		@Override
		protected boolean canEdit(Object element) {
			// Always true; doSetValue decides whether an edit is applied.
			return true;
		}

		// The editor's control belongs to the table, so it goes with its column.
		public void widgetDisposed(DisposeEvent e) {
			this.editor.dispose();
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return this.editor;
		}

		@Override
		protected void setValue(Object element, Object value) {
			this.doSetValue(element, value);
			// A null property list refreshes every label of the edited row.
			RDHTableViewer.this.update(element, null);
		}

		@Override
		protected Object getValue(Object element) {
			StringRecordData data = ((StringRecordData[]) element)[this.colIdx];
			// A null cell reads as "".
			return data == null ? "" : data.getString();
		}

		/**
		 * The row comes from the table's selection index, not from the element. Edits are dropped
		 * when there is no metadata, no selection, or the value equals the stored string.
		 */
		protected void doSetValue(Object element, Object value) {
			try {
				ResultSetDataHolder rdh = RDHTableViewer.this.getRDH();
				if (!rdh.hasResultSetMetaData()) {
					return;
				}
				int row = RDHTableViewer.this.getTable().getSelectionIndex();
				if (row < 0) {
					return;
				}
				if (value.equals(rdh.getRow(row)[this.colIdx])) {
					return;
				}
				int[] pks = rdh.getPkPositions();
				if (RDHTableViewer.this.log.isDebugEnabled()) {
					RDHTableViewer.this.log.debug("pks=" + pks);
				}
				// Without primary keys, only rows whose HeaderData reports insert() can be edited.
				// A row whose first cell is not HeaderData passes this check.
				if (pks == null || pks.length == 0) {
					StringRecordData sr = rdh.getStringRecordRow(row)[0];
					if (sr instanceof CSVRecordDataHolder.HeaderData) {
						CSVRecordDataHolder.HeaderData hd = (CSVRecordDataHolder.HeaderData) sr;
						if (!hd.insert()) {
							return;
						}
					}
				}
				// If the backup or the conversion throws, the warning is logged and the
				// unconverted value is still written.
				try {
					// 変更前の行を退避
					RDHTableViewer.this.getRDH().createBackUp(row);
					value = RDHTableViewer.this
						.getRDH()
						.getYukoString(this.colIdx,
							value.toString());
				} catch (Exception e) {
					if (RDHTableViewer.this.log.isWarnEnabled())
						RDHTableViewer.this
							.log.warn("",
								e);
				}
				RDHTableViewer.this.getRDH().changeString(row, this.colIdx,
					(String) value);
				// When reseted reports true after the write, the status goes back to NO_EDITION;
				// otherwise it becomes UPDATE.
				if (RDHTableViewer.this.getRDH().reseted(row)) {
					RDHTableViewer.this.getRDH().changeStatus(row, HeaderType.NO_EDITION);
				} else {
					RDHTableViewer.this.getRDH().changeStatus(row, HeaderType.UPDATE);
				}

			} catch (RuntimeException e) {
				RDHTableViewer.this.log.warn(
					"", e);
			}
		}
	}

}
