/*
 * Shows a ResultSetDataHolder in an SWT table, lets its cells be edited and lets rows be marked
 * for deletion. setInput rebuilds every column from the holder's keys, attaching a per-column
 * label provider, an optional sorter and an editing support. It then sizes the columns either to
 * header text or to the loaded data. Edits go through MyRDHEditingSupport, which backs up the row,
 * writes the converted value into the holder and sets the row's status to UPDATE or NO_EDITION.
 * The Delete key marks selected rows as DELETE, and a right click installs a fresh context menu
 * that menuAboutToShow fills.
 */
package hiro.yoshioka.sdh;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class RDHTableViewer
    extends CDHTableViewer
    implements IMenuListener
{
    /**
     * Upper bound in pixels that data-based packing may give a column; column 0 is exempt.
     */
    private static final int MAXIMUM_DATA_WIDTH = 500;

    public RDHTableViewer(Composite parent) {
        // The default style allows multiple and full-row selection, with both scrollbars.
        this(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    public RDHTableViewer(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected void keyReleasedAtCell(KeyEvent e) {
        // Delete acts only when the holder exists, has result set metadata and has at least one
        // primary key column. Otherwise the key is ignored and e.doit is left unchanged.
        if (e.character == SWT.DEL){
            {
                ResultSetDataHolder rdh = this.getRDH();
                if (rdh == null) return;

                if (! rdh.hasResultSetMetaData()) return;
                
                if (rdh.getPkPositions().length == 0) return;
            }
                    
            if (e.character == SWT.DEL){
                int[] indices = getTable().getSelectionIndices();
                // Marks each selected row index DELETE in the holder, then refreshes the selected
                // rows' data while keeping the selection.
                for (int i = 0; i < indices.length; i++) {
                    this.getRDH().changeStatus(indices[i], HeaderType.DELETE);
                }
                if (indices.length > 0){
                    TableItem[] items = this.getTable().getSelection();
                    for (int j = 0; j < items.length; j++) {
                        preservingSelection(new delayRefresh(items[j].getData()));
                    }
                }
                // Consumes the key event so that no further default handling runs.
                e.doit = false;

                return;
            }
        }
    }

    @Override
    public boolean canDoOperation(int operation) {
        switch (operation) {
        // Operation codes are returned as they stand; PASTE and PASTE_IN_A_CELL also require result
        // set metadata.
        case SELECT_ALL:
            return true;
            
        case COPY:
            return this.wasSelected();

        case COPY_WITH_HEAD:
            return this.wasSelected();

        case PASTE:
            if (this.wasSelected()){
                if (this.getRDH().hasResultSetMetaData()){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        case PASTE_IN_A_CELL:
            if (this.wasSelected()){
                if (this.getRDH().hasResultSetMetaData()){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        default:
            return false;
        }
    }

    @Override
    protected Transfer getTransfer() {
        // Copy and paste use the holder-specific transfer type.
        return ResultSetDataHolderTransfer.getInstance();
    }
    
    /**
     * Sizes the columns to the loaded data, capped at MAXIMUM_DATA_WIDTH, rather than to header
     * text.
     */
    public void setInputAdjustDatum(ResultSetDataHolder rdh){
        setInput(rdh, true);
    }

   /**
    * Packs each column right after it is created and before rows are loaded, so widths fit the
    * header text.
    */
   public void setInputAdjustHeader(ResultSetDataHolder rdh){
        setInput(rdh, false);
    }

    /**
     * Returns null before any input has been set; keyReleasedAtCell and menuAboutToShow check for
     * that.
     */
    public ResultSetDataHolder getRDH(){
        return (ResultSetDataHolder)getInput();
    }

    /**
     * rdh must not be null, since its row count and keys are read without a check. Redraw stays
     * off from the clear until the end, so the rebuild appears at once.
     */
    private void setInput(ResultSetDataHolder rdh, boolean adjustDatum){
        if (log.isDebugEnabled()) {
            log.debug("adjustDatum[" + adjustDatum + "] count[" + rdh.getRowCount() + "]");
        }
        this.getTable().setRedraw(false);
        this.getTable().removeAll();

        // Disposing the old columns also fires the dispose listeners that free their cell editors.
        TableColumn[] cols = this.getTable().getColumns();
        if (cols != null){
            for(int i = 0; i < cols.length; i++){
                cols[i].dispose();
            }
        }

        //必要な分だけカラムを生成する
        for (int i = 0; i < rdh.getKey().length; i++) {
            final TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
            column.getColumn().setText(rdh.getKey()[i]);
            column.getColumn().setMoveable(false);
            column.getColumn().setResizable(! this.isVirtual);
            
            // In chart or multi-line mode no per-column provider is set; one owner-draw provider
            // is installed for the whole viewer after the loop.
            if (supportChart() || maxMultiLine > 1){
            } else {
                column.setLabelProvider(new RDHTableLabelProvider(this, i));
            }

            final int colIdx = i;
            // Sorting is offered only when there is no result set metadata and the table is not
            // virtual.
            if (! rdh.hasResultSetMetaData()) {
                if (! this.isVirtual){
                    new ColumnViewerSorter(this, column, colIdx) {
                        @Override
                        protected int doCompare(Viewer viewer, Object e1, Object e2) {
                            StringRecordData[] p1 = (StringRecordData[]) e1;
                            StringRecordData[] p2 = (StringRecordData[]) e2;

                            final String s1 = p1[colIdx].getString();
                            final String s2 = p2[colIdx].getString();
                            // Both values must be plain unsigned numbers (digits with an optional
                            // fraction) to compare numerically. For example, 9 vs 10 gives -100,
                            // whereas text order would put 10 first; 1.0 vs 1 parses equal and
                            // gives 0.
                            if (s1.matches("\\d+([.]\\d+)?")
                                    && s2.matches("\\d+([.]\\d+)?")) {
                                if (s1.equals(s2)) {
                                    return 0;
                                } else {
                                    double d1 = Double.parseDouble(s1);
                                    double d2 = Double.parseDouble(s2);
                                    if ( d1 > d2){
                                        return 100;
                                    } else if ( d1 < d2){
                                        return -100;
                                    }
                                    return 0;
                                }
                            } else {
                                // Any other pair, including one numeric and one non-numeric value,
                                // compares as case-insensitive text.
                                return s1.compareToIgnoreCase(s2);
                            }
                        }
                    };
                }
            }

            // Column 0 and hyperlink columns get no editor. A multi-line editor is used only for
            // string-typed columns when metadata exists and maxMultiLine exceeds 1.
            boolean setEditorable = true;
            if (this.fICDHHyperLinkAction != null){
                setEditorable = ! fICDHHyperLinkAction.isHyperLinkColumn(i);
            }

            if (setEditorable && i > 0) {
                boolean doMulti = false;
                if (rdh.hasResultSetMetaData() && maxMultiLine > 1) {
                    doMulti = rdh.meta.isTypeString(i);
                }
                MyRDHEditingSupport editingSupport = new MyRDHEditingSupport(i, doMulti);
                column.setEditingSupport(editingSupport);
                // The editor is disposed together with its column, for example on the next
                // setInput.
                column.getColumn().addDisposeListener(editingSupport);
            }

            if (! adjustDatum){
                column.getColumn().pack();
            }
        }

        if (supportChart() || maxMultiLine > 1){
            this.setLabelProvider(new RDHOwnerTableLabelProvider(this, this.supportChart(), maxMultiLine)); 
            // 描画イベントでColorを設定
            OwnerDrawLabelProvider.setUpOwnerDraw(this);
        }
        // Input is set only after all columns exist, so each row is labelled by the new providers.
        super.setInput(rdh);

        if (adjustDatum) {
            if (! isVirtual){
                final TableColumn[] columns = getTable().getColumns();
                for (int i = 0; i < columns.length; i++) {
                    columns[i].pack();
                    // Wide data is capped; for example, a column that packs to 740 pixels ends at
                    // 500.
                    if (columns[i].getWidth() > MAXIMUM_DATA_WIDTH) {
                        columns[i].setWidth(MAXIMUM_DATA_WIDTH);
                    }
                }
                // Column 0 is packed again last, so it keeps its full packed width even above the
                // cap.
                columns[0].pack();
            } else {
                // Virtual tables are sized by specialPack from the holder instead of from table
                // items.
                specialPack(getTable(), rdh);
            }
        }
        this.getTable().setRedraw(true);
    }

    @Override
    protected void right_clicked() {
        // A new manager is created on each right click. setRemoveAllWhenShown empties it before
        // each showing, so menuAboutToShow rebuilds the entries every time.
        try {
            // hook up the context menu.
            Control control = this.getTable();
            MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(this);
            Menu menu = menuMgr.createContextMenu(control);
            // The menu made at the last right click is replaced, so it is disposed.
            if (control.getMenu() != null) control.getMenu().dispose();
            control.setMenu(menu);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //menuAboutToShowはRightClickでなくmenuのアクティベート時に起動する
    public void menuAboutToShow(IMenuManager manager) {
        ResultSetDataHolder rdh = this.getRDH();
        // Does nothing when no input is set.
        if (rdh == null) return;

        DatabaseType db = rdh.getDatabaseType();
        switch (db) {
        default:
        }
    }
    

    /**
     * One instance per editable column; it owns a single TextCellEditor that is reused for every
     * row of that column.
     */
    private class MyRDHEditingSupport extends EditingSupport implements DisposeListener {

        protected int colIdx;

        private TextCellEditor editor;

        public MyRDHEditingSupport(int colIdx, boolean doMulti) {
            super(RDHTableViewer.this);
            this.colIdx = colIdx;
            if(doMulti){
                this.editor = new TextCellEditor(RDHTableViewer.this.getTable(), SWT.MULTI | SWT.V_SCROLL);                
            } else {
                this.editor = new TextCellEditor(RDHTableViewer.this.getTable(), SWT.SINGLE);            	
            }
        }

        @Override
        protected boolean canEdit(Object element) {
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
            // The holder is updated first, then the row's labels are refreshed from it.
            this.doSetValue(element, value);
            //update to reflect change
            RDHTableViewer.this.update(element, null);
        }

        @Override
        protected Object getValue(Object element) {
            StringRecordData data = ((StringRecordData[]) element)[this.colIdx];
            // A null cell reads as "".
            return data == null ? "" : data.getString();
        }

        /**
         * The row comes from the table's selection index, not from element, so the edited cell
         * must be in the selected row. Nothing changes when there is no metadata, no selection, or
         * when the value equals the current one.
         */
        protected void doSetValue(Object element, Object value) {
            try {
                ResultSetDataHolder rdh = RDHTableViewer.this.getRDH();
                if (rdh.hasResultSetMetaData() == false) return;
                
                int row = RDHTableViewer.this.getTable().getSelectionIndex();
                if (row < 0) return;

                if (value.equals(rdh.getRow(row)[this.colIdx])) {
                    return;
                }
                
                int[] pks = rdh.getPkPositions();
                if (log.isDebugEnabled()) log.debug("pks=" + pks);

                // Without primary keys, a row whose first cell is a HeaderData is editable only if
                // that header is flagged insert. A first cell of any other type lets the edit
                // through.
                if (pks == null || pks.length == 0) {
                    //systemHeaderは編集不可
                    //CDHの場合は 新しい行の場合は編集を可能とする
                    StringRecordData sr = rdh.getStringRecordRow(row)[0];
                    if (sr instanceof CSVRecordDataHolder.HeaderData) {
                        CSVRecordDataHolder.HeaderData hd = (CSVRecordDataHolder.HeaderData) sr;
                        if (hd.insert()) {
                            ;// nothing to do;
                        } else {
                            return;
                        }
                    }
                }

                try {
                    // The backup is taken before the change. If the backup or the getYukoString
                    // conversion throws, a warning is logged and the unconverted text is still
                    // written.
                    RDHTableViewer.this.getRDH().createBackUp(row);
                    value = RDHTableViewer.this.getRDH().getYukoString(this.colIdx, value.toString());
                } catch (Exception e) {
                    if (log.isWarnEnabled()){
                        log.warn("", e);
                    }
                }
                RDHTableViewer.this.getRDH().changeString(row, this.colIdx, (String) value);

                if (RDHTableViewer.this.getRDH().reseted(row)){
                    RDHTableViewer.this.getRDH().changeStatus(row, HeaderType.NO_EDITION);
                } else {
                    RDHTableViewer.this.getRDH().changeStatus(row, HeaderType.UPDATE);
                }
            } catch (RuntimeException e) {
                log.warn("", e);
            }
            
        }
    }
    
}
