/*
 * Lets a Swing table show a StringRecordDataHolder. Row count, column names and cell text are read
 * from the holder on every call, so the table always shows what the holder holds at that moment.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.StringRecordDataHolder;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only TableModel over a StringRecordDataHolder; column 0 is the holder's row column.
 */
public class ResultSetTableModel extends AbstractTableModel {
  
  StringRecordDataHolder rdh;
  
  public ResultSetTableModel(StringRecordDataHolder rdh) {
    this.rdh = rdh;
  }

  public int getRowCount() {
    return rdh.getRowCount();
  }

  public int getColumnCount() {
    return rdh.getKey().length;
  }

  public String getColumnName(int column) {
    return rdh.getKey()[column];
  }

  public Object getValueAt(int row, int column) {
    // Returns the cell's string rather than the record object, so renderers receive plain text.
    return rdh.getStringRecordRow(row)[column].getString();
  }
}
